package com.dalderio.util.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.Logger;

@SuppressWarnings("deprecation")
public class RssLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final PrintStream savedOut = System.out;
    private final PrintStream savedErr = System.err;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    @Before
    public void captureConsole() {
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restoreConsole() {
        System.setOut(savedOut);
        System.setErr(savedErr);
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void logsToConsole() {
        RssLogger log = new RssLogger();
        log.info("hello");
        log.debug("hidden");
        log.setDebug(true);
        log.debug("shown");
        log.error("broken");
        log.emit("plain");

        String console = out.toString();
        assertTrue(console.contains(" INFO: hello"));
        assertFalse(console.contains("hidden"));
        assertTrue(console.contains(" DEBUG: shown"));
        assertTrue(console.endsWith("plain"));
        assertFalse(console.contains("broken"));
        assertTrue(err.toString().contains("#################### ERROR ####################"));
        assertTrue(err.toString().contains(" ERROR: broken"));
    }

    @Test
    public void logsToFileWithDebugPartner() throws IOException {
        File logFile = new File(tmp.getRoot(), "app.log");
        File dbgFile = new File(tmp.getRoot(), "app.log.dbg");
        RssLogger log = new RssLogger();
        log.open(logFile.getPath());
        log.info("one");
        log.close();
        assertFalse(dbgFile.exists());

        log.setDebug(true);
        log.open(logFile.getPath(), true);
        log.info("two");
        log.debug("three");
        log.setDebug(false);
        log.info("four");
        log.setDebug(true);
        log.debug("five");
        log.close();

        String text = read(logFile);
        for (String word : Arrays.asList("one", "two", "three", "four", "five")) {
            assertTrue(word, text.contains(word));
        }
        String dbg = read(dbgFile);
        assertTrue(dbg.contains(" INFO: two") && dbg.contains(" DEBUG: three") && dbg.contains(" DEBUG: five"));
        assertFalse(dbg.contains("four"));

        log.open(logFile.getPath());
        log.info("six");
        log.close();
        assertFalse(read(logFile).contains("one"));
        assertTrue(read(logFile).contains("six"));
        assertEquals("", out.toString());
    }

    @Test
    public void failedOpenFallsBackToStandardOutput() {
        RssLogger log = new RssLogger();
        log.open(new File(tmp.getRoot(), "missing/app.log").getPath());
        log.info("still here");
        assertTrue(err.toString().contains("Failed to Open Log File"));
        assertTrue(out.toString().contains(" INFO: still here"));
    }

    @Test
    public void routesStandardStreamsIntoLog() throws IOException {
        PrintStream consoleOut = System.out;
        PrintStream consoleErr = System.err;
        File logFile = new File(tmp.getRoot(), "routed.log");
        RssLogger log = new RssLogger();
        log.open(logFile.getPath());
        log.routeErr(true);
        System.err.println("to err");
        System.out.println("to out");
        log.close();

        assertSame(consoleOut, System.out);
        assertSame(consoleErr, System.err);
        String text = read(logFile);
        assertTrue(text.contains("to err") && text.contains("to out"));
        assertEquals("", out.toString() + err.toString());
    }

    @Test
    public void handsMessagesToExternalLogger() {
        final List<String> calls = new ArrayList<String>();
        Logger external = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
                (proxy, method, args) -> {
                    calls.add(method.getName() + ":" + args[0]);
                    return null;
                });
        File logFile = new File(tmp.getRoot(), "external.log");
        RssLogger log = new RssLogger(external);
        log.open(logFile.getPath());
        log.info("a");
        log.debug("b");
        log.error("c");
        log.close();

        assertEquals(Arrays.asList("info:a", "debug:b", "error:c"), calls);
        assertFalse(logFile.exists());
    }

    @Test
    public void rotatesFilesOfFiveMegabytes() throws Exception {
        File logFile = new File(tmp.getRoot(), "big.log");
        File dbgFile = new File(tmp.getRoot(), "big.log.dbg");
        File logBak = new File(tmp.getRoot(), "big.log.bak");
        File dbgBak = new File(tmp.getRoot(), "big.log.dbg.bak");
        RssLogger log = new RssLogger();
        log.setDebug(true);
        log.open(logFile.getPath());
        char[] filler = new char[1024];
        Arrays.fill(filler, 'x');
        for (int i = 0; i < 5200; i++) {
            log.info(new String(filler));
        }

        // the timer's first check comes a minute after open()
        long deadline = System.currentTimeMillis() + 80 * 1000;
        while (!(logBak.exists() && dbgBak.exists()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
        }
        log.info("fresh");
        log.close();

        assertTrue(logBak.length() >= 5 * 1024 * 1024 && dbgBak.length() >= 5 * 1024 * 1024);
        assertTrue(logFile.length() < 1024 && read(logFile).contains(" INFO: fresh"));
        assertTrue(dbgFile.length() < 1024 && read(dbgFile).contains(" INFO: fresh"));
    }

    @Test
    public void makesRawTextPrintable() {
        new RssLogger();
        String nl = System.lineSeparator();
        assertEquals("a" + nl + "b" + nl + "c" + nl + "d<BS>e<FF>fghi\tj",
                RssLogger.printable("a\rb\nc\r\nd\be\ff\u001b[1;31mg\u0001h\u00e9i\tj"));
    }
}
