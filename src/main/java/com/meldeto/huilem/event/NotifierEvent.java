/*
 * Tags a notification with one of four Event kinds plus an untyped payload; a fresh instance is a
 * new-message event with null data until the setters run.
 */
package com.meldeto.huilem.event;

/**
 * 推送监听
 * 监听新消息
 */
public class NotifierEvent {
    
    public enum Event {
        EventNewMessage,
        EventClassRemoved, //被移出班级
        EventChildOutClass, //班级移除孩子
        EventUnBindChild //取消关注
    }

    private Object eventData = null;
    private Event event = Event.EventNewMessage;

    public void setEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public void setEventData(Object data) {
        this.eventData = data;
    }

    public Object getData() {
        return eventData;
    }
}
