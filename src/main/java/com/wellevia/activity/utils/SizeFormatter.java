/*
 * Formats a byte count with b, kb, mb or gb, dividing by powers of 1024 and rounding half-up to
 * two decimals; for example, 1536 gives "1.5kb".
 */
package com.wellevia.activity.utils;

import java.math.BigDecimal;

public class SizeFormatter {

    public static String formatBytes(long size) {
        return size < 1024L ? size + "b" : (size > 1024L && size < 1048576L ? BigDecimal.valueOf((double) size / 1024.0D).setScale(2, 4).floatValue() + "kb" : (size > 1048576L && size < 1073741824L ? BigDecimal.valueOf((double) size / 1024.0D / 1024.0D).setScale(2, 4).floatValue() + "mb" : BigDecimal.valueOf((double) size / 1024.0D / 1024.0D / 1024.0D).setScale(2, 4).floatValue() + "gb"));
    }
}
