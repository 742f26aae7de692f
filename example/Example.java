import com.dalderio.util.SanitizeUtils;
import com.dalderio.util.classic.RssLogger;
import rss.service.LitePropertyService;
import rss.service.LitePropertyServiceStub;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

/**
 * A caller's part: sanitize log lines, read properties and log them to a file with its debug partner.
 */
@SuppressWarnings("deprecation")
public class Example {

    public static void main(String[] args) throws Exception {
        System.out.println(SanitizeUtils.sanitizeForLogging("login user=bob password=secret credToken.1=abc"));
        System.out.println(SanitizeUtils.sanitizeForLogging("run -pw hunter2 /user:dom:alice"));

        Properties props = new Properties();
        props.setProperty("app.name", "demo");
        props.setProperty("app.port", "8080");
        props.setProperty("app.verbose", "true");
        LitePropertyService service = new LitePropertyServiceStub(props);

        File logFile = new File(System.getProperty("java.io.tmpdir"), "security-example.log");
        File dbgFile = new File(logFile.getPath() + ".dbg");
        dbgFile.delete(); // the .dbg partner is always appended to
        RssLogger log = new RssLogger();
        log.setDebug(true);
        log.open(logFile.getPath());
        log.info("name " + service.propertyValue("app.name", "none"));
        log.info("port " + service.propertyValue("app.port", 0));
        log.debug("verbose " + service.propertyValue("app.verbose", false));
        log.close();

        System.out.println("--- " + logFile);
        System.out.print(new String(Files.readAllBytes(logFile.toPath()), "UTF-8"));
        System.out.println("--- " + logFile + ".dbg");
        System.out.print(new String(Files.readAllBytes(dbgFile.toPath()), "UTF-8"));
    }
}
