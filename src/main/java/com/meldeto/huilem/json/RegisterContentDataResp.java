/*
 * Holds a registration reply: msg_id, result string, message text, and a nested UserEntity with
 * the registered user's profile. All values, including the numeric-looking ones, are kept as
 * strings. The object exposes plain getters and setters and does no validation.
 */
package com.meldeto.huilem.json;

public class RegisterContentDataResp {


    /**
     * msg_id : 14581499319719azu30je7
     * result : 0
     * msg : 注册成功
     * user : see UserEntity
     */

    private String msg_id;
    /**
     * Kept as a string; the sample shows "0", so checks must compare text, not numbers.
     */
    private String result;
    private String msg;
    /**
     * token : YOUR_TOKEN
     * type : 1
     * gender : 1
     * pushflag : 0
     * ctime : 1458149931372
     * user_id
     * name
     * user_photo : head8.jpg
     * mobile
     * user_province : 320000
     * user_city : 320200
     * user_county : 320203
     * school_name
     */

    private UserEntity user;

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public UserEntity getUser() {
        return user;
    }

    /**
     * Static nested class, so it can be created without an outer RegisterContentDataResp instance.
     */
    public static class UserEntity {
        private String token;
        /**
         * gender, pushflag and type are coded values kept as strings, e.g. "1" or "0" in the
         * sample, so compare them with equals, not as integers.
         */
        private String gender;
        private String pushflag;
        private String user_id;
        private String name;
        private String user_photo;
        private String mobile;
        /**
         * Epoch milliseconds as a string, so any date arithmetic requires the caller to parse it
         * first.
         */
        private String ctime;
        private String type;
        /**
         * The region codes are plain strings with no link between them in this class; nothing
         * checks that the city and county belong to the province.
         */
        private String user_province;
        private String user_city;
        private String user_county;
        private String school_name;

        public void setToken(String token) {
            this.token = token;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setPushflag(String pushflag) {
            this.pushflag = pushflag;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUser_photo(String user_photo) {
            this.user_photo = user_photo;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setType(String type) {
            this.type = type;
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

        public String getToken() {
            return token;
        }

        public String getGender() {
            return gender;
        }

        public String getPushflag() {
            return pushflag;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getUser_photo() {
            return user_photo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCtime() {
            return ctime;
        }

        public String getType() {
            return type;
        }

        public String getUser_province() {
            return user_province;
        }

        public String getUser_city() {
            return user_city;
        }

        public String getUser_county() {
            return user_county;
        }

        public String getSchool_name() {
            return school_name;
        }
    }
}
