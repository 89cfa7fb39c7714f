/*
 * Collects text checks that accept null, along with formatters for bike numbers, phone numbers and
 * rounded decimal values shown on screen.
 */
package com.yl.ubike.analytics;

import java.math.BigDecimal;

/**
 * Text helpers shared by the screens.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        // trim removes every character up to U+0020, so text made only of spaces or tabs counts as
        // blank.
        return text == null || text.trim().length() == 0;
    }

    /** Spaces the bike number in groups of four for reading: "12345678901" gives "1234 5678 901". */
    public static String formatBikeNumber(String number) {
        if (isEmpty(number)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < number.length(); i += 4) {
            if (i > 0) {
                builder.append(' ');
            }
            // The last group may be shorter than four characters; Math.min keeps the end index
            // inside the string.
            builder.append(number, i, Math.min(i + 4, number.length()));
        }
        return builder.toString();
    }

    /** Hides the middle of a phone number: "13812345678" gives "138****5678". */
    public static String maskPhone(String phone) {
        // Null and anything shorter than seven characters come back unchanged; at exactly seven
        // characters all digits stay visible and the four stars are inserted between them.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The rider's name on screen: the masked phone number. */
    public static String formatDisplayName(String phone) {
        return maskPhone(phone);
    }

    public static String formatDistance(double distance, int scale) {
        // Rounds half-up from the value's decimal text, e.g. 2.345 with scale 2 gives "2.35", and
        // scale 0 gives a whole number.
        return new BigDecimal(Double.toString(distance))
                .setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatAmount(float amount, int scale) {
        // Float.toString keeps the float's short decimal form, so 1.005f with scale 2 gives "1.01"
        // rather than the result of rounding its exact binary value.
        return new BigDecimal(Float.toString(amount))
                .setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
