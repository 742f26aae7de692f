package com.dalderio.util.classic;

import com.dalderio.util.RssUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;

/**
 * Class to provide simple logging functionality for the application.
 *
 * Log messages can be sent to either the standard output, to a file of our choice, or
 * to an external logger:
 * - standard output is chosen by default at initialization, open() will select the alternative
 * - the external logger is selected by constructing this class with a Logger
 */
@Deprecated
public class RssLogger {

    // maximum log file size to use before rotating the log file
    private static final int MAX_LOGFILE_LENGTH = 5 * 1024 * 1024; // 5 MB

    // how long to wait between checks of the maximum log file size
    private static final int LOGFILE_CHECK_MILLIS = 60 * 1000; // 1 minute

    // the newline character(s) to be used for standard output and the the log file
    private static String newLine = "\n";

    // timer to periodically check and rotate the log file(s) as necessary
    private static final Timer FILE_ROTATE_TIMER = new Timer(true);
    /**
     * Created in open() and cancelled and nulled in close(); a cancelled TimerTask cannot be
     * scheduled again, so each open() after close() needs a fresh task.
     */
    private TimerTask fileRotateTimerTask; // instance-specific

    // debugging flag for application
    boolean debugEnabled = false;

    // external logger
    private Logger logger = null;

    // additional instance variables for use without an external logger
    private String logName = null;
    /**
     * Non-null only while a log file is open; rotation and routeErr() use it as the "file logging
     * is active" test.
     */
    private FileOutputStream file = null;
    private FileOutputStream dbgFile = null;
    private PrintStream logStream = System.out;
    /**
     * Only non-null while debugEnabled is true, a log file is open and no external logger is set;
     * it writes to logName + ".dbg".
     */
    private PrintStream dbgStream = null; // stream for the debug file (always attached to the log file)
    /**
     * Non-null only while System.out is redirected by this logger; close() restores this stream
     * and rotation uses it to decide whether to re-redirect.
     */
    private PrintStream origOutStream = null;
    private PrintStream origErrStream = null;

    // synchronization object to keep log file writes single-threaded
    private final Object fileLock = new Object();

    // synchronization object to keep debug file writes single-threaded
    private final Object dbgFileLock = new Object();
    
    // synchronization object to keep timerTask getting creating && scheduled single-threaded
    private final Object timerTaskLock = new Object();

    /**
     * default constructor which will emit to the standard output
     */
    public RssLogger() {
        // try to determine what the newline character(s) should be for logging
        String separator = System.getProperties().getProperty("line.separator");
        // newLine is static, so building any RssLogger this way changes the line ending that
        // printable() uses for every instance.
        if (separator != null) {
            newLine = separator;
        }
    }

    /**
     * constructor which requires an external logger
     * 
     * @param logger
     */
    public RssLogger(Logger logger) {
        this.logger = logger;
    }
    
    /**
     * Open the log file with the intent of creating a new log file
     * 
     * @param logName the filename to use for the log file
     */
    public void open(String logName) {
        open(logName, false);
    }
    
    /**
     * Open the log file and optionally append to any existing instance
     * 
     * @param logName the filename to use for the log file
     * @param append whether to append to an existing log file
     */
    public void open(String logName, boolean append) {

        // only do this when no external logger is used
        if (logger == null) {

            // close anything that may already be open
            close();
    
            // open the log file at the specified path
            try {
                // Held while swapping file and logStream so that no writer prints to a
                // half-replaced stream.
                synchronized (fileLock) {
                    file = new FileOutputStream(logName, append);
                    logStream = new PrintStream(file, true);
                    this.logName = logName;
                }
            } catch (Exception e) {
                // Resets logStream to System.out and logName to null, so later messages still go
                // somewhere after a failed open.
                close();
                System.err.println("Failed to Open Log File '" + logName + "', using Standard Output: " + e);
                return;
            }
            
            // also open the debug file
            openDbgFile();

            // enable the periodic task that will be responsible
            // for checking the size and rotating this log file
            synchronized (timerTaskLock) {
                // close() above always nulls the task, so this check only matters when a task
                // already exists here; scheduling one TimerTask twice makes Timer throw
                // IllegalStateException.
                if (fileRotateTimerTask == null) {
                    fileRotateTimerTask = new TimerTask() {
                        public void run() {
                            checkAndRotateLogFiles();
                        }
                    };
                }
                
                // every LOGFILE_CHECK_MILLIS run the period timer task
                FILE_ROTATE_TIMER.schedule(fileRotateTimerTask, LOGFILE_CHECK_MILLIS, LOGFILE_CHECK_MILLIS);
            }
        }
    }

