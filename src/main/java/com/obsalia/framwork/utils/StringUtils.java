/*
 * Delegates to Commons Lang; isNotBlank, unlike isEmpty, also treats whitespace-only strings as
 * empty.
 */
package com.obsalia.framwork.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return org.apache.commons.lang.StringUtils.isEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return org.apache.commons.lang.StringUtils.isNotBlank(str);
    }
}
