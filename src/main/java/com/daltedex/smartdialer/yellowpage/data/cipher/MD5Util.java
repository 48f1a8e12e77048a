/*
 * Hashes text to a 32-character lowercase hex MD5 digest and wraps any failure in
 * OfflineDataException.
 */
package com.daltedex.smartdialer.yellowpage.data.cipher;

import com.daltedex.smartdialer.yellowpage.data.utils.OfflineDataException;

import java.security.MessageDigest;

public class MD5Util {

    /** The MD5 of the text's UTF-8 bytes, in lower-case hex. */
    public static String MD5(String text) throws OfflineDataException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x zero-pads each byte. A negative byte prints as two hex digits, for example
                // -1 prints as "ff", not a sign-extended value.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new OfflineDataException(e);
        }
    }
}
