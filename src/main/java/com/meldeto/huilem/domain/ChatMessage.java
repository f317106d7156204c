/*
 * Mutable model of one chat notice. It holds ids, types, times and content as strings, plus linked
 * child, sender and attachment objects. Status and direct are public fields that the conversation
 * code writes directly, and that code reads ctime as a number when sorting. Status carries an int
 * code, which valueOf(int) maps back.
 */
package com.meldeto.huilem.domain;

import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.db.UserInfo;

import java.util.List;

public class ChatMessage {
	/**
	 * Serves as the key when conversations remove duplicates and look messages up. It may be null.
	 */
	private String notiId;
	private String notiType;
	private String contentType;
	private String receiverType;
	private String classId;
	private String childId;
	private RChildUser rChildUser;
	private boolean isListened;
	private ChildInfo childInfo;
	private String photo;
	private String senderId;
	private String confirmed;
	/**
	 * Stored as a string, but it must hold a value parseable as a long wherever conversations sort
	 * by it.
	 */
	private String ctime;
	private String content;
	private Attaches attaches;
	private UserInfo sender;
	/**
	 * For CHILD receivers, the first entry stands in as the child id when none is set.
	 */
	private List<String> targetIds;
	public enum Status {
		/**
		 * Uses codes 0 to 3 in declaration order, and value() returns the code.
		 */
		SUCCESS(0), FAIL(1), INPROGRESS(2), CREATE(3);
		int value = 0;

		private Status(int value) {
			this.value = value;
		}

		/**
		 * Any code outside 0 to 2 maps to CREATE, so 3 and 7 both give CREATE. This overloads the
		 * enum's built-in valueOf(String).
		 */
		public static Status valueOf(int value) {
			switch (value) {
			case 0:
				return SUCCESS;
			case 1:
				return FAIL;
			case 2:
				return INPROGRESS;
			default:
				return CREATE;
			}
		}

		public int value() {
			return value;
		}
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/**
	 * Public and written directly. Conversations change INPROGRESS to FAIL whenever they are
	 * fetched.
	 */
	public Status status;
	/**
	 * 消息是收到的还是发出的
	 */
	public Direct direct;

	/**
	 * Marked transient, so serializers that honor the modifier skip it. It has no getter or
	 * setter.
	 */
	public transient int progress;

	public List<String> getTargetIds() {
		return targetIds;
	}

	public void setTargetIds(List<String> targetIds) {
		this.targetIds = targetIds;
	}

	public boolean isListened() {
		return isListened;
	}

	public void setIsListened(boolean listened) {
		this.isListened = listened;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public RChildUser getrChildUser() {
		return rChildUser;
	}

	public void setrChildUser(RChildUser rChildUser) {
		this.rChildUser = rChildUser;
	}

	public ChildInfo getChildInfo() {
		return childInfo;
	}

	public void setChildInfo(ChildInfo childInfo) {
		this.childInfo = childInfo;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public Attaches getAttaches() {
		return attaches;
	}

	public void setAttaches(Attaches attaches) {
		this.attaches = attaches;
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

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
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

	public UserInfo getSender() {
		return sender;
	}

	public void setSender(UserInfo sender) {
		this.sender = sender;
	}

}
