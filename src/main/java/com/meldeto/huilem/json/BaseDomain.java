/*
 * Wraps a request or response payload of type T in an envelope with version, source, destination,
 * subject, creation time and status. Most constructors fill the same defaults: version "1.0",
 * destination "server", the current time in epoch milliseconds as a string, and status "0". The
 * no-argument constructor leaves from and subject unset, and setBaseData supplies them afterwards.
 * Only the seven-argument constructor takes every field from the caller.
 */
package com.meldeto.huilem.json;

import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.v2.BaseReq;

/**
 * 此类为通信HTTP包装类
 *
 * @param <T>
 */
public class BaseDomain<T> extends BaseReq {

    private String version;
    private String from;
    private String to;
    private String subject;
    // 包装HTTP之后的对应KEY
    private T content;

    /**
     * 此字段被确定为包中消息被创建的时间: 通信双方认可的全局统一时间点（此字段可为空）
     */
    private String createDate;
    //交互包当前状态
    private String status;

    /**
     * Leaves from, subject and content null; call setBaseData and setContent before the envelope
     * is used.
     */
    public BaseDomain() {

        this.version = "1.0";
        this.to = "server";
        // Epoch milliseconds as a decimal string, e.g. "1458637659000".
        this.createDate = System.currentTimeMillis() + "";
        this.status = "0";
    }

    public void setBaseData(String from, String subject) {

        this.from = from;
        this.subject = subject;
    }

    /**
     * @param version    协议版本号
     * @param from       （消息的）来源（id）（userId或classId）
     * @param to         （消息的）目的（id）（userId或classId）
     * @param subject    请求参数
     * @param content    传输内容
     * @param createDate 消息包 “@创建”时间
     * @param type       消息类型
     */
    public BaseDomain(String version, String from, String to, String subject,
                      T content, String createDate, String type) {
        // No defaults apply here; the type argument is stored in status, and null arguments stay
        // null.
        super();
        this.version = version;
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.content = content;
        this.createDate = createDate;
        this.status = type;
    }

    /**
     * 构造方法
     *
     * @param subject 请求参数
     * @param content 传输内容
     */
    public BaseDomain(String subject, T content) {
        // The source is read from ClassUData.getUserId() when the object is built, so a later
        // change of user does not update it.
        this.from = ClassUData.getUserId();
        this.content = content;
        this.subject = subject;
        this.version = "1.0";
        this.to = "server";
        this.createDate = System.currentTimeMillis() + "";
        this.status = "0";
    }

    /**
     * 构造方法
     *
     * @param from    （消息的）来源（id）（userId或classId）
     * @param subject 请求参数
     * @param content 传输内容
     */
    public BaseDomain(String from, String subject, T content) {
        this.from = from;
        this.content = content;
        this.subject = subject;
        this.version = "1.0";
        this.to = "server";
        this.createDate = System.currentTimeMillis() + "";
        this.status = "0";
    }

    /**
     * 构造方法
     *
     * @param from    （消息的）来源（id）（userId或classId）
     * @param subject 请求参数
     * @param content 传输内容
     */
    public BaseDomain(String from, String subject, T content, String msgId) {
        // Sets the same fields and defaults as the three-argument constructor.
        this.from = from;
        this.content = content;
        this.subject = subject;
        this.version = "1.0";
        this.to = "server";
        this.createDate = System.currentTimeMillis() + "";
        this.status = "0";
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * getType and setType read and write the status field, so "type" and status are the same
     * value.
     */
    public String getType() {
        return status;
    }

    public void setType(String type) {
        this.status = type;
    }

}
