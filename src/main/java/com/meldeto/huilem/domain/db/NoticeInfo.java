/*
 * A notice or chat message mapped to the notice_info table, with notiId as its primary key. Only
 * fields marked with Column are stored. attaches, the display names and photos, readedCount,
 * className and classIds live only in memory. Three constructors cover different sources. The
 * 14-argument one fills display data and splits a comma-joined classId. The 7-argument one creates
 * a new outgoing chat notice with a generated id and default state. The 9-argument one sets only
 * the stored columns. Serializable lets a whole notice be passed between components.
 */
package com.meldeto.huilem.domain.db;

import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.utils.StaticValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "notice_info")
public class NoticeInfo implements Serializable {
    @Column(name = "notiId",isId = true)
    private String notiId;                          //通知id

    @Column(name = "notiType")
    private String notiType;                        //通知类型
    @Column(name = "contentType")
    private String contentType;                     //内容类型

    @Column(name = "receiverType")
    private String receiverType;                    //接收者类型

    @Column(name = "classId")
    private String classId;                         //班级id

    /**
     * List form of classId; not a column, so it is rebuilt after loading from the database.
     */
    List<String> classIds;

    /**
     * When the list is null or empty, it becomes a one-element list holding classId unsplit. A row
     * loaded with classId "c1,c2" therefore yields ["c1,c2"], unlike the 14-argument constructor,
     * and a null classId yields [null].
     */
    public List<String> getClassIds() {
        if(classIds==null || classIds.size()==0){
            classIds = new ArrayList<String>();
            classIds.add(classId);
        }
        return classIds;
    }

    /**
     * Does not touch classId, so the stored column and this list can differ.
     */
    public void setClassIds(List<String> classIds) {
        this.classIds = classIds;
    }

    @Column(name = "ownerId")
    private String ownerId;                         //发布人id
    @Column(name = "content")
    private String content;                         //内容

    @Column(name = "confirmed")
    private String confirmed;                       //是否确认

    @Column(name = "ctime")
    private String ctime;                           //时间

    @Column(name = "status")
    private int status;                             //状态

    @Column(name="childId")
    private String childId;                         //孩子ID

    @Column(name="targetId")
    private String targetId;                        //来源ID

    /**
     * These fields carry no Column annotation, so they are lost when a notice is saved and read
     * back.
     */
    private Attaches attaches;
    private String targetPhoto;                    //来源头像
    private String targetName;                    //来源名字
    private String className;                    //班级名字
    private String ownerName;                     //发布人名字
    private String readedCount;                    //已读数
    private String ownerPhoto;                     //发布人头像
    /**
     * Stored as a column, unlike the display fields above.
     */
    @Column(name = "isListened")
    private boolean isListened;

    /**
     * status, childId, targetId, attaches and isListened keep their defaults (0, null, null, null,
     * false).
     */
    public NoticeInfo(String notiId, String notiType, String contentType, String receiverType, String classId, String ownerId, String content, String confirmed, String ctime, String className, String targetName, String ownerName, String readedCount, String ownerPhoto) {
        this.notiId = notiId;
        this.notiType = notiType;
        this.contentType = contentType;
        this.receiverType = receiverType;
        this.classId = classId;
        this.ownerId = ownerId;
        this.content = content;
        this.confirmed = confirmed;
        this.ctime = ctime;
        this.className = className;
        this.targetName = targetName;
        this.ownerName = ownerName;
        this.readedCount = readedCount;
        this.ownerPhoto = ownerPhoto;
        List<String> list = new ArrayList<String>();
        // "c1,c2" becomes ["c1","c2"]. A null classId leaves the list empty, which getClassIds
        // later replaces with [null].
        if(classId!=null){
            String[] split = classId.split(",");
            for(String id:split){
                list.add(id);
            }
        }
        this.classIds = list ;
    }

    /**
     * Builds a new outgoing chat notice owned by the current user, with state reset to
     * unconfirmed, created and not listened. classIds is left null, so getClassIds falls back to
     * classId.
     */
    public NoticeInfo(String contentType, String receiverType,String targetId, String classId, String content, String childId,  Attaches attaches) {
        // A random UUID in upper case with its hyphens removed, giving 32 hex characters.
        this.notiId = UUID.randomUUID().toString().toUpperCase().replace("-","");
        this.contentType = contentType;
        this.receiverType = receiverType;
        this.classId = classId;
        this.content = content;
        this.childId = childId;
        this.attaches = attaches;
        this.targetId = targetId;
        // The owner comes from ClassUData.getUserId(), which reads shared state.
        ownerId = ClassUData.getUserId();
        notiType = StaticValues.NotifyType.CHAT;
        confirmed = "0";
        // status keeps the enum's ordinal, so reordering ChatMessage.Status constants changes what
        // stored rows mean.
        status = ChatMessage.Status.CREATE.ordinal();
        // Milliseconds since the epoch, kept as a decimal string.
        ctime=System.currentTimeMillis()+"";
        isListened = false;
    }


    /**
     * Sets only the stored columns. status is 0, isListened is false, and classIds is built on
     * demand by getClassIds.
     */
    public NoticeInfo(String notiId, String notiType, String contentType, String receiverType, String classId, String ownerId, String content, String confirmed, String ctime) {
        this.notiId = notiId;
        this.notiType = notiType;
        this.contentType = contentType;
        this.receiverType = receiverType;
        this.classId = classId;
        this.ownerId = ownerId;
        this.content = content;
        this.confirmed = confirmed;
        this.ctime=ctime;
    }

    public NoticeInfo() {
    }

    public boolean isListened() {
        return isListened;
    }

    public void setListened(boolean listened) {
        isListened = listened;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Holds a ChatMessage.Status ordinal, as set by the chat constructor.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }


    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Attaches getAttaches() {
        return attaches;
    }

    public void setAttaches(Attaches attaches) {
        this.attaches = attaches;
    }

    public String getTargetPhoto() {
        return targetPhoto;
    }

    public void setTargetPhoto(String targetPhoto) {
        this.targetPhoto = targetPhoto;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getReadedCount() {
        return readedCount;
    }

    public void setReadedCount(String readedCount) {
        this.readedCount = readedCount;
    }


    public String getNotiId() {
        return notiId;
    }

    public void setNotiId(String notiId) {
        this.notiId = notiId;
    }

    public String getNotiType() {
        return notiType;
    }

    public void setNotiType(String notiType) {
        this.notiType = notiType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(String confirmed) {
        this.confirmed = confirmed;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getOwnerPhoto() {
        return ownerPhoto;
    }

    public void setOwnerPhoto(String ownerPhoto) {
        this.ownerPhoto = ownerPhoto;
    }


}
