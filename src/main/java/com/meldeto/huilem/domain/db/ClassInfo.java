/*
 * Class record stored in class_info, holding the class name, creation time and owner id. The
 * owner's full UserInfo, the created/joined flag and the adapter row type exist only in memory.
 * flag and type are public fields that callers read and write directly, without accessors.
 */
package com.meldeto.huilem.domain.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A class. userInfo, flag and type are not stored.
 */
@Table(name = "class_info")
public class ClassInfo {

    @Column(name = "classId", isId = true)
    private String classId;                         //班级id

    @Column(name = "class_name")
    private String className;

    @Column(name = "owner")
    private String owner;                           //创建人(老师)id

    @Column(name = "ctime")
    private String ctime;

    /**
     * Set separately from owner; nothing in this class keeps the two consistent.
     */
    private UserInfo userInfo;                      //创建人

    /**
     * 1 = created by the current user, 0 = joined (set by ClassInfoDao).
     */
    public int flag;

    /**
     * MenuAdapter view type of the row.
     */
    public int type;

    public ClassInfo() {
    }

    /**
     * Leaves userInfo null and both flag and type at 0, so a class built here counts as joined
     * until flag is set to 1.
     */
    public ClassInfo(String classId, String className, String ctime, String owner) {
        this.classId = classId;
        this.className = className;
        this.ctime = ctime;
        this.owner = owner;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
