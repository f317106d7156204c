/*
 * Carries a class id, null when built with the no-argument constructor.
 */
package com.meldeto.huilem.event;

/**
 * 通知列表刷新
 */
public class NotifyList {
    public String classId;

    public NotifyList(String classId) {
        this.classId = classId;
    }

    public NotifyList() {
    }
}
