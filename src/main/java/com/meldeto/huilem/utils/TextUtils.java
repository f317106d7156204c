/*
 * Reports whether a character sequence is null or has zero length; whitespace-only text counts as
 * non-empty.
 */
package com.meldeto.huilem.utils;

import android.support.annotation.Nullable;

/**
 * 字符串工具类   模拟系统的系统的字符串工具类
 */
public class TextUtils {

    public static boolean isEmpty(@Nullable CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
}
