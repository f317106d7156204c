/*
 * Presents incoming notices and general messages, and clears notifications. A notice opens
 * NewNoticeDialogActivity while the app is in the foreground; otherwise it becomes a system
 * notification with view and cancel actions, posted only when the push flag is "1". The cancel
 * action broadcasts CLEAR_NOTI_ACTION, which onReceive handles by cancelling every notification of
 * the app. Each entry point fetches the shared NotificationManager the first time it finds the
 * static field empty.
 */
package com.meldeto.huilem.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.MainActivity;
import com.meldeto.huilem.activity.NewNoticeDialogActivity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.UserInfo;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Action sent by the cancel button of notice notifications and matched in onReceive.
     */
    final static String CLEAR_NOTI_ACTION = "util.NotificationReceiver.CLEAR_NOTI_ACTION";

    private static NotificationManager mNotificationManager;
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        if (CLEAR_NOTI_ACTION.equals(intent.getAction().toString())) {
            // Cancels all of the app's notifications, not only the one whose cancel button was
            // pressed.
            cancelNotification(context);
        }
    }

    public static void showNotification(Context context, NoticeInfo noticeInfo) {
        // NEW_TASK is required to start an activity from a Context that may not be an Activity,
        // such as a receiver or service.
        if (!AndroidUtil.isApplicationOnBackground(context)) {
            Intent newNotice = new Intent(context, NewNoticeDialogActivity.class);
            newNotice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("notice_info", noticeInfo);
            newNotice.putExtra("bundle", bundle);
            context.startActivity(newNotice);

        } else {
            // With any push flag other than "1", a notice that arrives in the background is
            // dropped without any notification.
            if (ClassUData.getPushflag().equals("1")) {      //允许推送
                Intent checkIntent = null;

                // The id is the current time truncated to int. Two notices posted in the same
                // millisecond share an id, and the later one replaces the earlier.
                int noti_id = (int) System.currentTimeMillis();
                try {
                    checkIntent = context.getPackageManager().getLaunchIntentForPackage(
                            context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // RESET_TASK_IF_NEEDED together with NEW_TASK brings the app's existing task to
                // the front instead of stacking a new one.
                checkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                Bundle bundle = new Bundle();
                bundle.putSerializable("notice_info", noticeInfo);
                checkIntent.putExtra("bundle", bundle);

                String contentType = noticeInfo.getContentType();
                // The notification title is the name of the notice's owner, looked up locally by
                // owner id.
                UserInfo userInfo = UserInfoDao.findById(noticeInfo.getOwnerId());
                // Stays empty for TEXT and for unknown content types, so those notices get no type
                // label in the summary or in the fallback text.
                String msg_type = "";
                if (StaticValues.NotifyContentType.VOICE.equals(contentType)) {
                    msg_type = "语音通知";
                } else if (StaticValues.NotifyContentType.PIC.equals(contentType)) {
                    msg_type = "图片通知";

                } else if (StaticValues.NotifyContentType.TEXT.equals(contentType)) {
                    //快捷通知不显示类型文字
                } else if (StaticValues.NotifyContentType.TEXT_VOICE.equals(contentType)) {
                    msg_type = "语音通知";
                } else if (StaticValues.NotifyContentType.TEXT_IMAGE.equals(contentType)) {
                    msg_type = "图片通知";
                }

                if (mNotificationManager == null) {
                    mNotificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                }
                // When the notice has no content, the collapsed text falls back to the type label
                // plus a fixed suffix.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.noti_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.noti_icon))
                        .setContentTitle(userInfo.getName())
                        .setContentText(TextUtils.isEmpty(noticeInfo.getContent()) ? msg_type + ",点击查看" : noticeInfo.getContent());
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
                mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);

                // The defaults flags are OR-ed so the notification both vibrates and plays the
                // default sound.
                int defaults = 0;
                defaults |= Notification.DEFAULT_VIBRATE;
                defaults |= Notification.DEFAULT_SOUND;
                mBuilder.setDefaults(defaults);

                NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
                textStyle.setSummaryText(msg_type);
                textStyle.bigText(noticeInfo.getContent());
                textStyle.setBigContentTitle(userInfo.getName());
                mBuilder.setStyle(textStyle);

                // The notification id is the request code, so each notification keeps its own
                // PendingIntent and opens its own notice.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, noti_id,
                        checkIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent iCancel = new Intent();
                iCancel.setAction(CLEAR_NOTI_ACTION);
                // Request code 0 and an extra-free intent make every notice notification share
                // this one cancel PendingIntent.
                PendingIntent pIntentCancel = PendingIntent.getBroadcast(context, 0, iCancel, 0);

                mBuilder.addAction(R.mipmap.noti_see, " 查 看", pendingIntent);
                mBuilder.addAction(R.mipmap.noti_cancel, " 取 消", pIntentCancel);

                mBuilder.setContentIntent(pendingIntent);
                // Auto-cancel removes the notification when its content intent is tapped.
                mBuilder.setAutoCancel(true);

                mNotificationManager.notify(noti_id, mBuilder.build());
            }
        }
    }

    /**
     * Posts a plain text message under the fixed app title, but only when the push flag is "1". A
     * tap opens MainActivity if the app is in the foreground, or the launcher intent otherwise.
     */
    public static void showNotifi(Context context, String notifi) {
        if (ClassUData.getPushflag().equals("1")) {      //允许推送
            int noti_id = (int) System.currentTimeMillis();

            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            NotificationCompat.Builder mBuilder = null;
            Intent checkIntent;
            if (!AndroidUtil.isApplicationOnBackground(context)) {
                checkIntent = new Intent(context, MainActivity.class);
                checkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } else {
                checkIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                checkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            mBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle("会了么")
                    .setSmallIcon(R.mipmap.noti_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.noti_icon))
                    .setContentText(notifi);
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);

            int defaults = 0;
            defaults |= Notification.DEFAULT_VIBRATE;
            defaults |= Notification.DEFAULT_SOUND;
            mBuilder.setDefaults(defaults);

            // The fixed request code 1 makes all of these notifications share one PendingIntent,
            // which FLAG_UPDATE_CURRENT refreshes with the latest intent.
            PendingIntent pendingintent = PendingIntent.getActivity(context, 1,
                    checkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingintent);
            mBuilder.setAutoCancel(true);

            mNotificationManager.notify(noti_id, mBuilder.build());
        }
    }

    /**
     * The manager is fetched here too, because this can run from onReceive before any show method
     * has set the field.
     */
    public static void cancelNotification(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.cancelAll();
    }
}