    /**
     * route the standard error and output to our log file
     * 
     * @param outAlso
     */
    public void routeErr(boolean outAlso) {
        // Does nothing unless a log file is open; with the debug file present, stderr/stdout go to
        // the debug file instead of the main log.
        if (logger == null && file != null) {
            origErrStream = System.err;
            // stderr is redirected before stdout; origErrStream keeps the real stream so close()
            // can put it back.
            System.setErr(dbgFile == null ? logStream : dbgStream);
            if (outAlso) {
                origOutStream = System.out;
                System.setOut(dbgFile == null ? logStream : dbgStream);
            }
        }
    }
    
    /**
     * Append an informational message to the current log file
     * 
     * @param logMsg the message to emit to the log file
     */
    public void info(String logMsg) {

        // if an external logger is available, use it
        if (logger != null) {
            logger.info(logMsg);
        }

        // no external logger, just use the standard logMsg method
        else {
            // Without an external logger, every info line goes to the main stream and is also
            // copied to the debug file when that file is open.
            logMsg(getDate() + " INFO: " + logMsg);
        }
    }

    /**
     * Append a debug message to the current log file if the debug flag is set
     * 
     * @param logMsg the message to emit to the log file
     */
    public void debug(String logMsg) {

        // if an external logger is available, use it
        if (logger != null) {
            logger.debug(logMsg);
        }

        // no external logger, use standard logMsg method if enabled
        else if (debugEnabled) {
            // Without an external logger, debug output is dropped unless debugEnabled is set; the
            // external logger applies its own level instead.
            logMsg(getDate() + " DEBUG: " + logMsg);
        }
    }

    /**
     * Append an error message to the current log file
     * 
     * @param logMsg the message to emit to the log file
     */
    public void error(String logMsg) {

        // if an external logger is available, use it
        if (logger != null) {
            logger.error(logMsg);
        }

        // no external logger, print it in a fancy way to print out an error message
        else {
            String msg = getDate() + " ERROR: " + logMsg;
        
            synchronized (fileLock) {
                // When no file is open, errors go to stderr rather than stdout, so they stay
                // visible next to normal output.
                PrintStream errStream = (logStream == System.out) ? System.err : logStream;
                errStream.println("#################### ERROR ####################");
                errStream.println(msg);
            }
            
            // now also send to the debug channel if it is enabled
            logDbgMsg(msg);
        }
    }
    
    /**
     * Write an additional message to the log/standard output plus possibly to the debug stream
     */
    private void logMsg(String msg) {
        // log to the active stream
        synchronized (fileLock) {
            if (logStream != null)
                logStream.println(msg);
        }
        
        // also send to the debug stream if it is set up and active
        logDbgMsg(msg);
    }
    
    /**
     * Write an additional message to the debug stream when it is active
     */
    private void logDbgMsg(String msg) {
        // Unlocked first check skips taking the lock in the common no-debug case; the recheck
        // under the lock guards against closeDbgFile() running in between.
        if (dbgStream != null) { 
            synchronized (dbgFileLock) {
                if (dbgStream != null)
                   dbgStream.println(msg);
            }
        }
    }

    /**
     * Emit an additional PLAIN message to the logger with no prefix and no newline character
     * 
     * @param msg the message to emit to the log file
     */
    public void emit(String msg) {
        synchronized (fileLock) {
            // No null check, unlike logMsg(); this relies on logStream always being System.out or
            // an open file stream.
            logStream.print(msg);
        }
    }
    
    /**
     * Convert a "raw" String to a "printable" string which can be
     * sent to the standard output or written to a text file
     */
    public static String printable(String raw) {
        // Walks the input one char at a time, keeping the previous char so that CR LF pairs and
        // ESC [ sequences are recognised.
        StringBuffer buf = new StringBuffer();
        char prevChar = (char) 0;
        for (int i = 0; i < raw.length(); i++) {
        	char curChar = raw.charAt(i);
        	// CR, LF and CR LF each become a single newLine; for example "a\r\nb" gives "a" +
        	// newLine + "b".
        	if (curChar == 13) {
        	   buf.append(newLine);
        	}
        	else if (curChar == 10) {
        		if (prevChar != 13) {
        		   buf.append(newLine);
        		}
        	}
        	else if (curChar == 8) {
       		   buf.append("<BS>");
        	}
        	else if (curChar == 12) {
        	   buf.append("<FF>");
        	}
        	else if (curChar == '[' && prevChar == 27) {
        		// skip over command sequence
        		while (++i < raw.length()) {
        			char ch = raw.charAt(i);
        			// If no final char appears, the loop runs to the end of the string and the
        			// rest of the input is dropped.
        			if (ch >= 64 && ch <= 126)
        				break;
        		}
        	}
        	else if ((curChar == 9) || (curChar >= 32 && curChar <= 126)) {
        		// Keeps only tab and printable ASCII; all other control chars and every char above
        		// 126 are discarded.
        		buf.append(curChar);
        	}
        	
        	// save current char for next iteration
        	prevChar = curChar;
        }
        
        return buf.toString();
    }
    
