package com.meldeto.huilem.event;

/**
 * 通知列表刷新
 */
public class NotifyList {
    public String classId;

    /**
     * The argument is stored as the class id, whatever its parameter name.
     */
    public NotifyList(String msg) {
        this.classId = msg;
    }

    public NotifyList() {
    }
}
