/*
 * Carries a notice id; the no-argument constructor leaves it null.
 */
package com.meldeto.huilem.event;

/**
 * 通知发送成功
 */
public class NoticeSendSucc {
    public String noticeId;

    public NoticeSendSucc(String noticeId) {
        this.noticeId = noticeId;
    }

    public NoticeSendSucc() {
    }
}
