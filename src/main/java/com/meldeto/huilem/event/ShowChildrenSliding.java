package com.meldeto.huilem.event;

/**
 * 显示孩子滑动面板
 */
public class ShowChildrenSliding {
}
