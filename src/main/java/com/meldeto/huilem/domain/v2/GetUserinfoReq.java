/*
 * Builds the request for fetching user info. The user is identified by user_id in data, alongside
 * a msg_id, and wrapped in the common envelope of version, from, to, subject, createDate and
 * status strings. Callers fill each level through setters and link data into content and content
 * into the request; there are no getters.
 */
package com.meldeto.huilem.domain.v2;

public class GetUserinfoReq extends BaseReq {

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

            /**
             * Both ids are strings stored as passed, so null or empty values are not rejected
             * here.
             */
            private String user_id;
            private String msg_id;

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }
        }
    }
}
