package com.dalderio.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masks PEM private keys, e.g. "-----BEGIN RSA PRIVATE KEY-----...-----END RSA PRIVATE KEY-----".
 */
public final class PrivateKey {

    // BEGIN marker with an optional type ("RSA ", "EC ", "ENCRYPTED "...), the body, and the matching END marker
    private static final Pattern PATTERN_PRIVATE_KEY = Pattern.compile(
            "(-----BEGIN ([A-Z0-9 ]*)PRIVATE KEY-----)(.*?)(-----END \\2PRIVATE KEY-----)", Pattern.DOTALL);

    private PrivateKey() {
    }

    /**
     * Replace the body of every private key in the line by the mask, keeping its BEGIN and END
     * markers; the rest of the line stays as it is.
     */
    public static String obfuscate(String line, String mask) {
        Matcher m = PATTERN_PRIVATE_KEY.matcher(line);
        return m.replaceAll("$1" + Matcher.quoteReplacement(mask) + "$4");
    }
}
