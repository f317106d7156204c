package com.meldeto.huilem.domain;

import android.content.Intent;

/**
 * 聊天通知
 */
public class ClassNotifier {

    /**
     * 通知内容提供者
     */
    public interface HXNotificationInfoProvider {
        String getTitle(ChatMessage message);

        int getSmallIcon(ChatMessage message);

        String getDisplayedText(ChatMessage message);

        String getLatestText(ChatMessage message, int fromUsersNum, int messageNum);

        Intent getLaunchIntent(ChatMessage message);
    }
}
