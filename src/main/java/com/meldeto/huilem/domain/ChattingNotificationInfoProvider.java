/*
 * Supplies ClassNotifier with data for chat notifications. Only the launch intent is built, and
 * the text and icon callbacks return null or 0.
 */
package com.meldeto.huilem.domain;

import android.content.Intent;

import com.meldeto.huilem.App;
import com.meldeto.huilem.activity.ChatActivity;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.db.RChildUser;

public class ChattingNotificationInfoProvider implements
		ClassNotifier.HXNotificationInfoProvider {

	@Override
	public String getTitle(ChatMessage notification) {
		return null;
	}

	@Override
	public int getSmallIcon(ChatMessage notification) {
		return 0;
	}

	@Override
	public String getDisplayedText(ChatMessage notification) {
		return null;
	}

	@Override
	public String getLatestText(ChatMessage notification, int fromUsersNum,
			int messageNum) {
		return null;
	}

	@Override
	public Intent getLaunchIntent(ChatMessage message) {
		// Always opens ChatActivity for the message's class. When the current user does not own
		// that class, the child id from RChildUserDao is added for sending.
		Intent intent = new Intent(App.mContext, ChatActivity.class);
		intent.putExtra(ChatActivity.CLASS_ID, message.getClassId());
		boolean isTeacher = ClassInfoDao.findByClassId(message.getClassId())
				.getOwner().equals(ClassUData.getUserId());
		if (!isTeacher) {
			RChildUser rChildUser = RChildUserDao
					.findForParentsWhenChatting(message.getClassId());
			intent.putExtra(ChatActivity.CHILD_ID_FOR_SEND,
					rChildUser.getChildId());
		}

		return intent;
	}

}
