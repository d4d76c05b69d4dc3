package com.huawei.imedia.sws.util;

import java.util.Formatter;
import java.util.Locale;

/**
 * Turns numbers into text in the default locale's digits, reusing one StringBuilder and Formatter.
 */
public class ConvertStrings {
    private static final String FORMAT_INT = "%d";
    private static final String FORMAT_INT_K = "%dk";

    private final StringBuilder mBuilder;
    private Formatter mFormatter;

    /**
     * @param capacity the starting capacity of the reused builder; it grows for longer text
     */
    public ConvertStrings(int capacity) {
        mBuilder = new StringBuilder(capacity);
    }

    public String convertValueToMessage(int value, String format) {
        // The formatter is rebuilt when the default locale changed since the last call.
        if (mFormatter == null || !mFormatter.locale().equals(Locale.getDefault())) {
            mFormatter = new Formatter(mBuilder, Locale.getDefault());
        }
        mBuilder.setLength(0);
        return mFormatter.format(format, value).toString();
    }

    /**
     * Band labels below 1 kHz, e.g. 31 gives "31".
     */
    public String[] convertValuesToStrings(int[] values) {
        return convertAll(values, FORMAT_INT);
    }

    /**
     * Band labels from 1 kHz on, given in kHz, e.g. 16 gives "16k".
     */
    public String[] convertValuesToKiloStrings(int[] values) {
        return convertAll(values, FORMAT_INT_K);
    }

    /**
     * The number that ends a proposed style name, e.g. 2 gives "2".
     */
    public String convertValueToString(int value) {
        return convertValueToMessage(value, FORMAT_INT);
    }

    public void close() {
        if (mFormatter != null) {
            mFormatter.close();
            mFormatter = null;
        }
    }

    private String[] convertAll(int[] values, String format) {
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            texts[i] = convertValueToMessage(values[i], format);
        }
        return texts;
    }
}
