/*
 * Write-only holder for the registration request: each of the twelve fields is filled through its
 * own setter, none has a getter, and any field left unset stays null. The field names are
 * snake_case, in the same style as msg_id and the other request classes of this package.
 */
package com.meldeto.huilem.json;

/**
 * Data of user/register.
 */
public class RegisterContentDataReq {

    private String mobile;
    private String name;
    private String password;
    private String type;
    private String verify_code;
    private String gender;
    private String user_photo;
    private String msg_id;
    private String user_province;
    private String user_city;
    private String user_county;
    private String school_name;

    /**
     * Setters can be called in any order; each only stores its value, with no check for empty or
     * null input.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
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
}
