/*
 * Child record stored in child_info and keyed by a String childId that callers supply. The
 * birthday is kept as a millisecond count in text form, and getBirthdayStr turns it into a display
 * date. getRChildUsers returns an in-memory list of linked users that is created on first use, so
 * callers can add to it directly. letter and type are set only in memory.
 */
package com.meldeto.huilem.domain.db;

import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A child. letter, type and rChildUsers are not stored.
 */
@Table(name = "child_info")
public class ChildInfo {

    @Column(name = "childId", isId = true)
    private String childId;                         //孩子id

    @Column(name = "child_name")
    private String name;

    @Column(name = "child_photo")
    private String photo;

    @Column(name = "child_birthday")
    private String birthday;                        //生日,毫秒数

    private String letter;                          //拼音首字母
    private String type;                            //列表分组标记
    private List<RChildUser> rChildUsers;

    public ChildInfo() {
    }

    public ChildInfo(String childId, String name, String birthday, String photo) {
        this.childId = childId;
        this.name = name;
        this.birthday = birthday;
        this.photo = photo;
    }

    /**
     * Throws NumberFormatException when birthday is not a number of milliseconds.
     */
    public String getBirthdayStr() {
        // The pattern gives a four-digit year and a two-digit month and day in the device's
        // default time zone, e.g. "2015/03/07". A null birthday also throws NumberFormatException.
        return DateFormat.format("yyyy/MM/dd", Long.parseLong(birthday)).toString();
    }

    public List<RChildUser> getRChildUsers() {
        // The new list is stored in the field, so items added to the returned list stay with this
        // child. After setRChildUsers(null), the next call starts a fresh empty list.
        if (rChildUsers == null)
            rChildUsers = new ArrayList<RChildUser>();
        return rChildUsers;
    }

    public void setRChildUsers(List<RChildUser> rChildUsers) {
        this.rChildUsers = rChildUsers;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
