/*
 * Builds both display forms of one distance into a two-element list, with metres first and
 * kilometres second.
 */
package com.yl.ubike.analytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A ride's distance, given in kilometres, in the short unit (metres) and the long unit
 * (kilometres, one decimal): [0] "1250米", [1] "1.3公里".
 */
public class DistanceFormatter {

    public static List<String> splitDistance(double kilometres) {
        List<String> texts = new ArrayList<>();
        // Math.round gives the nearest whole metre, e.g. 1.25 km gives 1250.
        texts.add(Math.round(kilometres * 1000) + "米");
        // Rounding the decimal text rather than the binary double makes 0.15 give 0.2 instead of
        // 0.1.
        texts.add(new BigDecimal(Double.toString(kilometres)).setScale(1, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "公里");
        return texts;
    }
}
