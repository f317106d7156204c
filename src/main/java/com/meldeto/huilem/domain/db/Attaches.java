/*
 * Persistent attachment row mapped by xUtils to the attaches table, with each annotated field
 * stored under the column name given in its annotation. Every value except id is held as a String,
 * so readers must parse times, durations and picture sizes themselves. An attachment is linked to
 * its notice only through the noti_id string, and batch groups attachments further. Objects are
 * filled either through the five-argument constructor plus setters or by xUtils when reading rows.
 */
package com.meldeto.huilem.domain.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Attachment of a notice or chat message. Serializable because it travels inside NoticeInfo.
 */
@Table(name = "attaches")
public class Attaches implements Serializable {

    /**
     * isId marks this as the table key; a freshly built Attaches holds 0 here.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "noti_id")
    private String noti_id;                         //通知id

    @Column(name = "type")
    private String type;                            //image / record

    @Column(name = "url")
    private String url;                             //远程地址

    @Column(name = "localPath")
    private String localPath;                       //本地路径

    @Column(name = "ctime")
    private String ctime;

    @Column(name = "batch")
    private String batch;                           //批次id

    @Column(name = "record_time")
    private String record_time;                     //录音时长

    @Column(name = "pic_width")
    private String pic_width;

    @Column(name = "pic_height")
    private String pic_height;

    /**
     * No-argument constructor, which xUtils uses to create objects for the rows it reads.
     */
    public Attaches() {
    }

    /**
     * Leaves localPath, record_time, pic_width and pic_height null and id at 0, so callers must
     * set those through the setters when they are needed.
     */
    public Attaches(String noti_id, String type, String url, String ctime, String batch) {
        this.noti_id = noti_id;
        this.type = type;
        this.url = url;
        this.ctime = ctime;
        this.batch = batch;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNoti_id() {
        return noti_id;
    }

    public void setNoti_id(String noti_id) {
        this.noti_id = noti_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getPic_width() {
        return pic_width;
    }

    public void setPic_width(String pic_width) {
        this.pic_width = pic_width;
    }

    public String getPic_height() {
        return pic_height;
    }

    public void setPic_height(String pic_height) {
        this.pic_height = pic_height;
    }
}
