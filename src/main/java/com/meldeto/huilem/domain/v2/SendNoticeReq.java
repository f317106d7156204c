/*
 * Holds an outgoing notice message. The envelope carries version, sender, recipient, subject,
 * creation date and status. Its content holds a data entity with the owner, the notice and content
 * types, the receiver type, the message text, lists of class ids and target ids, the attachments
 * and a msg_id. All nested classes are static, and each accessor reads or writes one field without
 * checks.
 */
package com.meldeto.huilem.domain.v2;

import com.meldeto.huilem.domain.AttachesEntity;

import java.util.List;

public class SendNoticeReq extends BaseReq {

    /**
     * The notice text itself lives in content.data.content, a String, not in this field.
     */
    private ContentEntity content;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public ContentEntity getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Declared after the accessors that use them; placement does not change access.
     */
    private String version;
    private String from;
    private String to;
    private String subject;
    private String createDate;
    private String status;

    public static class ContentEntity {

        public void setType(String type) {
            this.type = type;
        }

        public void setData(DataEntity data) {
            this.data = data;
        }

        public String getType() {
            return type;
        }

        public DataEntity getData() {
            return data;
        }

        private String type;
        private DataEntity data;

        public static class DataEntity {


            private String owner;
            private String noti_type;

            public String getMsg_id() {
                return msg_id;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }

            private String content_type;
            private String msg_id;
            private String receiver_type;
            private String content;
            /**
             * class_id and target_id are lists despite their singular names, so one notice can
             * address several classes or targets; either stays null unless set.
             */
            private List<String> class_id;
            private List<String> target_id;
            private List<AttachesEntity> attaches;

            public void setOwner(String owner) {
                this.owner = owner;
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

            public void setContent(String content) {
                this.content = content;
            }

            /**
             * Stores the caller's list itself, so later changes to that list alter what this
             * request holds.
             */
            public void setClass_id(List<String> class_id) {
                this.class_id = class_id;
            }

            public void setTarget_id(List<String> target_id) {
                this.target_id = target_id;
            }

            /**
             * Likewise keeps the given list of AttachesEntity objects without copying.
             */
            public void setAttaches(List<AttachesEntity> attaches) {
                this.attaches = attaches;
            }

            public String getOwner() {
                return owner;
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

            public String getContent() {
                return content;
            }

            public List<String> getClass_id() {
                return class_id;
            }

            public List<String> getTarget_id() {
                return target_id;
            }

            public List<AttachesEntity> getAttaches() {
                return attaches;
            }


        }
    }
}
