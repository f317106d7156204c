/*
 * Describes an outgoing message request as a mutable bean tree. ChatSendReq holds header strings
 * plus createDate and status, and a ContentEntity. ContentEntity holds a type and a DataEntity,
 * which carries the message text, its type strings, three id lists and a list of AttachesEntity.
 * The class extends BaseReq, so whatever BaseReq declares is inherited alongside these fields. A
 * caller fills it top-down by creating DataEntity, passing it to ContentEntity.setData, then
 * passing that to setContent; no method here checks that any field is set.
 */
package com.meldeto.huilem.domain.v2;

import com.meldeto.huilem.domain.AttachesEntity;

import java.util.List;

/**
 * Has no msg_id at the top level; the only msg_id in this request lives on DataEntity.
 */
public class ChatSendReq extends BaseReq {

    private String version;
    private String from;
    private String to;
    private String subject;
    private ContentEntity content;
    /**
     * Kept as a String, so no date format is enforced or parsed here.
     */
    private String createDate;
    private String status;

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

    public static class ContentEntity {

        private DataEntity data;
        private String type;

        public void setData(DataEntity data) {
            this.data = data;
        }

        public void setType(String type) {
            this.type = type;
        }

        public DataEntity getData() {
            return data;
        }

        public String getType() {
            return type;
        }

        /**
         * Static nested, so it can be created with new ChatSendReq.ContentEntity.DataEntity() and
         * needs no enclosing instance.
         */
        public static class DataEntity {

            private String owner;
            private String noti_type;
            private String content_type;
            private String receiver_type;
            private String content;
            /**
             * target_id, class_id and child_id are all List<String> here, whereas
             * ChatSendResp.NotisEntity holds class_id as a single String. A value cannot be
             * assigned across without converting between a list and one string.
             */
            private List<String> target_id;
            private List<String> class_id;
            private List<String> child_id;
            private String noti_id;
            private String msg_id;
            /**
             * Written with the fully qualified name, but it is the same AttachesEntity type the
             * import names, which is why getAttaches can declare List<AttachesEntity>.
             */
            private List<com.meldeto.huilem.domain.AttachesEntity> attaches;


            public String getNoti_id() {
                return noti_id;
            }

            public void setNoti_id(String noti_id) {
                this.noti_id = noti_id;
            }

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

            public void setClass_id(List<String> class_id) {
                this.class_id = class_id;
            }

            public void setTarget_id(List<String> target_id) {
                this.target_id = target_id;
            }

            public List<String> getChild_id() {
                return child_id;
            }

            public void setChild_id(List<String> child_id) {
                this.child_id = child_id;
            }

            /**
             * Keeps the caller's list reference without copying; null and an empty list are stored
             * as given and stay distinct.
             */
            public void setAttaches(List<com.meldeto.huilem.domain.AttachesEntity> attaches) {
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

            public String getMsg_id() {
                return msg_id;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }
        }
    }
}
