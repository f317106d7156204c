/*
 * String codes "0" to "4" for content kinds; as strings, they are compared with equals rather than
 * ==.
 */
package com.meldeto.huilem.utils;

public class ContentType {
    /**
     * 快捷文本（语音转化的文字）
     */
    public static final String QUICK_RECORD ="0";
    /**
     * 快捷图片（正面）
     */
    public static final String QUICK_PHOTO ="1";
    /**
     * 纯文字
     */
    public static final String TEXT_ONLY ="2";
    /** 图片或者纯文字*/
    public static final String PHOTO_OR_NOTEXT="4";
    /** 语音或者纯文字*/
    public static final String RECORD_OR_NOTEXT="3";
}
