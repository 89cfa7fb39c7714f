/*
 * Converts between hex text and byte arrays: hexToBytes reads two characters per byte and returns
 * null on bad input, and toHexString writes each byte as two uppercase digits.
 */
package com.yl.ubike.analytics;

/**
 * Hex text to bytes and back, uppercase with no separators ("0011AABB").
 */
public class HexUtils {

    /** Null for null, odd-length or non-hex text. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for any non-hex character, which the check below turns
            // into null; lowercase digits are accepted.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // The high digit moves into the upper four bits, e.g. "A5" gives 0xA5, which is stored
            // as the signed byte -91.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF stops negative bytes from sign-extending, so -91 prints as A5.
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
