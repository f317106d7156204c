/*
 * Holds the content of a class-creation reply: a msg_id, a result string, a nested classu object
 * whose type the caller picks through T, and the creation time, owner and class name as strings.
 */
package com.meldeto.huilem.json;

public class ClassCreateContentData<T> {

    /**
     * msg_id : 14630216236165uw7j4f29
     * result : 0
     * classu : {"class_id":"56f3735b0ffd5b367dbb0096","ctime":"1458637659000","class_name":"...","owner":"50001","owner_name":"..."}
     * ctime : 1458637659000
     * owner : 50001
     * owner_name
     * class_name
     */

    private String msg_id;
    /**
     * Kept as a string; the sample shows "0", so callers compare it as text, not as a number.
     */
    private String result;
    /**
     * Generic so the caller chooses the nested class type; ClassCreateContentDataClassu has fields
     * for all five keys in the sample's classu object.
     */
    private T classu;
    /**
     * Epoch milliseconds as a string, as in the sample value.
     */
    private String ctime;
    private String owner;
    private String owner_name;
    private String class_name;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public T getClassu() {
        return classu;
    }

    public void setClassu(T classu) {
        this.classu = classu;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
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

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

}
