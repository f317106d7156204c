/*
 * Holds the content of a change-mobile-number request: the user id, the new number, the
 * verification code, and a msg_id that the constructor does not set.
 */
package com.meldeto.huilem.json;

public class ChangeMobileContentDataReq {
    /**
     * msg_id : 14654188683290h730ful4
     * user_id : 10005
     * new_mobile
     * verify_code : sdfjkl
     */

    private String msg_id;
    /**
     * Field names use the snake_case keys shown in the sample above, and the accessors keep those
     * names.
     */
    private String user_id;
    private String new_mobile;
    private String verify_code;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNew_mobile() {
        return new_mobile;
    }

    public void setNew_mobile(String new_mobile) {
        this.new_mobile = new_mobile;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    /**
     * msg_id is not assigned here and stays null until setMsg_id is called.
     */
    public ChangeMobileContentDataReq(String user_id, String new_mobile, String verify_code) {
        this.user_id = user_id;
        this.new_mobile = new_mobile;
        this.verify_code = verify_code;
    }
}
