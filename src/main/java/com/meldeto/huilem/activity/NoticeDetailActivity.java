/*
 * Shows a notice in one of three full-screen fragments, picked by boolean intent extras: the read
 * list, the photo list, or by default the notice details. onCreate also removes the class's
 * positive "notice" red point and posts an event so other screens can drop that badge. onNewIntent
 * picks the fragment again for a newly delivered intent but leaves red points alone. onResume
 * cancels notifications through NotificationReceiver each time the screen comes to the front.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.meldeto.huilem.domain.dao.RedPointDao;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.RedPoint;
import com.meldeto.huilem.event.MenuEvent;
import com.meldeto.huilem.fragment.NoticeInfoFragment;
import com.meldeto.huilem.fragment.NoticeInfoPhotosFragment;
import com.meldeto.huilem.fragment.ReadFragment;
import com.meldeto.huilem.utils.NotificationReceiver;

import de.greenrobot.event.EventBus;

/**
 * 通知详情页面
 */
public class NoticeDetailActivity extends BaseActivity {

    private String noticeId;
    private String classId;

    /**
     * Callers put a Bundle under BUNDLE that carries the NoticeInfo under NOTICE_INFO;
     * NewNoticeDialogActivity uses these constants to open this screen.
     */
    public static final String BUNDLE = "bundle";
    public static final String NOTICE_INFO = "notice_info";
    /**
     * Both extras default to false; if both are true, the read list wins because it is checked
     * first.
     */
    public static final String IS_READED_LIST = "is_readed_list";
    public static final String IS_PIC_LIST = "is_pic_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        boolean isReadedList = getIntent().getBooleanExtra(IS_READED_LIST, false);
        boolean isPicList = getIntent().getBooleanExtra(IS_PIC_LIST, false);

        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        NoticeInfo noticeInfo = (NoticeInfo) bundle.getSerializable(NOTICE_INFO);

        if (noticeInfo != null) {
            // Red points are keyed by the class id plus the type "notice", so this clears the
            // badge for the whole class, not just this one notice.
            RedPoint redPoint = RedPointDao.findByKey_Type(noticeInfo.getClassId(), "notice");
            if (redPoint != null&&redPoint.getValue()>0) {
                RedPointDao.deleteById(redPoint.getId());
                // Sent only when a red point was actually deleted, so subscribers get no event
                // when there was nothing to clear.
                EventBus.getDefault().post(new MenuEvent.DeleteNotiRedPointPush(noticeInfo.getClassId()));
            }
        }

        if (isReadedList) {
            String noId = noticeInfo.getNotiId();
            String clId = noticeInfo.getClassId();
            // The read list needs only the two ids, while the other two fragments get the whole
            // NoticeInfo.
            ReadFragment msgFragment = ReadFragment.newInstance(noId, clId);
            // Replacing into android.R.id.content makes the fragment fill the screen. Nothing is
            // added to the back stack, so back leaves the activity.
            transaction.replace(android.R.id.content, msgFragment).commit();
        } else if (isPicList) {
            NoticeInfoPhotosFragment photosFragment = NoticeInfoPhotosFragment.newInstance(noticeInfo);
            transaction.replace(android.R.id.content, photosFragment).commit();
        } else {
            NoticeInfoFragment detailFragment = NoticeInfoFragment.newInstance(noticeInfo);
            transaction.replace(android.R.id.content, detailFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationReceiver.cancelNotification(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The super call clears the fragments' saved-state flag, so the commits below also work
        // when the intent reaches a stopped screen. setIntent runs next so that getIntent below
        // returns the new intent instead of the one that first started the activity.
        super.onNewIntent(intent);
        setIntent(intent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        boolean isReadedList = getIntent().getBooleanExtra(IS_READED_LIST, false);
        boolean isPicList = getIntent().getBooleanExtra(IS_PIC_LIST, false);

        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        NoticeInfo noticeInfo = (NoticeInfo) bundle.getSerializable(NOTICE_INFO);

        if (isReadedList) {
            String noId = noticeInfo.getNotiId();
            String clId = noticeInfo.getClassId();
            ReadFragment msgFragment = ReadFragment.newInstance(noId, clId);
            transaction.replace(android.R.id.content, msgFragment).commit();
        } else if (isPicList) {
            NoticeInfoPhotosFragment photosFragment = NoticeInfoPhotosFragment.newInstance(noticeInfo);
            transaction.replace(android.R.id.content, photosFragment).commit();
        } else {

            // Writes the notice content to logcat under the tag "devtag" before the default
            // fragment is shown.
            Log.i("devtag", "noticeInfo.getContent()<<" + noticeInfo.getContent());

            NoticeInfoFragment detailFragment = NoticeInfoFragment.newInstance(noticeInfo);
            transaction.replace(android.R.id.content, detailFragment).commit();
        }
    }
}
