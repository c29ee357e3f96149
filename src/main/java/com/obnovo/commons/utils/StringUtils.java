package com.obnovo.commons.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.text.NumberFormat;

/**
 * Number formatting and small string helpers. Where a method takes a default, it is returned for a
 * null text or one that can't be decoded.
 */
public final class StringUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private StringUtils() {
    }

    /**
     * With grouping separators of the default locale, for example 1234567 gives "1,234,567".
     */
    public static String formatNumber(long number) {
        return NumberFormat.getInstance().format(number);
    }

    /**
     * Counts of a thousand and more are shortened with K or M and one decimal, for example 999
     * gives "999", 1234 gives "1.2K" and 2000000 gives "2M".
     */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);
        if (count < 1000000) {
            return format.format(Math.floor(count / 100.0) / 10.0) + "K";
        }
        return format.format(Math.floor(count / 100000.0) / 10.0) + "M";
    }

    /**
     * The first maxLength characters of text.
     */
    public static String truncate(String text, String defaultText, int maxLength) {
        if (text == null) {
            return defaultText;
        }
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /**
     * Base64 of the UTF-8 bytes; decode reverses it.
     */
    public static String encode(String text, String defaultText) {
        if (text == null) {
            return defaultText;
        }
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text, String defaultText) {
        if (text == null) {
            return defaultText;
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            return defaultText;
        }
    }
}
