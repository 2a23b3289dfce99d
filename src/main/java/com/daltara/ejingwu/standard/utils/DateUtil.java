/*
 * Formats millisecond timestamps as text and parses the server's date strings back into
 * timestamps, all in the device's default time zone. A new SimpleDateFormat is made on every call
 * because that class is not thread-safe and is never shared here. Parse failures are reported as
 * 0.
 */
package com.daltara.ejingwu.standard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化：服务端时间为毫秒时间戳或 "yyyy-MM-dd HH:mm:ss" 字符串
 */
public class DateUtil {

    /**
     * 例如 2018-06-01 09:30
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 例如 2018-06-01
     */
    public static String formatYearMonthDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 例如 06月01日
     */
    public static String toMonthDay(long time) {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd" 转为毫秒时间戳，无法解析时为 0
     */
    public static long dateToLong(String date) {
        if (date == null) {
            return 0;
        }
        // Anything longer than the 10 characters of a date-only string is taken to include the
        // time. A string that fits neither pattern fails to parse and gives 0.
        String pattern = date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * "yyyy-MM-dd" 中的日（几号），无法解析时为 0
     */
    public static int getDateInt(String date) {
        long time = dateToLong(date);
        // Zero is the failure value of dateToLong, so it is passed on instead of being read as a
        // real instant.
        if (time == 0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 所在那天 0 点的时间戳
     */
    public static long getZeroHourByTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Only the time fields are cleared, so the date, and the time zone's idea of that date,
        // stays the same.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getZeroHourToday() {
        return getZeroHourByTime(System.currentTimeMillis());
    }
}
