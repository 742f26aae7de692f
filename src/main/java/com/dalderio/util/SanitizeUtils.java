/*
 * Masks secret values in one log line before it is written. sanitizeForLogging runs the stages in
 * a fixed order, each taking the string the one before returned: private keys, the first key=value
 * of each listed key, every credToken.<suffix>=value, then values after password flags and
 * "/user:". Key and flag matches go through findArg, which accepts a match only at line start or
 * after whitespace.
 */
package com.dalderio.util;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SanitizeUtils {
    private static final String OBFUSCATED_VALUE = "*****";

    private SanitizeUtils() {
    }


    /**
     * Empty input comes back unchanged; otherwise recognized secrets are replaced and the
     * surrounding text is kept.
     */
    public static String sanitizeForLogging(String line) {
        if (RssUtil.isEmptyString(line)) {
            return line;
        }

        // Mask any private key contained in the line
        line = PrivateKey.obfuscate(line,OBFUSCATED_VALUE);
        line = sanitizeKeys(line);
        line = sanitizeKeysAllInstances(line);
        line = sanitizeArgs(line);
        return line;
    }

    private static final Pattern PATTERN_VALUE = Pattern.compile("^(\\S+)");
    /**
     * Group 1 is the leading whitespace run and group 2 the value after it.
     */
    private static final Pattern PATTERN_WHITESPACE_DELIMITED_VALUE = Pattern.compile("^(\\s+)(\\S+)");


    private static int findArg(String arg, String line) {
        return findArg(arg, line, 0);
    }

    /**
     * A match counts only at index 0 or right after whitespace, so "xpassword=" is not taken for
     * "password="; an empty arg yields -1.
     */
    private static int findArg(String arg, String line, int startIndex) {
        if (RssUtil.isNotEmptyString(arg)) {
            int start = line.indexOf(arg, startIndex);
            // The first occurrence at or after startIndex that is at the start or after whitespace.
            while (start >= 0) {
                if (start == 0 || Character.isWhitespace(line.charAt(start - 1))) {
                    return start;
                }
                start = line.indexOf(arg, start + 1);
            }
        }
        return -1;
    }

    /**
     * Finds key plus "." at a boundary, takes the first "=" after it and masks the non-whitespace
     * run that follows, e.g. "credToken.12=abc x" becomes "credToken.12=***** x". The loop ends
     * once findArg returns -1.
     */
    private static String sanitizeKeyPrefix(String key, String line) {
        int currentIndex = 0;
        while (currentIndex <= line.length() && currentIndex >= 0) {
            currentIndex = findArg(key + ".", line, currentIndex);
            int equalsIndex = line.indexOf("=", currentIndex);
            if (currentIndex >= 0 && equalsIndex > currentIndex) {
                int valueOffset = equalsIndex + 1;
                Matcher m = PATTERN_VALUE.matcher(line.substring(valueOffset));
                if (m.find()) {
                    String remaining = line.substring(valueOffset + m.end(1));
                    line = line.substring(0, valueOffset) + OBFUSCATED_VALUE + remaining;
                }
            }
            if (currentIndex >= 0) {
                // also bump the index by one to prevent an infinite loop
                currentIndex++;
            }
        }
        return line;
    }

    /**
     * Only the first boundary match is masked: "a cpk=secret b" gives start 2, value offset 6 and
     * "a cpk=***** b". A value starting with whitespace, or at line end, leaves the line
     * unchanged.
     */
    private static String sanitizeKey(String key, String logLine) {
        int start = findArg(key + "=", logLine);
        if (start >= 0) {
            int valueOffset = start + key.length() + 1;
            Matcher m = PATTERN_VALUE.matcher(logLine.substring(valueOffset));
            if (m.find()) {
                String remaining = logLine.substring(valueOffset + m.end(1));
                return logLine.substring(0, valueOffset) + OBFUSCATED_VALUE + remaining;
            }
        }
        return logLine;
    }

    /**
     * The whitespace run after the flag collapses to one space, e.g. "-pw   abc d" becomes "-pw
     * ***** d"; only the first masked occurrence is handled before returning.
     */
    private static String sanitizeWhitespaceDelimitedArg(String arg, String logLine) {
        int startIndex = 0;
        while (true) {
            int start = findArg(arg, logLine, startIndex);
            if (start < 0) {
                return logLine;
            }

            int valueOffset = start + arg.length();
            if (start >= 0) {
                Matcher m = PATTERN_WHITESPACE_DELIMITED_VALUE.matcher(logLine.substring(valueOffset));
                if (m.find()) {
                    String remaining = logLine.substring(valueOffset + m.end(2));

                    return logLine.substring(0, valueOffset) + " " + OBFUSCATED_VALUE + remaining;
                }
            }

            // With no value after this occurrence, the search resumes past the flag to try a later
            // one.
            startIndex = valueOffset;
            if (startIndex >= logLine.length()) {
                break;
            }
        }
        return logLine;
    }

    // List of keys we obfuscate.
    private static final Set<String> VALUE_KEYS_TO_FILTER = new HashSet<String>() {
        {
            add("ckValue");
            add("ckValueEC");
            add("shrkValue");
            add("upwValue");
            add("npwValue");
            add("clientNonce");
            add("password");
            add("credToken");
            add("cpk");
            add("ckf");
            add("newCk");
        }
    };

    // List of keys we obfuscate for all instances found in a line, e.g. "credToken.##=..."
    private static final Set<String> VALUE_KEYS_TO_FILTER_ALL_INSTANCES = new HashSet<String>() {
        {
            add("credToken");
        }
    };

    // List of command-line args we obfuscate
    private static final Set<String> ARGS_TO_FILTER = new HashSet<String>() {
        {
            add("-pw");
            add("-pword");
            add("--password");
        }
    };

    private static final String USER_ARG = "/user:";
    private static final Pattern PATTERN_USER_ARG = Pattern.compile(":\\w+");

    private static String sanitizeKeys(String line) {
        if (RssUtil.contains(line, "=")) {
            for (String key : VALUE_KEYS_TO_FILTER) {
                line = sanitizeKey(key, line);
            }
        }
        return line;
    }

    private static String sanitizeKeysAllInstances(String line) {
        if (RssUtil.contains(line, "=")) {
            for (String key : VALUE_KEYS_TO_FILTER_ALL_INSTANCES) {
                line = sanitizeKeyPrefix(key, line);
            }
        }
        return line;
    }

    private static String sanitizeArgs(String line) {
        for (String arg : ARGS_TO_FILTER) {
            line = sanitizeWhitespaceDelimitedArg(arg, line);
        }

        // Unlike the flags, "/user:" is found anywhere. For "/user:DOM:bob x", remaining is
        // "DOM:bob x", ":bob" starts at 3, offset moves past that colon and the line becomes
        // "/user:DOM:***** x". With no colon followed by word characters, nothing is masked.
        int offset = line.indexOf(USER_ARG);
        if (offset >= 0) {
            offset += USER_ARG.length();

            String remaining = line.substring(offset);
            Matcher m = PATTERN_USER_ARG.matcher(remaining);
            if (m.find()) {
                offset += m.start() + 1;
                line = line.substring(0, offset) + OBFUSCATED_VALUE + remaining.substring(m.end());
            }
        }
        return line;
    }
}
