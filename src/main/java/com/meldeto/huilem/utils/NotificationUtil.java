/*
 * Builds and posts one system notification for a received notice. A summary label is picked from
 * the notice's content type, the title comes from the owner's stored user record, and when the
 * notice has no text the collapsed line becomes that label plus a tap prompt. Where a tap leads
 * depends on whether the app is in the foreground: the detail activity, or the package's launch
 * intent, each carrying the notice. Every call posts under id 1. The NotificationManager is
 * fetched from the first caller's context and cached in a static field.
 */
package com.meldeto.huilem.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.MainActivity;
import com.meldeto.huilem.activity.NoticeDetailActivity;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.UserInfo;

public class NotificationUtil {
    /**
     * Filled lazily on the first showNotification call and reused by every later call.
     */
    private static NotificationManager mNotificationManager;

    public static void showNotification(Context context, NoticeInfo notice) {
        String sender = notice.getOwnerName();
        String type = notice.getContentType();
        // Both the collapsed and the expanded title are read from this stored user record.
        UserInfo user = UserInfoDao.findById(notice.getOwnerId());
        // Summary label; it stays empty for TEXT and for any type not matched below, such as
        // OTHER.
        String layoutString = "";
        // Voice and text-plus-voice share the voice label, and picture and text-plus-image share
        // the image label.
        if (StaticValues.NotifyContentType.VOICE.equals(type)) {
            layoutString = "语音通知";

        } else if (StaticValues.NotifyContentType.PIC.equals(type)) {
            layoutString = "图片通知";

        } else if (StaticValues.NotifyContentType.TEXT.equals(type)) {

        } else if (StaticValues.NotifyContentType.TEXT_VOICE.equals(type)) {
            layoutString = "语音通知";

        } else if (StaticValues.NotifyContentType.TEXT_IMAGE.equals(type)) {
            layoutString = "图片通知";
        }

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Both icons use the logo. When the content is null or empty, the collapsed text is the
        // label followed by ",点击查看"; a voice notice with no text shows the voice label plus that
        // prompt.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                .setContentTitle(user.getName())
                .setContentText(TextUtils.isEmpty(notice.getContent()) ? layoutString + ",点击查看" : notice.getContent());
        mBuilder.setCategory("1");
        // High priority and public visibility ask the system to rank the notice prominently and to
        // show its content on the lock screen.
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        // The device's default vibration and sound are used, but not its default lights.
        mBuilder.setDefaults( Notification.DEFAULT_VIBRATE |  Notification.DEFAULT_SOUND);

        // The expanded view repeats the user name as its title, shows the full content and puts
        // the label in the summary line.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setSummaryText(layoutString);
        bigTextStyle.bigText(notice.getContent());
        bigTextStyle.setBigContentTitle(user.getName());
        mBuilder.setStyle(bigTextStyle);

        PendingIntent pendingIntent;
        Intent resultIntent;
        // In the foreground, the tap opens the detail activity directly. Otherwise it opens the
        // package's launch intent. Both carry the notice as a Serializable under "notice_info"
        // inside a "bundle" extra, so whichever activity starts must read it from there.
        if (!AndroidUtil.isApplicationOnBackground(context)) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent = new Intent(context, NoticeDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("notice_info",notice);
            resultIntent.putExtra("bundle", bundle);
        } else {
            resultIntent =  context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // These flags bring the app's existing task forward, resetting it when needed, instead
            // of stacking another copy of the launch activity.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putSerializable("notice_info", notice);
            resultIntent.putExtra("bundle", bundle);

        }
        // Request code 1 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and overwrites its
        // extras, so the view action and the content tap open the latest notice. The cancel action
        // asks NotificationReceiver to clear the notifications.
        pendingIntent = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action action = new NotificationCompat.Action(R.mipmap.head, " 查 看", pendingIntent);
        mBuilder.addAction(action);
        // The cancel action is a broadcast with request code 0 and no flags, so it never collides
        // with the activity PendingIntent above.
        PendingIntent cancelIntent = PendingIntent.getBroadcast(context, 0, new Intent(NotificationReceiver.CLEAR_NOTI_ACTION), 0);
        mBuilder.addAction(new NotificationCompat.Action(R.mipmap.head, " 取 消", cancelIntent));
        mBuilder.setContentIntent(pendingIntent);
        // Auto-cancel removes the notification when its content is tapped; pressing an action
        // button does not dismiss it by itself.
        mBuilder.setAutoCancel(true);
        // Because the id is fixed, each new notice replaces the one already shown instead of
        // adding another.
        mNotificationManager.notify(1,mBuilder.build());


    }
}
