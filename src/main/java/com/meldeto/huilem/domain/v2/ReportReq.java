/*
 * Builds a request that reports the client's device details for a user: the shared envelope plus
 * data with user id, client version, device id, device token, phone type, client name and msg_id.
 * Parts are created, filled through setters and linked with setData and setContent. Only
 * createDate can be read back.
 */
package com.meldeto.huilem.domain.v2;

public class ReportReq extends BaseReq {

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

    /**
     * Returns what setCreateDate stored, or null if it was never called.
     */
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

            private String user_id;
            /**
             * client_ver is a string, so a value such as 2.10.1 is kept as text and never compared
             * numerically here.
             */
            private String client_ver;
            private String device_id;
            /**
             * device_token and device_id are separate fields; setting one leaves the other
             * unchanged.
             */
            private String device_token;
            /**
             * phone_type and client_name are free strings with no list of allowed values checked.
             */
            private String phone_type;
            private String client_name;
            private String msg_id;

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setClient_ver(String client_ver) {
                this.client_ver = client_ver;
            }

            public void setDevice_id(String device_id) {
                this.device_id = device_id;
            }

            public void setDevice_token(String device_token) {
                this.device_token = device_token;
            }

            public void setPhone_type(String phone_type) {
                this.phone_type = phone_type;
            }

            public void setClient_name(String client_name) {
                this.client_name = client_name;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }
        }
    }
}
