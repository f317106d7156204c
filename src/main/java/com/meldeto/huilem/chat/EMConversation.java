/*
 * Holds the message list for one class conversation, or for one class and child pair, loaded from
 * ChatDao when the object is built. addMessage skips duplicate notiIds, keeps the list ordered by
 * ctime, posts a NotifierEvent on the default EventBus and can store the message as a NoticeInfo.
 * The other methods look up, flag or rewrite messages in place, and some write the change back
 * through the DAOs.
 */
package com.meldeto.huilem.chat;

import android.text.TextUtils;

import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ChatDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.event.NotifierEvent;
import com.meldeto.huilem.utils.StaticValues;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EMConversation {
	/**
	 * getAllMessages returns this same list, so changes made by callers also appear here.
	 */
	List<ChatMessage> messages;

	public EMConversation(String classId, String childId) {
		messages = ChatDao.getAllByClassIdChildId(classId, childId);

	}

	/**
	 * A message whose notiId is null never matches an existing one, so it is always appended.
	 */
	public void addMessage(ChatMessage message, boolean save, boolean autoSort) {
		// The newest entry is checked first, and the loop below then scans every entry.
		if (messages.size() > 0) {
			ChatMessage mark = messages.get(messages.size() - 1);
			if (mark.getNotiId() != null && message.getNotiId() != null
					&& mark.getNotiId().equals(message.getNotiId())) {
				return;
			}
		}
		// 避免重复添加
		boolean exist = false;
		for (ChatMessage msg : messages) {
			if (msg.getNotiId() != null && msg.getNotiId().equals(message.getNotiId())) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			messages.add(message);
			if (autoSort) {
				// Sorts ascending by ctime, which must parse as a long for every message. For
				// example, ctimes 300, 100 and 200 become 100, 200, 300.
				Collections.sort(messages, new Comparator<ChatMessage>() {

					@Override
					public int compare(ChatMessage lhs, ChatMessage rhs) {
						Long lhsTime;
						Long rhsTime;
						lhsTime = Long.parseLong(lhs.getCtime());
						rhsTime = Long.parseLong(rhs.getCtime());
						if (lhsTime > rhsTime) {
							return 1;
						} else if (lhsTime < rhsTime) {
							return -1;
						}
						return 0;

					}
				});
			}
			// The event is posted whether or not save is set, and before anything is written.
			NotifierEvent event = new NotifierEvent();
			event.setEventData(message);
			EventBus.getDefault().post(event);
			if (save) {
				// The direction is SEND only when the notice's owner id equals the logged-in user
				// id, and RECEIVE otherwise.
				NoticeInfo noticeInfo = ChatDao.convertToNoticeinfo(message);
				ChatMessage.Direct direct = ChatMessage.Direct.RECEIVE;
				if (noticeInfo.getOwnerId().equals(ClassUData.getUserId())) {
					direct = ChatMessage.Direct.SEND;
				}
				NoticeInfoDao.saveNoticeInfo(noticeInfo, false, direct, true);
			}
		}
	}

	public void addMessage(ChatMessage message, boolean save) {
		addMessage(message, save, true);
	}

	public void addMessage(ChatMessage message) {
		addMessage(message, true);
	}

	public List<ChatMessage> getAllMessages() {
		return messages;
	}

	/**
	 * Scans from the end, newest first, and returns null when no entry has that notiId.
	 */
	public ChatMessage getMessage(String msgId) {
		for (int i = messages.size() - 1; i >= 0; i--) {
			ChatMessage msg = messages.get(i);
			if (msg.getNotiId() != null && msg.getNotiId().equals(msgId)) {
				return msg;
			}
		}
		return null;
	}

	/**
	 * Returns false when the id is not in this conversation. Otherwise it flags the cached message
	 * and writes it back.
	 */
	public boolean setMessageListened(String msgId) {
		ChatMessage msg = getMessage(msgId);
		if (msg == null) {
			return false;
		} else {
			msg.setIsListened(true);
			NoticeInfo noticeInfo = ChatDao.convertToNoticeinfo(msg);
			NoticeInfoDao.update(noticeInfo);
			return true;
		}
	}

	public void clear() {
		messages.clear();
	}

	/**
	 * Any message still marked INPROGRESS is set to FAIL, and that status is written through
	 * ChatDao.
	 */
	public void handleInProgressMessage() {
		for (ChatMessage msg : messages) {
			if (msg.status == ChatMessage.Status.INPROGRESS) {
				msg.status = ChatMessage.Status.FAIL;
				ChatDao.updateStatus(msg);
			}

		}
	}

	public void changeDataSet(UserInfo user) {
		// Runs only when the logged-in user owns the class of the first message. Otherwise the
		// loop stops at index 0 and no photo changes.
		for (int i = 0; i < messages.size(); i++) {
			ChatMessage msg = messages.get(i);
			// 如果是老师且班级创建者就是登陆者，那就自己发的消息始终显示自己头像
			if (i == 0
					&& !ClassInfoDao.isOwner(msg.getClassId(), user.getUserId()))
				break;
			if (msg.getSenderId().equals(user.getUserId())) {
				msg.setPhoto(user.getPhoto());
			}
		}
	}

	public void changeDataSet(ChildInfo childInfo) {

		// A null childInfo changes nothing. Matching messages get the child attached, and their
		// photo is replaced only for TEACHER receivers.
		for (ChatMessage msg : messages) {
			if (childInfo != null && !TextUtils.isEmpty(msg.getChildId()))
				if (msg.getChildId().equals(childInfo.getChildId())) {
					msg.setChildInfo(childInfo);
					if (msg.getReceiverType().equals(StaticValues.NotifyReceiverType.TEACHER)) {
						msg.setPhoto(childInfo.getPhoto());
					}

				}
		}
	}

}
