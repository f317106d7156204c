/*
 * Holds the fields of a verification-code request: the mobile number, a flag, a creation time, the
 * verify_client value and a msg_id. Each is set and read through plain accessors with no checks.
 */
package com.meldeto.huilem.domain.v2;

public class GetVerifyCodeReq extends BaseReq {

    /**
     * Every field is a String, including createTime, so the time format is left to the caller and
     * is not checked here.
     */
    private String flag;
    private String mobile;
    private String createTime;
    private String verify_client;
    private String msg_id;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setVerify_client(String verify_client) {
        this.verify_client = verify_client;
    }

    public String getFlag() {
        return flag;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getVerify_client() {
        return verify_client;
    }


}
