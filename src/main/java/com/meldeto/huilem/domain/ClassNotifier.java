package com.meldeto.huilem.domain;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.utils.TextUtils;

/**
 * 聊天通知
 */
public class ClassNotifier {

    private static HXNotificationInfoProvider notificationInfoProvider;

    /**
     * 设置通知内容提供者，App 启动时设置一次
     */
    public static void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    /**
     * 收到新的聊天消息：允许推送且程序在后台时发系统通知，点击打开提供者给出的界面
     */
    public static void onNewMsg(Context context, ChatMessage message) {
        if (notificationInfoProvider == null || !AndroidUtil.isApplicationOnBackground(context)
                || !ClassUData.getPushflag().equals("1")) {
            return;
        }
        String title = notificationInfoProvider.getTitle(message);
        if (title == null) {
            // 发送人姓名；家长发来的消息按聊天列表显示孩子姓名和关系
            UserInfo sender = UserInfoDao.findById(message.getSenderId());
            title = sender != null ? sender.getName()
                    : message.getChildInfo().getName() + " " + message.getrChildUser().getRelationStr();
        }
        String text = notificationInfoProvider.getDisplayedText(message);
        if (text == null) {
            // contentType: "0" 语音, "1" 图片, "2" 文本
            if (StaticValues.NotifyContentType.VOICE.equals(message.getContentType())) {
                text = "[语音]";
            } else if (StaticValues.NotifyContentType.PIC.equals(message.getContentType())) {
                text = "[图片]";
            } else {
                text = TextUtils.isEmpty(message.getContent()) ? "" : message.getContent();
            }
        }
        int icon = notificationInfoProvider.getSmallIcon(message);
        if (icon == 0) {
            icon = R.mipmap.noti_icon;
        }

        int noti_id = (int) System.currentTimeMillis();
        Intent launchIntent = notificationInfoProvider.getLaunchIntent(message);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentTitle(title)
                .setContentText(text);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        // 每条消息的请求码不同，点击打开各自的聊天
        PendingIntent pendingIntent = PendingIntent.getActivity(context, noti_id,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(noti_id, mBuilder.build());
    }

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