    /**
     * Called by the timer thread to check whether we should rotate
     * the log file and rotate if necessary
     */
    private void checkAndRotateLogFiles() {

        // check whether the log file needs to be rotated
        synchronized (fileLock) {
            // Checks the size on disk, not bytes written; reaching 5 MB (5,242,880 bytes) triggers
            // rotation on the next 1-minute tick.
            if (file != null && new File(logName).length() >= MAX_LOGFILE_LENGTH)
                rotateLogFile();
        }
        
        // check whether the debug file needs to be rotated
        synchronized (dbgFileLock) {
            // The debug file is sized and rotated on its own, under its own lock, independently of
            // the main log.
            if (dbgFile != null && new File(logName + ".dbg").length() >= MAX_LOGFILE_LENGTH)
                rotateDbgFile();
        }
    }
    
    /**
     * Generate a new log file in place of the old one,
     * making an attempt to keep a backup of the old file
     */
    private void rotateLogFile() {
        // Runs with fileLock held by checkAndRotateLogFiles, so writers block until the new stream
        // is in place.
        try {
            // close the current log file
            RssUtil.closeStream(file);
            RssUtil.closeStream(logStream);
            
            // backup the existing log file
            backupLogFile(logName);
            
            // and open a new log file of the same name
            file = new FileOutputStream(logName, false);
            logStream = new PrintStream(file, true);
            
            // if arranged, re-direct the standard output/error to the new log file
            if (origOutStream != null && dbgFile == null) {
                // When a debug file exists, stdout/stderr point at the debug stream instead, so
                // they are left alone here.
                System.setOut(logStream);
            }
            if (origErrStream != null && dbgFile == null) {
                System.setErr(logStream);
            }
        }
        catch (Throwable t) {
            // Any failure, including from the rename or reopen, falls back to standard output as a
            // failed open() does, so later messages and this report are not lost.
            String failedName = logName;
            close();
            System.err.println("Failed to rotate log file '" + failedName + "', using Standard Output: " + t);
        }
    }
    
    /**
     * Generate a new debug log file in place of the old one if it exists,
     * making an attempt to keep a backup of the old debug file
     */
    private void rotateDbgFile() {
        try {
            // close the existing debug file
            RssUtil.closeStream(dbgFile);
            // Runs under dbgFileLock, so logDbgMsg() cannot write to the closed stream during the
            // swap.
            RssUtil.closeStream(dbgStream);

            // backup the original debug file
            backupLogFile(logName + ".dbg");
            
            // generate a new debug file
            dbgFile = new FileOutputStream(logName + ".dbg", false);
            dbgStream = new PrintStream(dbgFile, true);
        
            // if arranged, re-direct the standard output/error to the debug file
            if (origOutStream != null) {
                // The redirected System streams hold the old PrintStream, so they must be pointed
                // at the new one after rotation.
                System.setOut(dbgStream);
            }
            if (origErrStream != null) {
                System.setErr(dbgStream);
            }
        }
        catch (Throwable t) {
            // Falls back to the main log alone, as setDebug(false) does, so nothing is written to
            // the closed debug stream.
            if (origOutStream != null)
                System.setOut(logStream);
            if (origErrStream != null)
                System.setErr(logStream);
            closeDbgFile();
            System.err.println("Failed to rotate log file '" + logName + "': " + t);
        }
    }
    
    /**
     * Backup an existing log file with the ".bak" suffix
     */
    private void backupLogFile(String fname) throws IOException {
        // Only one backup generation is kept: any existing ".bak" is deleted before the rename.
        File f = new File(fname);
        String fullFname = f.getCanonicalPath();
        File backupFile = new File(fullFname + ".bak");
        RssUtil.delete(backupFile);
        // The result of renameTo is ignored; if it fails, the new FileOutputStream with append
        // false truncates the old file.
        f.renameTo(backupFile);
    }
    
