/*
 * Holds the four request values; three are fixed by the constructor, while msg_id stays null until
 * its setter is called afterwards, and no field has a getter.
 */
package com.meldeto.huilem.json;

/**
 * Data of user/change_password. Keys: msg_id, user_id, current_password, new_password.
 */
public class ChangePwdContentDataReq {

    private String msg_id;
    private String user_id;
    private String current_password;
    private String new_password;

    public ChangePwdContentDataReq(String user_id, String current_password, String new_password) {
        this.user_id = user_id;
        this.current_password = current_password;
        this.new_password = new_password;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
