/*
 * Delegates to TextHelper.md5 and returns its result unchanged.
 */
package com.meldeto.huilem.utils;

/**
 * MD5 摘要（32 位大写十六进制）
 */
public class MD5Format {

    public static String md5(String content) {
        return TextHelper.md5(content);
    }
}
