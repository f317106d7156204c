package com.meldeto.huilem.domain.v2;

import com.meldeto.huilem.domain.NotisEntity;

/**
 * Push payload new_notification_noti: one notice. No envelope.
 */
public class NoticeNew {

    private NotisEntity data;

    public NotisEntity getData() {
        return data;
    }
}
