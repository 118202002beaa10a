/*
 * Converts between Date values and "yyyy-MM-dd HH:mm:ss" text in the JVM default time zone, making
 * a new SimpleDateFormat per call because that class is not thread-safe.
 */
package com.weltedex.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类，格式yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date strToDateTime(String str) throws ParseException {
        return new SimpleDateFormat(DATE_TIME_PATTERN).parse(str);
    }

    public static String longToDate(long time) {
        return new SimpleDateFormat(DATE_TIME_PATTERN).format(new Date(time));
    }
}
