package com.meldeto.huilem.utils.emojicon;

/**
 * One key of the emoticon keyboard: a Unicode emoji as content, or the delete key.
 */
public class EmoticonBean {
    public static final long FACE_TYPE_DEL = 1;

    private long eventType;
    private String content;

    public EmoticonBean(long eventType, String content) {
        this.eventType = eventType;
        this.content = content;
    }

    public long getEventType() {
        return eventType;
    }

    public String getContent() {
        return content;
    }
}
