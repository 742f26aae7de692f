package com.dalderio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SanitizeUtilsTest {

    @Test
    public void masksKeysTokensArgsAndUser() {
        assertEquals("user=bob password=***** credToken.1=***** credToken.22=***** -pw ***** --password ***** /user:alice:***** end",
                SanitizeUtils.sanitizeForLogging(
                        "user=bob password=secret credToken.1=abc credToken.22=def -pw   hunter2 --password pass2 /user:alice:secret end"));
    }

    @Test
    public void masksLaterOccurrenceAndTokenAtStart() {
        assertEquals("oldpassword=1 password=*****", SanitizeUtils.sanitizeForLogging("oldpassword=1 password=secret"));
        assertEquals("credToken.2=***** x", SanitizeUtils.sanitizeForLogging("credToken.2=abc x"));
        assertNull(SanitizeUtils.sanitizeForLogging(null));
        assertEquals("", SanitizeUtils.sanitizeForLogging(""));
    }

    @Test
    public void masksPrivateKeys() {
        assertEquals("a -----BEGIN RSA PRIVATE KEY-----*****-----END RSA PRIVATE KEY----- b"
                + " -----BEGIN PRIVATE KEY-----*****-----END PRIVATE KEY----- c",
                SanitizeUtils.sanitizeForLogging("a -----BEGIN RSA PRIVATE KEY-----\nMIIEpAIB\nAKCAQEA\n-----END RSA PRIVATE KEY----- b"
                        + " -----BEGIN PRIVATE KEY-----MIIEvQ-----END PRIVATE KEY----- c"));
        assertEquals("no key here", SanitizeUtils.sanitizeForLogging("no key here"));
    }
}
