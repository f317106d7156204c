/*
 * Request bean whose content.data carries noti_id, relay, relay_to, comment, a list of class ids
 * and msg_id, inside the usual envelope and the inherited token. Gson writes each field under its
 * Java name and skips nulls, so fields such as relay or comment can be left unset when they are
 * not needed. The static nested content classes are linked through setContent and setData.
 */
package com.meldeto.huilem.domain.v2;

import java.util.List;

public class CommentNoticeReq extends BaseReq {

    private String version;
    private String from;
    private String to;
    private String subject;
    private String createDate;
    private String status;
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

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public static class ContentEntity {

        private String type;
        private DataEntity data;

        public void setType(String type) {
            this.type = type;
        }

        public void setData(DataEntity data) {
            this.data = data;
        }

        public static class DataEntity {

            private String noti_id;
            private String relay;
            private String relay_to;
            private String comment;
            /**
             * Because this is a List, Gson writes a JSON array, e.g. ["c1","c2"] for two classes,
             * where the other requests send a single class_id string. An empty list still appears
             * as [], while a null list drops the key.
             */
            private List<String> class_id;
            private String msg_id;

            public void setNoti_id(String noti_id) {
                this.noti_id = noti_id;
            }

            public void setRelay(String relay) {
                this.relay = relay;
            }

            public void setRelay_to(String relay_to) {
                this.relay_to = relay_to;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public void setClass_id(List<String> class_id) {
                this.class_id = class_id;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }
        }
    }
}
