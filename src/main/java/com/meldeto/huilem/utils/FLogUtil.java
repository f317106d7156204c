/*
 * Logging front end: e, w and i go to logcat and app.log with a level letter, saveErrorLog writes
 * a stack trace to logcat and error.log, and saveWsLog and saveXgLog write only to their files.
 * All file output passes through write, which does nothing unless App.isWriteLog is set.
 */
package com.meldeto.huilem.utils;

import android.util.Log;

import com.meldeto.huilem.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：输出到 logcat，App.isWriteLog 打开时同时追加到日志目录下的文件
 * （app.log、error.log、ws.log、xg.log）
 */
public class FLogUtil {

    private static final String TAG = "classu";

    public static void e(String msg) {
        // String.valueOf turns a null message into "null" rather than passing null to Log.
        Log.e(TAG, String.valueOf(msg));
        write("app.log", "E " + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
        write("app.log", "W " + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
        write("app.log", "I " + msg);
    }

    public static void saveErrorLog(Throwable ex) {
        Log.e(TAG, "error", ex);
        StringWriter sw = new StringWriter();
        // printStackTrace into a StringWriter captures the full trace, causes included, as one
        // string.
        ex.printStackTrace(new PrintWriter(sw));
        write("error.log", sw.toString());
    }

    public static void saveWsLog(String msg) {
        write("ws.log", msg);
    }

    public static void saveXgLog(String msg) {
        write("xg.log", msg);
    }

    /**
     * 同步写入（崩溃处理器写完即结束进程）
     */
    private static synchronized void write(String fileName, String msg) {
        if (!App.isWriteLog) {
            return;
        }
        FileWriter writer = null;
        try {
            // Opened in append mode and closed on each call; synchronized keeps lines from
            // concurrent callers from interleaving. A failed write is reported to logcat and
            // dropped.
            writer = new FileWriter(new File(PathUtil.getInstance().getLogPath(), fileName), true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "write log failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
