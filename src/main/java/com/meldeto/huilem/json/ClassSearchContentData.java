package com.meldeto.huilem.json;

/**
 * Data of class/find. type is the user type; T is unused, as in ClassCreateContentData.
 */
public class ClassSearchContentData<T> {

    private String class_id;
    private String type;
    private String msg_id;

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
