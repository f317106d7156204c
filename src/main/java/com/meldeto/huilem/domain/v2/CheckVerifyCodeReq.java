/*
 * Request bean carrying a mobile number, verify_code and msg_id in content.data, together with the
 * envelope fields and the inherited token, all serialized by Gson under their Java names. The
 * content classes are static nested classes, so they are built with new
 * CheckVerifyCodeReq.ContentEntity() and need no request instance. Only setters exist; fields left
 * unset stay null and, with Gson's default settings, are left out of the JSON.
 */
package com.meldeto.huilem.domain.v2;

public class CheckVerifyCodeReq extends BaseReq {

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

            private String mobile;
            private String verify_code;
            private String msg_id;

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setVerify_code(String verify_code) {
                this.verify_code = verify_code;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }
        }
    }
}
