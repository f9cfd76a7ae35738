/*
 * Converts between epoch times and formatted strings, shifts dates by months or days, and finds
 * the last day of a month. Each call builds its own SimpleDateFormat or Calendar, using the
 * default locale and time zone. Methods named by seconds multiply by 1000 before building a Date,
 * while format and date2Millisecond work in milliseconds.
 */
package com.lorvevia.ergedd.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public static final String FORMAT_yyyyMMdd_1 = "yyyy-MM-dd";
    public static final String FORMAT_yyyyMMdd_2 = "yyyy/MM/dd";
    public static final String FORMAT_yyyyMMdd_3 = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_yyyyMMdd_CN = "yyyy年MM月dd日";
    public static final String FORMAT_yyyyMMdd_4 = "yyyyMMdd";
    public static final String FORMAT_yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    public static String format(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return format.format(date);
    }

    public static String formatBySecond(long second, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // The input is in seconds, unlike format() which takes milliseconds.
        Date date = new Date(second * 1000);
        return format.format(date);
    }

    public static String date2TimeStamp(String date_str, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Result is whole seconds as a string; any parse or pattern failure returns "0".
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * @return 时间戳
     */
    public static long date2Millisecond(String date_str, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.parse(date_str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 on any failure, which is indistinguishable from the epoch itself.
        return 0;
    }

    //使用Calendar类来实现对日期和时间的操作
    public static String subtractMonth(long second, int months, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(second * 1000);
        calendar.setTime(date);
        // Calendar clamps an invalid day, so the 31st minus one month lands on the target month's
        // last day, such as the 30th.
        calendar.add(Calendar.MONTH, -months);
        return format.format(calendar.getTime());
    }

    //使用Calendar类来实现对日期和时间的操作
    public static String addMonth(long second, int months, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(second * 1000);
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return format.format(calendar.getTime());
    }

    //使用Calendar类来实现对日期和时间的操作
    public static String subtractDay(long second, int days, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(second * 1000);
        calendar.setTime(date);
        // Subtracting past the 1st rolls back into the previous month and year.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format.format(calendar.getTime());
    }

    //使用Calendar类来实现对日期和时间的操作
    public static String addDay(long second, int days, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(second * 1000);
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return format.format(calendar.getTime());
    }

    public static int getCurrentMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        // roll wraps within the month without changing it, so going back one from day 1 gives the
        // last day; a leap-year February returns 29.
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    public static int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // month is 1-based here; Calendar months are 0-based, so month 2 becomes index 1.
        calendar.set(Calendar.MONTH, month-1);
        // Setting day 1 first keeps a large current day from overflowing into the next month
        // before the roll.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }
}
