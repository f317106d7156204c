/*
 * Holds the nested class record of a class-creation reply as strings: id, name, creation time,
 * owner id and owner name, plus a msg_id.
 */
package com.meldeto.huilem.json;

public class ClassCreateContentDataClassu {

    /**
     * Every field is a String, including ctime, which in the sample reply is epoch milliseconds,
     * so any numeric use needs parsing by the caller.
     */
    private String msg_id;
    private String owner;
    private String owner_name;
    private String class_id;
    private String ctime;
    private String class_name;
    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

}