    /**
     * Perform final closure of the log file currently in use
     */
    public void close() {

        // cancel the periodic task that runs through
        // checking the size of these log files
        synchronized (timerTaskLock) {
            // Cancelling first keeps the timer from rotating streams while they are being closed
            // below.
            if (fileRotateTimerTask != null) {
                fileRotateTimerTask.cancel();
                fileRotateTimerTask = null;
            }
        }
        
        // close the main log file
        synchronized (fileLock) {
            if (file != null) {
                RssUtil.closeStream(file);
                RssUtil.closeStream(logStream);
                file = null;
            }

            // reset to use standard output
            if (origOutStream != null) {
                // The System streams are restored before logStream falls back to System.out, so
                // console output no longer goes to the closed file.
                System.setOut(origOutStream);
                origOutStream = null;
            }
            if (origErrStream != null) {
                System.setErr(origErrStream);
                origErrStream = null;
            }
            logStream = System.out;
            logName = null;
        }

        // also close the debug file when we are finished
        closeDbgFile();
    }
    
    /**
     * Open the debug file (having partner name to the standard log file)
     */
    public void openDbgFile() {

        // Needs debugEnabled, an open log file and no external logger; because open() calls this,
        // turning on debug before open() creates the ".dbg" file.
        if (debugEnabled && file != null && logger == null) {
            // open the debug file along side the non-debug log file
            synchronized (dbgFileLock) {
                try {
                    // The debug file is always appended to, unlike the main log, which open()
                    // truncates by default.
                    dbgFile = new FileOutputStream(logName + ".dbg", true);
                    dbgStream = new PrintStream(dbgFile, true);
                }
                catch (Exception e) {
                    // Clears dbgFile and dbgStream, so nothing is written to a half-opened debug file.
                    closeDbgFile();
                    System.err.println("Failed to Open Debug File '" + logName + ".dbg': " + e);
                }
            }
        }
    }
 
    /**
     * Close the debug file if it was opened
     */
    public void closeDbgFile() {
        synchronized (dbgFileLock) {
            if (dbgFile != null) {
                RssUtil.closeStream(dbgFile);
                RssUtil.closeStream(dbgStream);
                dbgFile = null;
                dbgStream = null;
            }
        }
    }
    
    /**
     * Get the current date in a consistent, simple format
     * 
     * @return a nicely formatted date
     */
    public String getDate() {
        // Uses the default locale and time zone, so the prefix format differs between machines.
        return DateFormat.getDateTimeInstance().format(new Date());
    }

    /**
     * Get the default date abbreviation
     * 
     * @return a string with default date abbreviation
     */
    public String getAbbrevDate() {
        return DateFormat.getInstance().format(new Date());
    }

    /**
     * Get the current date as UTC 'time'
     * 
     * @return the current time in milliseconds as a string
     */
    public String getUTCDate() {
        // Epoch milliseconds are UTC by definition, whatever the local time zone.
        return String.valueOf((new Date()).getTime());
    }

    /**
     * Return whether the debug flag is set
     * 
     * @return whether debugging is enabled
     */
    public boolean getDebug() {
        return this.debugEnabled;
    }
    
    /**
     * Set the debug flag of this object
     * 
     * @param debugFlag
     */
    public void setDebug(boolean debugFlag) {
    	// if there is no change, do nothing
    	if (debugEnabled == debugFlag)
    		return;
    	
    	// new debug settings
        this.debugEnabled = debugFlag;
        
        // modify our logging channels
        if (this.debugEnabled) {
        	// open the debug file if we are directed at real logger
        	openDbgFile();
        	
        	// use the debug channel for stderr if it was in use previously
            if (origOutStream != null && dbgFile != null)
                System.setOut(dbgStream);
            // Only System streams that were redirected earlier move, and only when the debug file
            // actually opened.
            if (origErrStream != null && dbgFile != null)
                System.setErr(dbgStream);        	
        }
        else {
        	// bring (stdout/stderr) back to the main log channel
            if (origOutStream != null && file != null)
                System.setOut(logStream);
            // The System streams are moved back to the main log before the debug file is closed,
            // so nothing writes to a closed stream.
            if (origErrStream != null && file != null)
                System.setErr(logStream);
            
            // and close the debug file
            closeDbgFile();            
        }
    }
}
