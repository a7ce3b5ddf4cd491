/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss in 24-hour form, creating a new formatter on
 * every call.
 */
package com.obsalia.framwork.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String getCurrentDateTimeyyyyMMddHHmmss() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
