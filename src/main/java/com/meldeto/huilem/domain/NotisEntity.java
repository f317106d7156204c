/*
 * Plain data holder for one notice: its type and content type, the message, notice, child and
 * class ids, the receiver type, the owner, the text content, a confirmed marker, a numeric
 * creation time, a list of AttachesEntity items and a list of MemberReadedEntity entries. Setters
 * store their argument unchanged and getters return it with no checks, so any object field can be
 * null and ctime is 0 until set.
 */
package com.meldeto.huilem.domain;

import java.util.List;

public class NotisEntity {
    private String noti_type;
    private String content_type;

    private String msg_id;

    private String child_id;

    private String receiver_type;
    private String owner;
    private String class_id;
    private List<AttachesEntity> attaches;
    /**
     * Numeric creation time, 0 until setCtime runs, since that setter is its only writer.
     */
    private long ctime;

    private String content;
    /**
     * Held as a String rather than a boolean, so its values are whatever text the caller stores.
     */
    private String confirmed;
    private String noti_id;

    /**
     * Each entry holds only a child id, and setMember_readed stores the list by reference.
     */
    private List<MemberReadedEntity> member_readed;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }


    public String getChild_id() {
        return child_id;
    }

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    public void setNoti_type(String noti_type) {
        this.noti_type = noti_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }


    public void setReceiver_type(String receiver_type) {
        this.receiver_type = receiver_type;
    }


    public void setOwner(String owner) {
        this.owner = owner;
    }


    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public void setConfirmed(String confirmed) {
        this.confirmed = confirmed;
    }

    public void setNoti_id(String noti_id) {
        this.noti_id = noti_id;
    }

    public void setAttaches(List<AttachesEntity> attaches) {
        this.attaches = attaches;
    }

    public void setMember_readed(List<MemberReadedEntity> member_readed) {
        this.member_readed = member_readed;
    }

    public String getNoti_type() {
        return noti_type;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getReceiver_type() {
        return receiver_type;
    }

    public String getOwner() {
        return owner;
    }

    public String getClass_id() {
        return class_id;
    }

    public long getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }

    public String getConfirmed() {
        return confirmed;
    }

    public String getNoti_id() {
        return noti_id;
    }

    public List<AttachesEntity> getAttaches() {
        return attaches;
    }

    public List<MemberReadedEntity> getMember_readed() {
        return member_readed;
    }


    /**
     * Entry of member_readed carrying a single child id string, null until setChild_id runs.
     */
    public static class MemberReadedEntity {
        private String child_id;

        public void setChild_id(String child_id) {
            this.child_id = child_id;
        }

        public String getChild_id() {
            return child_id;
        }
    }
}
