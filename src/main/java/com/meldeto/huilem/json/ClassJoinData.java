/*
 * Write-only holder of the four class/join values, filled field by field through setters; any
 * value not set stays null.
 */
package com.meldeto.huilem.json;

/**
 * Data of class/join.
 */
public class ClassJoinData {

    private String child_id;
    private String user_id;
    private String class_id;
    private String msg_id;

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
