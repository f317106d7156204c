/*
 * User record stored in user_info and keyed by a String userId that callers supply. The
 * six-argument constructor fills the identity and contact fields. The ten-argument constructor
 * chains to it and then adds province, city, county and school, so those four stay null for users
 * built the short way. All values, including gender and type, are Strings, so any coding of them
 * lives in callers. Changing a column string changes which table column is read and written.
 */
package com.meldeto.huilem.domain.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A user. Column names are fixed: ClassUData reads them by name and BaseDao adds the last four on
 * upgrade.
 */
@Table(name = "user_info")
public class UserInfo {

    @Column(name = "userId", isId = true)
    private String userId;

    @Column(name = "user_name")
    private String name;

    @Column(name = "user_photo")
    private String photo;

    @Column(name = "mobile")
    private String mobile;

    @Column(name = "gender")
    private String gender;

    @Column(name = "type")
    private String type;                            //用户类型

    @Column(name = "province")
    private String province;

    @Column(name = "city")
    private String city;

    @Column(name = "county")
    private String county;

    @Column(name = "school")
    private String school;

    public UserInfo() {
    }

    /**
     * Leaves province, city, county and school null.
     */
    public UserInfo(String userId, String name, String photo, String mobile, String gender, String type) {
        this.userId = userId;
        this.name = name;
        this.photo = photo;
        this.mobile = mobile;
        this.gender = gender;
        this.type = type;
    }

    /**
     * Calls the six-argument constructor first, so the shared fields are set the same way on both
     * paths, then adds the location and school fields.
     */
    public UserInfo(String userId, String name, String photo, String mobile, String gender, String type, String province, String city, String county, String school) {
        this(userId, name, photo, mobile, gender, type);
        this.province = province;
        this.city = city;
        this.county = county;
        this.school = school;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
