/*
 * Turns an amount of money into screen text through BigDecimal.
 */
package com.yl.ubike.analytics;

import java.math.BigDecimal;

/**
 * Money as the screens show it: two decimals at most, trailing zeros dropped ("12.5", "3").
 */
public class NumberFormatter {

    public static String formatDecimal(double value) {
        // Rounds half-up to two places from the decimal text, e.g. 12.505 gives 12.51, and 3.00
        // strips to 3.
        BigDecimal decimal = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros();
        // Zero is returned as "0" directly rather than relying on how stripTrailingZeros treats a
        // zero value.
        return decimal.signum() == 0 ? "0" : decimal.toPlainString();
    }
}
