/*
 * Formats server timestamps and message text for display. Most time helpers take a "yyyy-MM-dd
 * HH:mm:ss" string, split it on space, dash and colon, and compare it with now. A different year
 * gives a short yy-MM-dd date; otherwise the elapsed time chooses between minutes ago, today's
 * time, days ago, or month and day. Millisecond timestamps go through formatDate(String), which
 * compares them with midnight of the current day. Other helpers highlight @mentions, strip paths
 * and tags, convert to full-width characters and build MD5 hex digests. SDF and calendar are
 * static objects reused by every call.
 */
package com.meldeto.huilem.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {
    private static final String TAG = "TextHelper";

    /**
     * Public and mutable; every string-based helper here formats and parses through it, so server
     * times must follow this pattern.
     */
    public static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String formatDate(Date d) {
        return SDF.format(d);
    }


    private static final int TIMESHOW = 3;

    /**
     * 获取当前时间的小时
     *
     * @return 小时
     */
    public static String getCurrentHours() {
        // Formats now and takes the field between the space and the first colon, giving a
        // zero-padded 24-hour value such as "09".
        Date d = new Date();
        String nowtime = SDF.format(d);
        String[] stsNowTime = nowtime.split(" ");
        String time = stsNowTime[1];
        String[] strs = time.split(":");
        String hours = strs[0];
        return hours;
    }

    /**
     * Needs a space between date and time; without one, indexing [1] throws
     * ArrayIndexOutOfBoundsException. A time part "14:05:30" gives "14:05".
     */
    private static String getHHMMTime(String serverTime) {
        String[] dateAndTime = serverTime.split(" ");
        String time = dateAndTime[1];
        String[] strs = time.split(":");
        String hours = strs[0];
        String minutes = strs[1];
        String hhmmTime = hours + ":" + minutes;
        return hhmmTime;
    }

    /**
     * Builds month-day, then two spaces, then hours:minutes, keeping the leading zeros from the
     * input.
     */
    private static String getMMDDHHMMTime(String serverTime) {
        String[] dateAndTime = serverTime.split(" ");
        String date = dateAndTime[0];
        String[] dateParts = date.split("-");
        String month = dateParts[1];
        String day = dateParts[2];

        String pointTime = dateAndTime[1];
        String[] strs = pointTime.split(":");
        String hours = strs[0];
        String minutes = strs[1];
        return month + "-" + day + "  " + hours + ":" + minutes;
    }

    /**
     * A four-digit year keeps only its last two digits; any other length is kept as it is.
     */
    private static String getDiffYearTime(String serverTime) {
        String[] dateAndTime = serverTime.split(" ");
        String date = dateAndTime[0];
        String[] dateParts = date.split("-");
        String year = dateParts[0];
        if (year.length() == 4)
            year = year.substring(2);
        String month = dateParts[1];
        String day = dateParts[2];
        String yymmddTime = year + "-" + month + "-" + day;
        return yymmddTime;
    }

    private static String getYearTime(String serverTime) {
        String[] dateAndTime = serverTime.split(" ");
        String date = dateAndTime[0];
        String[] dateParts = date.split("-");
        String year = dateParts[0];
        return year;
    }

    /**
     * Only the day-of-month fields are compared. Callers pair this check with an elapsed-day count
     * of zero, which limits it to the last 24 hours.
     */
    private static boolean isToday(String serverTime, Date saveDate) throws ParseException {
        String[] sts = serverTime.split(" ");
        String serverDate = sts[0];
        String[] serverDateParts = serverDate.split("-");
        String day1 = serverDateParts[2];
        String saveDateTime = SDF.format(saveDate);
        String[] stsNowTime = saveDateTime.split(" ");
        String nowTime = stsNowTime[0];
        String[] nowDateParts = nowTime.split("-");
        String day2 = nowDateParts[2];
        if (day1.equals(day2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Relative label for a server time: minutes ago within the hour, today's time within the same
     * day, otherwise month-day with time. If parsing fails, the input is returned unchanged.
     */
    public static String shortTime(String serverTime) {
        String newTime;
        String serverYear = getYearTime(serverTime);
        String nowYear = getYearTime(formatDate(new Date()));
        // A different year returns before any parsing, so such a time never gets a relative label,
        // even when it is only minutes old.
        if (!serverYear.equals(nowYear)) {
            String yymmddTime = getDiffYearTime(serverTime);
            newTime = yymmddTime;
        } else {
            try {
                long time = SDF.parse(serverTime).getTime();
                Date saveDate = new Date();
                long nowTime = saveDate.getTime();
                long tTime = nowTime - time;
                // Splits the elapsed milliseconds into whole days, leftover hours and leftover
                // minutes. For example, 90 minutes gives day 0, hour 1, min 30. A time five
                // minutes in the future gives day 0, hour 0, min -5.
                long day = tTime / (1000 * 60 * 60 * 24);
                long hour = (tTime - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long min = (tTime - day * (1000 * 60 * 60 * 24) - hour
                        * (1000 * 60 * 60))
                        / (1000 * 60);

                // Zero, one or negative minutes all read "1分钟前"; 45 minutes gives "45分钟前".
                if (day == 0 && hour == 0) {
                    if (min <= 1) {
                        newTime = "1分钟前";
                    } else {
                        newTime = min + "分钟前";
                    }
                } else {
                    boolean today = isToday(serverTime, saveDate);
                    // Between one and 24 hours old on the same calendar day gives "今天" plus HH:mm;
                    // a time that crossed midnight gets the month-day form.
                    if (day == 0 && hour != 0 && today) {
                        String hhmmTime = getHHMMTime(serverTime);
                        newTime = "今天" + hhmmTime;
                    } else {
                        String mmddhhmmTime = getMMDDHHMMTime(serverTime);
                        newTime = mmddhhmmTime;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                newTime = serverTime;
            }
        }
        return newTime;
    }


    /**
     * Same first steps as shortTime, but today's entries show only HH:mm, and older ones show a
     * day count for up to seven days.
     */
    public static String shortTime7days(String serverTime) {
        String newTime;
        String serverYear = getYearTime(serverTime);
        String nowYear = getYearTime(formatDate(new Date()));
        if (!serverYear.equals(nowYear)) {
            String yymmddTime = getDiffYearTime(serverTime);
            newTime = yymmddTime;
        } else {
            try {
                long time = SDF.parse(serverTime).getTime();
                Date saveDate = new Date();
                long nowTime = saveDate.getTime();
                long tTime = nowTime - time;
                long day = tTime / (1000 * 60 * 60 * 24);
                long hour = (tTime - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long min = (tTime - day * (1000 * 60 * 60 * 24) - hour
                        * (1000 * 60 * 60))
                        / (1000 * 60);

                if (day == 0 && hour == 0) {
                    if (min <= 1) {
                        newTime = "1分钟前";
                    } else {
                        newTime = min + "分钟前";
                    }
                } else {
                    boolean today = isToday(serverTime, saveDate);
                    if (day == 0 && hour != 0 && today) {
                        String hhmmTime = getHHMMTime(serverTime);
                        newTime = hhmmTime;
                    } else if (day > 7) {
                        String mmddhhmmTime = getMMDDHHMMTime(serverTime);
                        newTime = mmddhhmmTime;
                    } else if (day <= 7 && day > 0) {
                        newTime = day + "天前";
                    } else {
                        // The remaining day-0 case crossed midnight: a time at 23:30 read at 02:00
                        // gives day 0, hour 2 and not today, so the count is raised to "1天前".
                        if (day == 0 && !today) {
                            newTime = ++day + "天前";
                        } else {
                            newTime = day + "天前";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                newTime = serverTime;
            }
        }
        return newTime;
    }

    /**
     * Returns " 今天 " with its surrounding spaces for the same day, otherwise month and day without
     * leading zeros. Unlike the other helpers, a parse failure returns null.
     */
    public static String getMMDDTime(String serverTime) {
        String newTime;
        String serverYear = getYearTime(serverTime);
        String nowYear = getYearTime(formatDate(new Date()));
        if (!serverYear.equals(nowYear)) {
            String yymmddTime = getDiffYearTime(serverTime);
            newTime = yymmddTime;
        } else {
            try {
                long time = SDF.parse(serverTime).getTime();
                Date saveDate = new Date();
                long nowTime = saveDate.getTime();
                long tTime = nowTime - time;
                //相差天数
                long day = tTime / (1000 * 60 * 60 * 24);
                boolean today = isToday(serverTime, saveDate);
                if (day == 0 && today) {
                    newTime = " 今天 ";
                } else {
                    String[] sts = serverTime.split(" ");
                    String[] dateParts = sts[0].split("-");
                    int month = Integer.parseInt(dateParts[1]);
                    int day1 = Integer.parseInt(dateParts[2]);
                    String mmddTime;
                    // substring(1, 2) removes the leading zero of a two-digit field below 10, so
                    // month "03" becomes "3", while day "15" is kept as it is.
                    if (month < 10) {
                        if (day1 < 10) {
                            mmddTime = dateParts[1].substring(1, 2) + "月" + dateParts[2].substring(1, 2) + "日";
                        } else {
                            mmddTime = dateParts[1].substring(1, 2) + "月" + dateParts[2] + "日";
                        }
                    } else if (month >= 10) {
                        if (day1 < 10) {
                            mmddTime = dateParts[1] + "月" + dateParts[2].substring(1, 2) + "日";
                        } else {
                            mmddTime = dateParts[1] + "月" + dateParts[2] + "日";
                        }
                    } else {
                        mmddTime = null;
                    }
                    newTime = mmddTime;
                }
            } catch (ParseException e) {
                newTime = null;
                e.printStackTrace();
            }
        }
        return newTime;
    }

    public static Spanned highLight(String text) {
        Pattern pattern = Pattern.compile("@[^\\s:：]+[:：\\s]");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String find = matcher.group();
            text = text.replace(find, "<font color=Navy>" + find + "</font>");
        }
        return Html.fromHtml(text);
    }

    /**
     * String.split drops trailing empty entries, so "a,b," gives two URLs; an empty input gives
     * one empty string.
     */
    public static String[] getImageUrl(String picUrl) {
        return picUrl.split(",");
    }

    /**
     * Uses the same pattern as highLight but leaves the text as it is and colors each matched
     * range green; the span includes the closing colon or space.
     */
    public static SpannableString light(CharSequence text) {

        SpannableString spannablestring = new SpannableString(text);

        Pattern pattern = Pattern.compile("@[^\\s:：]+[:：\\s]");

        Matcher matcher = pattern.matcher(spannablestring);

        while (matcher.find())
            spannablestring.setSpan(new ForegroundColorSpan(Color.GREEN), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannablestring;

    }

    /**
     * Keeps the part between the last slash and the last dot, so "/sdcard/voice/abc.amr" gives
     * "abc". If either character is missing, the input is returned unchanged.
     */
    public static String formatName(String mediaName) {
        if ((mediaName != null) && (!"".equals(mediaName))) {
            int startPoi = mediaName.lastIndexOf("/");
            int endPoi = mediaName.lastIndexOf(".");
            if ((startPoi != -1) && (endPoi != -1)) {
                mediaName = mediaName.substring(startPoi + 1, endPoi);
            }
        }
        return mediaName;
    }

    /**
     * Keeps the text between the first ">" and the last "<", so "<a href=x>Site</a>" gives "Site".
     */
    public static String formatSource(String source) {
        if ((source != null) && (!"".equals(source))) {
            int startPoi = source.indexOf(">");
            int endPoi = source.lastIndexOf("<");
            if ((startPoi != -1) && (endPoi != -1)) {
                source = source.substring(startPoi + 1, endPoi);
            }
        }
        return source;
    }


    /**
     * 半角转全角
     */
    public static CharSequence half2Full(String input) {
        // A space becomes U+3000. Other characters below 0x7F are shifted by 65248 (0xFEE0) into
        // the full-width block, so 'A' (0x41) becomes 0xFF21. Characters from 0x7F upward are left
        // as they are.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 截去前面的一个字符
     */
    public static String TWSubString(String str) {
        // Drops the first character; an empty string throws StringIndexOutOfBoundsException.
        str = str.substring(1, str.length());
        return str;
    }

    public static String replaceString(String body, Context context) {
        String trim = body.trim();

        // The regex removes the two-character sequences "/n", "/t" and "/r", written with a
        // forward slash. Four HTML entities are then decoded and one phrase is masked with
        // asterisks.
        String content = trim.replaceAll("/n|/t|/r", "");
        return content.replaceAll("&gt;", ">")
                .replaceAll("&lt;", "<").replaceAll("&#091;", "[").replaceAll("&#093;", "]").replace("草你妈", "***");
    }

    /**
     * Hashes the bytes of the string in the platform default charset; if any step throws, the
     * input itself is returned.
     */
    public static String md5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes());
            return byteToHexString(digest.digest());
        } catch (Exception e) {
            return content;
        }
    }

    /**
     * Each byte is masked with 0xFF to drop sign extension, padded to two digits and uppercased,
     * so -1 gives "FF" and 10 gives "0A".
     */
    public static String byteToHexString(byte[] digest) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            String str = Integer.toHexString(digest[i] & 0xFF);
            if (str.length() == 1) {
                str = "0" + str;
            }
            buffer.append(str.toUpperCase());
        }
        return buffer.toString();
    }


    /**
     * Shared by formatDate(String): the time alone for today, otherwise month and day with the
     * time.
     */
    static SimpleDateFormat fmtHHMM = new SimpleDateFormat("HH:mm");
    static SimpleDateFormat fmtMMDDHHMM = new SimpleDateFormat("MM月dd日 HH:mm");
    /**
     * Reused by getCurrDayStartTm, which overwrites its time on each call.
     */
    public static Calendar calendar = Calendar.getInstance();

    /**
     * Returns the epoch milliseconds of today's local midnight.
     */
    public static long getCurrDayStartTm() {
        // Starts from now, so the day start follows the date past midnight.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0); // controls hour of day
        calendar.set(Calendar.MINUTE, 0); // controls minute
        calendar.set(Calendar.SECOND, 0); // controls second
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * 格式化毫秒时间戳
     */
    public static String formatDate(String ctime) {
        // A null, empty or non-numeric input returns "", because the exception is caught and
        // ignored.
        String tempTimeStr = "";
        try {
            if (!TextUtils.isEmpty(ctime)) {
                long tempTime = Long.parseLong(ctime);
                long tempDayStartTime = getCurrDayStartTm();
                Date date = new Date(tempTime);
                // Only times strictly after midnight count as today, so exactly midnight gets the
                // month-day format.
                if (tempTime > tempDayStartTime) { // 今天
                    tempTimeStr = fmtHHMM.format(date);
                } else {
                    tempTimeStr = fmtMMDDHHMM.format(date);
                }
            }

        } catch (Exception e) {
        }

        return tempTimeStr;
    }
}
