package com.meldeto.huilem.event;

/**
 * 新增通知界面finish事件
 */
public class EventNewNoticeActivityFinish {
}
