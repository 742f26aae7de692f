package com.dalderio.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Static helpers for strings, streams, files and the parsing of property values.
 */
public final class RssUtil {

    private RssUtil() {
    }

    /**
     * true for a null or empty string
     */
    public static boolean isEmptyString(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmptyString(String s) {
        return !isEmptyString(s);
    }

    /**
     * whether s holds part; false when either is null
     */
    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /**
     * Close a stream quietly: null is passed over and an IOException is swallowed.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing more can be done with a stream that fails to close
            }
        }
    }

    /**
     * Delete the file when it exists.
     */
    public static void delete(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * The int in the text, blanks around it ignored; null or text that is no int gives defaultValue.
     */
    public static int parseInt(String s, int defaultValue) {
        try {
            return (s != null) ? Integer.parseInt(s.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String s, long defaultValue) {
        try {
            return (s != null) ? Long.parseLong(s.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float str2float(String s, float defaultValue) {
        try {
            return (s != null) ? Float.parseFloat(s.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true" or "false" in any case, blanks around ignored; anything else gives defaultValue.
     */
    public static boolean str2bool(String s, boolean defaultValue) {
        if (s != null) {
            if (s.trim().equalsIgnoreCase("true")) {
                return true;
            }
            if (s.trim().equalsIgnoreCase("false")) {
                return false;
            }
        }
        return defaultValue;
    }
}
