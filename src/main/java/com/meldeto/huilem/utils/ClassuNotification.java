/*
 * Lazily builds one shared holder of a context and the system NotificationManager; init is
 * synchronized so concurrent first calls make one instance, and later calls return it and ignore
 * their context.
 */
package com.meldeto.huilem.utils;

import android.app.NotificationManager;
import android.content.Context;

public class ClassuNotification {
    private static ClassuNotification sInstance;

    private Context mContext;

    private NotificationManager mNotificationManager;


    private ClassuNotification(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized ClassuNotification init(Context context) {
        if (sInstance == null) {
            sInstance = new ClassuNotification(context);
        }

        return sInstance;
    }
}
