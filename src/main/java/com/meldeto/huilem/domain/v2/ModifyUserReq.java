/*
 * Builds a request to change a user's profile: the shared envelope strings plus data naming the
 * user, the new name, photo, province, city, county and school name, and a msg_id. Each level is
 * created, filled through setters and linked with setData and setContent. There are no getters, so
 * nothing here reads the values back.
 */
package com.meldeto.huilem.domain.v2;

public class ModifyUserReq extends BaseReq {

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
             * No flag records which fields were set, so a field left unset and one set to null
             * look the same.
             */
            private String user_id;
            private String name;
            /**
             * user_photo is a plain string with no format check, so whatever is passed is kept as
             * is.
             */
            private String user_photo;
            private String user_province;
            /**
             * Province, city and county are three independent strings; nothing ties them together
             * or checks that they match.
             */
            private String user_city;
            private String user_county;
            private String school_name;
            private String msg_id;

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUser_photo(String user_photo) {
                this.user_photo = user_photo;
            }

            public void setUser_province(String user_province) {
                this.user_province = user_province;
            }

            public void setUser_city(String user_city) {
                this.user_city = user_city;
            }

            public void setUser_county(String user_county) {
                this.user_county = user_county;
            }

            public void setSchool_name(String school_name) {
                this.school_name = school_name;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }
        }
    }
}
