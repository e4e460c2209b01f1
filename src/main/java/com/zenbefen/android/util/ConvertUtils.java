package com.zenbefen.android.util;

public class ConvertUtils {

    /** "1" and "true" are true, anything else (empty included) is false. */
    public static boolean toBoolean(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
