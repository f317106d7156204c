package com.meldeto.huilem.event;

/**
 * 提交报名关闭面板
 */
public class PopBack {
}
