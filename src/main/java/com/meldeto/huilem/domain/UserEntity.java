package com.meldeto.huilem.domain;

/**
 * A user as the server sends it (login reply, init data, teacher_info).
 */
public class UserEntity {

    private String token;
    private String gender;
    private String pushflag;
    private String user_id;
    private String name;
    private String user_photo;
    private String mobile;
    private String ctime;
    private String type;
    private String user_province;
    private String user_city;
    private String user_county;
    private String school_name;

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
