/*
 * Keeps one process-wide cache of EMConversation objects, created on first use. Each is keyed by
 * class id, or by "classId/childId" for a per-child thread. An incoming message goes to the
 * class-wide conversation and to any matching child conversations, but it is saved only once. The
 * bulk methods pass clearing, status fixes and profile updates on to every cached conversation.
 */
package com.meldeto.huilem.chat;

import android.text.TextUtils;

import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.utils.StaticValues;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMConversationManager {
	private static EMConversationManager instance = new EMConversationManager();
	/**
	 * A key of "classId" holds the whole class, and "classId/childId" holds one child within it.
	 */
	private Hashtable<String, EMConversation> tempConversations = new Hashtable<String, EMConversation>();

	public static EMConversationManager getInstance() {
		return instance;
	}

	public void addMessage(ChatMessage message, boolean save) {
		ClassInfo classInfo = ClassInfoDao.findByClassId(message.getClassId());
		String childId = null;
		// A child id is chosen only when the current user owns the class. It is the message's own
		// childId, or else the first target id for CHILD receivers. For any other user, childId
		// stays null.
		if (classInfo.getOwner().equals(ClassUData.getUserId())) {// 接收者是老师
			if (!TextUtils.isEmpty(message.getChildId())) {
				childId = message.getChildId();
			} else if (message.getReceiverType().equals(StaticValues.NotifyReceiverType.CHILD)
					&& message.getTargetIds().size() > 0) {
				childId = message.getTargetIds().get(0);
			}
		}
		List<EMConversation> list = getConversations(message.getClassId(),
				childId);
		// 只在第一个会话中保存到数据库
		boolean temp = save;
		// Index 0 is always the class-wide conversation, so only it may save. For example, keys
		// "c1" and "c1/k9" both get the message, but there is a single database write.
		for (int i = 0; i < list.size(); i++) {
			EMConversation conversation = list.get(i);
			conversation.addMessage(message, temp);
			if (i == 0)
				temp = false;
		}
	}

	public EMConversation getConversation(String classId, String childId,
			boolean isTeacher) {

		// Non-teachers always get the class-wide conversation, and their childId is dropped.
		return getConversation(classId, isTeacher ? childId : null);
	}

	private List<EMConversation> getConversations(String classId, String childId) {
		List<String> keys = new ArrayList<String>();
		keys.add(classId);
		// With a child id, the keys are the class and that one child. Without one, every cached
		// child thread of the class is added, for example "c1/k9" and "c1/k3".
		if (!TextUtils.isEmpty(childId)) {
			keys.add(classId + "/" + childId);
		} else {
			for (String k : tempConversations.keySet()) {
				String[] result = k.split("/");
				if (result.length == 2 && result[0].equals(classId))
					keys.add(k);
			}
		}
		return getConversations(classId, childId, keys);

	}

	private List<EMConversation> getConversations(String classId,
			String childId, List<String> keys) {
		List<EMConversation> conversations = new ArrayList<EMConversation>();
		for (String key : keys) {
			EMConversation conversation = tempConversations
					.get(key);
			if (conversation == null) {
				// A slash key can be missing here only when childId is non-empty, because
				// otherwise those keys were taken from the map itself.
				if (!key.contains("/"))
					conversation = new EMConversation(classId, null);
				else
					conversation = new EMConversation(classId, childId);
				tempConversations.put(key, conversation);
			}
			conversations.add(conversation);
		}
		return conversations;
	}

	protected EMConversation getConversation(String classId, String childId) {
		String key = classId;
		if (!TextUtils.isEmpty(childId))
			key += "/" + childId;
		EMConversation conv = tempConversations.get(key);
		if (conv == null) {
			conv = new EMConversation(classId, childId);
			tempConversations.put(key, conv);
		}
		// Runs on every fetch, not only on creation, so leftover INPROGRESS messages become FAIL
		// each time.
		conv.handleInProgressMessage();
		return conv;
	}

	/**
	 * Each cached list is emptied before the map is dropped, so lists already handed out through
	 * getAllMessages are emptied too.
	 */
	public void clear() {
		for (EMConversation emConversation : tempConversations.values()) {
			emConversation.clear();
		}
		tempConversations.clear();
	}

	public void handleInProgressMessage() {
		for (EMConversation emConversation : tempConversations.values()) {
			emConversation.handleInProgressMessage();
		}
	}

	public void changeDataSet(UserInfo user) {
		for (EMConversation emConversation : tempConversations.values()) {
			emConversation.changeDataSet(user);
		}
	}

	public void changeDataSet(ChildInfo childInfo) {
		for (EMConversation emConversation : tempConversations.values()) {
			emConversation.changeDataSet(childInfo);
		}
	}

}
