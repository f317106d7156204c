/*
 * Formats chat message times by how far back they are, and tells whether two times fall within a
 * minute of each other.
 */
package com.meldeto.huilem.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间显示
 */
public class DateUtils {

    /**
     * 两条消息相隔不足此毫秒数时不再显示时间
     */
    private static final long INTERVAL_IN_MILLISECONDS = 60 * 1000;

    /**
     * 今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日 HH:mm"
     */
    public static String getTimestampString(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        // The year is read before today is moved back a day, so on a year's first day the step
        // back to yesterday does not change the year used for the this-year check.
        int year = today.get(Calendar.YEAR);
        String pattern;
        if (isSameDay(then, today)) {
            pattern = "HH:mm";
        } else {
            today.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(then, today)) {
                pattern = "昨天 HH:mm";
            } else if (then.get(Calendar.YEAR) == year) {
                pattern = "M月d日 HH:mm";
            } else {
                pattern = "yyyy年M月d日 HH:mm";
            }
        }
        // A new formatter per call, since SimpleDateFormat is not thread-safe and is not shared.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        // 59999 ms apart gives true, 60000 gives false.
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }
}
