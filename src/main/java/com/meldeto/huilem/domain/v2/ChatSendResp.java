/*
 * Describes the reply to a sent message as a mutable bean tree. ChatSendResp holds header strings
 * including msg_id, createDate and status, plus a ContentEntity with a type and a DataEntity.
 * DataEntity holds result and msg strings and a list of NotisEntity records. Each NotisEntity
 * repeats much of ChatSendReq.DataEntity, but it adds ctime, confirmed and member_readed and holds
 * class_id as one string. Every type has a no-argument constructor and a getter and setter per
 * field; nothing is validated or computed.
 */
package com.meldeto.huilem.domain.v2;

import com.meldeto.huilem.domain.AttachesEntity;

import java.util.List;

public class ChatSendResp {

    private String version;
    private String msg_id;
    private String from;
    private String to;
    private String subject;
    /**
     * Null until setContent runs; the nested objects are never created here, so reads down the
     * chain need a null check at each level.
     */
    private ContentEntity content;
    private String createDate;
    private String status;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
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

    public String getMsg_id() {
        return msg_id;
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

        public static class DataEntity {

            private String msg;
            private String result;
            /**
             * Null until set; a reply with no records may carry either null or an empty list, and
             * this class does not turn one into the other.
             */
            private List<NotisEntity> notis;

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public void setNotis(List<NotisEntity> notis) {
                this.notis = notis;
            }

            public String getResult() {
                return result;
            }

            public List<NotisEntity> getNotis() {
                return notis;
            }

            /**
             * Static nested, so instances are created without any enclosing ChatSendResp or
             * DataEntity.
             */
            public static class NotisEntity {

                private String owner;
                private String noti_type;
                private String content_type;
                private String receiver_type;
                private String content;
                private List<String> target_id;
                /**
                 * A single String here, while the request side holds class_id as List<String>.
                 */
                private String class_id;
                private String noti_id;
                /**
                 * A primitive long, so an unset value reads as 0 rather than null.
                 */
                private long ctime;
                /**
                 * A String, not a boolean, so any check on it is a text comparison left to
                 * callers.
                 */
                private String confirmed;
                private List<String> child_id;
                private List<AttachesEntity> attaches;
                /**
                 * With the wildcard element type, elements come back as Object through
                 * getMember_readed, and callers must check the runtime type before casting. Per
                 * the language rules, nothing but null can be added to a List<?> reference.
                 */
                private List<?> member_readed;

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

                public void setNoti_id(String noti_id) {
                    this.noti_id = noti_id;
                }

                public void setConfirmed(String confirmed) {
                    this.confirmed = confirmed;
                }

                public void setTarget_id(List<String> target_id) {
                    this.target_id = target_id;
                }

                public void setChild_id(List<String> child_id) {
                    this.child_id = child_id;
                }

                public void setAttaches(List<AttachesEntity> attaches) {
                    this.attaches = attaches;
                }

                /**
                 * Accepts a list of any element type and stores the reference as given, without
                 * copying.
                 */
                public void setMember_readed(List<?> member_readed) {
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

                public String getNoti_id() {
                    return noti_id;
                }

                public String getConfirmed() {
                    return confirmed;
                }

                public List<String> getTarget_id() {
                    return target_id;
                }

                public List<String> getChild_id() {
                    return child_id;
                }

                public List<AttachesEntity> getAttaches() {
                    return attaches;
                }

                public List<?> getMember_readed() {
                    return member_readed;
                }
            }
        }
    }
}
