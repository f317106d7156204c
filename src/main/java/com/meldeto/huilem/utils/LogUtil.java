/*
 * Thin wrappers over android.util.Log. The one-argument error and warning forms log under the
 * fixed TAG, while d always takes a tag from the caller.
 */
package com.meldeto.huilem.utils;

import android.util.Log;

/**
 * logcat 日志
 */
public class LogUtil {

    private static final String TAG = "classu";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
