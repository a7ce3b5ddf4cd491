/*
 * Null-or-zero-length checks; a whitespace-only string counts as non-empty.
 */
package com.obsalia.framwork.utils;

public class StringUtil {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNullOrEmpty(str);
    }
}
