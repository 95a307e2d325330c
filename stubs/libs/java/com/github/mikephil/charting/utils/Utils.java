// Stand-in for MPAndroidChart (com.github.mikephil.charting): number formatting for labels and markers.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Utils {
    private Utils() {}

    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return formatNumber(number, digitCount, separateThousands, ',');
    }

    /** Rounds to digitCount decimals; groups thousands with separateChar when asked (the decimal mark is then '.' or ','). */
    public static String formatNumber(float number, int digitCount, boolean separateThousands, char separateChar) {
        String plain = new BigDecimal(number).setScale(digitCount, RoundingMode.HALF_UP).toPlainString();
        if (!separateThousands) return plain;
        int dot = plain.indexOf('.');
        String whole = dot < 0 ? plain : plain.substring(0, dot);
        StringBuilder sb = new StringBuilder();
        int start = whole.startsWith("-") ? 1 : 0;
        for (int i = start; i < whole.length(); i++) {
            if (i > start && (whole.length() - i) % 3 == 0) sb.append(separateChar);
            sb.append(whole.charAt(i));
        }
        return (start == 1 ? "-" : "") + sb + (dot < 0 ? "" : (separateChar == ',' ? "." : ",") + plain.substring(dot + 1));
    }
}
