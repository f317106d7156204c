package com.meldeto.huilem.event;

/**
 * 显示引导面板
 */
public class ShowMenuGuide {
}
