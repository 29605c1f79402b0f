package com.DD.dongapp.Tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the UTF-8 bytes of a string, as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String encode(String text) {
        try {
            // The charset is fixed to UTF-8 so the hash does not depend on the device's default
            // charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so byte -1 prints as "ff" rather than a
                // sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform provides MD5
            throw new RuntimeException(e);
        }
    }
}
