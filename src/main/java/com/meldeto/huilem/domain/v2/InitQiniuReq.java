/*
 * Builds the request that asks for Qiniu upload settings: the shared envelope plus a content whose
 * data holds only a msg_id. Its nested types are named ContentBean and DataBean rather than
 * ContentEntity and DataEntity, but they are filled and linked the same way, through setData and
 * setContent.
 */
package com.meldeto.huilem.domain.v2;

public class InitQiniuReq extends BaseReq {

    private String version;
    private String from;
    private String to;
    private String subject;
    private String createDate;
    private String status;
    private ContentBean content;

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

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {

        private String type;
        private DataBean data;

        public void setType(String type) {
            this.type = type;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            /**
             * msg_id is the only payload; there is no user field to set.
             */
            private String msg_id;

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }
        }
    }
}
