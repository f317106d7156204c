/*
 * A row in send_notice_info keyed by an int id, pairing a local picture path and its URL with a
 * stored ws payload string.
 */
package com.meldeto.huilem.domain.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "send_notice_info")
public class SendNoticeInfo {

    @Column(name = "id",isId = true)
    private int id;

    @Column(name = "picLocal")
    private String picLocal;                         //本地路径

    @Column(name = "picUrl")
    private String picUrl;                           //图片url

    @Column(name = "wsGson")
    private String wsGson;                           //上传数据的ws gson

    public SendNoticeInfo(){

    }

    /**
     * picUrl starts as "" rather than null, so string checks on a fresh row need no null test.
     */
    public SendNoticeInfo(String picLocal, String wsGson) {
        this.picLocal = picLocal;
        this.picUrl = "";
        this.wsGson = wsGson;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicLocal() {
        return picLocal;
    }

    public void setPicLocal(String picLocal) {
        this.picLocal = picLocal;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWsGson() {
        return wsGson;
    }

    public void setWsGson(String wsGson) {
        this.wsGson = wsGson;
    }
}
