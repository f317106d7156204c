/*
 * Runs notice flows end to end through the app's real activities against the server that
 * serverRequest talks to. The flows cover composing text, photo and voice notices; the class
 * stream with refresh, paging, voice playback and copy; sending to several classes; quick capture
 * in the camera host and the queued send service; the failed-send list; read lists and reminders;
 * background notifications; and the full-screen picture viewer. Static helpers create users,
 * classes and notices at the server and read back what it stores, so each test can check both the
 * screen and the server record. Where a test switches from teacher to parent, newDevice() must run
 * between the two logins so the second half sees only its own screens. The MediaRecorder shadow
 * named in @Config makes recordings leave a file and refuses a stop that comes too soon after
 * start.
 */
package com.meldeto.huilem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldeto.huilem.AppTestBase;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.ClassMessageListAdapter;
import com.meldeto.huilem.adapter.MenuAdapter;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.dao.RChildNoticeReadDao;
import com.meldeto.huilem.domain.dao.RedPointDao;
import com.meldeto.huilem.domain.dao.SendNoticeInfoDao;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.receiver.ConnectionChangeReceiver;
import com.meldeto.huilem.service.SendNoticeService;
import com.meldeto.huilem.utils.AudioHelper;
import com.meldeto.huilem.utils.PathUtil;
import com.meldeto.huilem.utils.NotificationReceiver;
import com.meldeto.huilem.utils.TextHelper;
import com.meldeto.huilem.view.ExpandableTextView;
import com.meldeto.huilem.widget.XListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.lasque.tusdk.modules.components.TuSdkHostActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Notice jobs J25-J35 through the real screens against the backend stand-in. Teacher and parent
 * take turns on one app: newDevice() stands for the other person's phone, and the stand-in keeps
 * a user's pushes until their push client reports after login.
 */
@Config(shadows = NoticeJobsTest.RecorderWithFile.class)
public class NoticeJobsTest extends AppTestBase {
    /**
     * One password for every account these tests register and log in with.
     */
    private static final String PWD = "secret1";

    /** Robolectric's recorder writes nothing; a real one creates its output file on start. */
    @Implements(MediaRecorder.class)
    public static class RecorderWithFile extends ShadowMediaRecorder {
        /**
         * Wall-clock time of the last start(), read by stop() to measure how long the recording
         * has run.
         */
        private long started;

        @Implementation
        @Override
        protected void start() {
            // The parent shadow still tracks state first; then a few fixed bytes are written to
            // the output path the code under test set, so anything that reads or uploads the
            // recording finds a non-empty file.
            super.start();
            started = System.currentTimeMillis();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
            } catch (Exception e) {
                // start() declares no checked exception, so a failed write (for example when the
                // voice folder has been deleted) is rethrown unchecked. That is how
                // quickCapturePhotoAndVoiceToClassAfterTooShortClip makes the recorder fail to
                // start.
                throw new IllegalStateException(e);
            }
        }

        /** A real recorder's stop() throws when no audio has arrived yet, as right after start(). */
        @Implementation
        @Override
        protected void stop() {
            // Real time is used, not the Robolectric clock, so a stop tapped within 100 ms of
            // start throws. voiceNoticeAfterEmptyTextShortClipAndOfflineChecks relies on this to
            // keep its first recording going.
            if (System.currentTimeMillis() - started < 100) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    // ---- set-up at the stand-in ----

    /** {mobile, user id, class id} of a new teacher with one class */
    private static String[] teacherWithClass(String name, String className) {
        // registerUser is given role "1" here and role "2" for parents, the two role codes these
        // tests use.
        String mobile = newMobile();
        String uid = registerUser(mobile, PWD, "1", name);
        JsonObject d = new JsonObject();
        d.addProperty("owner", uid);
        d.addProperty("class_name", className);
        // The class id is read from the classu object of the create reply; callers use it for
        // every later request about this class.
        String classId = serverRequest("class", "create", uid, d).getAsJsonObject("classu").get("class_id").getAsString();
        return new String[]{mobile, uid, classId};
    }

    /** {mobile, user id, child id} of a new parent whose child is in the class */
    private static String[] parentInClass(String classId, String childName) {
        String mobile = newMobile();
        // The parent's display name is built from the child's name, so each call gives a distinct
        // name.
        String uid = registerUser(mobile, PWD, "2", childName + "妈妈");
        JsonObject d = new JsonObject();
        d.addProperty("user_id", uid);
        d.addProperty("child_name", childName);
        d.addProperty("relation", "1");
        // The child must exist before it can join, so create_child comes first and its child_id
        // feeds the join request.
        String childId = serverRequest("user", "create_child", uid, d).get("child_id").getAsString();
        d = new JsonObject();
        d.addProperty("user_id", uid);
        d.addProperty("child_id", childId);
        d.addProperty("class_id", classId);
        // The assert fails the test at setup if the join does not reply "0", instead of leaving a
        // later waitFor to time out.
        assertEquals("0", serverRequest("class", "join", uid, d).get("result").getAsString());
        return new String[]{mobile, uid, childId};
    }

    /** A notice the teacher sends at the stand-in (not through the app); returns its id */
    private static String sendAt(String owner, String classId, String contentType, String content, JsonObject attach) {
        JsonObject d = new JsonObject();
        d.addProperty("owner", owner);
        d.addProperty("noti_type", "1");
        d.addProperty("content_type", contentType);
        d.addProperty("receiver_type", "1");
        d.addProperty("content", content);
        JsonArray ids = new JsonArray();
        ids.add(classId);
        d.add("class_id", ids);
        JsonArray attaches = new JsonArray();
        // With no attachment, an empty array is still sent, so the request always carries an
        // attaches field.
        if (attach != null) {
            attaches.add(attach);
        }
        d.add("attaches", attaches);
        // The reply lists one cls_noti entry per class in class_id; with a single class, entry 0
        // holds the new notice id.
        return serverRequest("notify", "send", owner, d).getAsJsonArray("cls_noti").get(0).getAsJsonObject()
                .get("noti_id").getAsString();
    }

    /** The notices of a class the stand-in gives this user */
    private static JsonArray findAt(String uid, String classId) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", uid);
        d.addProperty("class_id", classId);
        // flag "1" with time "-1" is the query these tests use for a class's notices; callers read
        // get(0) as the most recent notice.
        d.addProperty("flag", "1");
        d.addProperty("time", "-1");
        return serverRequest("notify", "find", uid, d).getAsJsonArray("notis");
    }

    /** The picture the camera and album stand-ins hand out */
    private static void picture(int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs() is needed because the pictures folder may not exist yet in a fresh test
        // environment.
        dir.mkdirs();
        // The file name stays a.png, so a second call overwrites the first picture and each test
        // works with the size it asked for last.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "a.png"));
    }

    // ---- screens ----

    /** Another device: screens closed, tables emptied, started screens forgotten */
    private void newDevice() throws Exception {
        tearDown();
        // Drains Robolectric's queue of started activities, so that next() after the following
        // login sees only screens started by that login.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
    }

    /** Taps a toolbar item as the user does (an item's own intent starts when no handler takes it) */
    private static void tapMenu(Toolbar toolbar, int id) {
        // The toolbar's menu may not be inflated yet when the screen has just started, so it polls
        // until the item exists before acting on it.
        waitFor(() -> toolbar.getMenu().findItem(id) != null);
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    /** Picks a row of the side menu */
    private static void openMenuRow(MainActivity main, String classId) {
        // Rows are matched by ClassInfo.getClassId. The all-classes row matches the MENU_MAIN
        // value given as a string, as readReceiptReloadsTheAllClassesList does.
        ListView lv = (ListView) main.findViewById(R.id.lv_menu);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            ClassInfo row = (ClassInfo) lv.getAdapter().getItem(i);
            if (classId.equals(row.getClassId())) {
                // The first matching row is clicked, with a null view and its position as both
                // position and id.
                lv.performItemClick(null, i, i);
                return;
            }
        }
        // An unlisted class fails at once here, instead of leaving a later waitFor to time out.
        throw new AssertionError("no menu row " + classId);
    }

    /** The action bar of a screen without its own toolbar */
    private static Toolbar bar(Activity screen) {
        // Screens without their own Toolbar use the support action bar, which sits in the decor
        // view under R.id.action_bar rather than in the content view.
        return (Toolbar) screen.getWindow().getDecorView().findViewById(R.id.action_bar);
    }

    private static XListView stream(Activity screen) {
        return (XListView) screen.findViewById(R.id.xlistview);
    }

    private static ClassMessageListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // The adapter is unwrapped only when headers or footers have wrapped it, so the cast works
        // on both plain and wrapped lists.
        return (ClassMessageListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static List<NoticeInfo> rows(Activity screen) {
        // getmNotices is the adapter's own notice list, so indexes from rows() and rowOf() are
        // notice indexes, not list positions that count the header.
        return adapter(stream(screen)).getmNotices();
    }

    /** Index of the row with this text, -1 if none */
    private static int rowOf(Activity screen, String content) {
        List<NoticeInfo> rows = rows(screen);
        for (int i = 0; i < rows.size(); i++) {
            if (content.equals(rows.get(i).getContent())) {
                return i;
            }
        }
        return -1;
    }

    /** The row view the list shows for the notice at index i */
    private static View rowView(Activity screen, int i) {
        XListView list = stream(screen);
        // A fresh row view is built from the adapter instead of using a child of the list, so rows
        // that are scrolled off screen or not yet laid out can be checked too; the view reflects
        // the adapter at the time of the call.
        return adapter(list).getView(i, null, list);
    }

    private static String text(View v, int id) {
        View t = v.findViewById(id);
        // Expandable text views are read through their own getText and all others through
        // TextView, so the id must point at one of those two kinds.
        return (t instanceof ExpandableTextView ? ((ExpandableTextView) t).getText() : ((TextView) t).getText()).toString();
    }

    /** The view showing this text under root */
    private static View withText(View root, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // text, so buttons can be found by their label.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Pulls the list down from its top and lets go */
    private static void pull(XListView list) {
        // Presses 10 pixels from the top, moves to y 200 and then y 500, and lifts at 500: a
        // 490-pixel downward drag whose event times run from 0 to 30 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 500, 0));
    }

    /** Taps the "load more" footer at the end of the list */
    private static void loadMore(XListView list) {
        ListAdapter a = list.getAdapter();
        // The footer is the last position of the list's own adapter, after the header and every
        // notice, so its view is built there and clicked directly.
        a.getView(a.getCount() - 1, null, list).performClick();
    }

    private static void touch(View v, int action, View cell) {
        // The point is 2 pixels inside the cell's top-left corner, in the grid's coordinates, so
        // the grid maps the touch to that cell; down time and event time are both 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cell.getLeft() + 2, cell.getTop() + 2, 0));
    }

    private static void addCamera() {
        // Adds camera id 0 to the shadow, so the camera host finds one camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** Opens a created class and its "more" popup, then taps one of the popup's items */
    private static void classMore(MainActivity main, String classId, int item) {
        // The row is opened first because the more item is hidden in the all-classes view (see
        // allClassesStreamAndNoticeToSeveralClasses); the popup is then read as the latest
        // PopupWindow Robolectric saw.
        openMenuRow(main, classId);
        tapMenu(main.getToolbar(), R.id.action_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    // ---- J27 ----

    @Test
    public void teacherPhotoNoticeReachesParentByPushAndShowsInStream() throws Exception {
        // t is {mobile, user id, class id} and p is {mobile, user id, child id}; the parent has
        // joined before the notice exists, so it is addressed to them.
        String[] t = teacherWithClass("王老师", "一年级一班");
        String[] p = parentInClass(t[2], "小明");
        picture(64, 48);
        MainActivity main = login(t[0], PWD, MainActivity.class);
        classMore(main, t[2], R.id.sendNotice_in_submenu);
        NewNoticeActivity compose = next(NewNoticeActivity.class);
        // The right toolbar item of the compose screen is the send action, titled with the send
        // label.
        assertEquals("发送", compose.toolbar.getMenu().findItem(R.id.action_right_text).getTitle().toString());
        ((EditText) compose.findViewById(R.id.et_notice)).setText("明天带画笔");
        compose.findViewById(R.id.tv_picture).performClick();
        // The picture is attached asynchronously, and the attachments area turning visible marks
        // it as ready to send.
        waitFor(() -> compose.findViewById(R.id.layout_attachments).getVisibility() == View.VISIBLE);
        tapMenu(compose.toolbar, R.id.action_right_text);
        // The screen finishing marks a completed send. The server record must then carry content
        // type 4 for this text-and-picture notice, and an uploaded http URL.
        waitFor(compose::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = findAt(t[1], t[2]).get(0).getAsJsonObject();
        assertEquals("4", sent.get("content_type").getAsString());
        assertTrue(sent.getAsJsonArray("attaches").get(0).getAsJsonObject().get("attach_url").getAsString().startsWith("http://"));
        // The teacher's own stream must list the notice too, without a manual refresh.
        waitFor(() -> rowOf(main, "明天带画笔") >= 0);

        newDevice();
        MainActivity parentMain = login(p[0], PWD, MainActivity.class);
        // The first screen the parent's login starts is the new-notice alert for the notice sent
        // before the login.
        NewNoticeDialogActivity alert = next(NewNoticeDialogActivity.class);
        assertEquals("明天带画笔", text(alert.findViewById(android.R.id.content), R.id.tv_content_text));
        assertEquals("王老师", text(alert.findViewById(android.R.id.content), R.id.tv_sender_name));
        // The alert's cancel button is found by its label; clicking it must finish the alert.
        withText(alert.findViewById(R.id.rlt_notice), "取消").performClick();
        assertTrue(alert.isFinishing());
        // the auto-close ticker stops with the alert
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        assertFalse(alert.handler.hasMessages(1));
        openMenuRow(parentMain, t[2]);
        waitFor(() -> rowOf(parentMain, "明天带画笔") >= 0);
        // On the parent's side, a text-and-picture notice uses the receiver row type rather than a
        // sender one.
        assertEquals(ClassMessageListAdapter.RECEIVER_CONTENT_TEXT_IMAGE,
                adapter(stream(parentMain)).getItemViewType(rowOf(parentMain, "明天带画笔")));
    }

    @Test
    public void voiceNoticeAfterEmptyTextShortClipAndOfflineChecks() throws Exception {
        String[] t = teacherWithClass("李老师", "二年级一班");
        MainActivity main = login(t[0], PWD, MainActivity.class);
        classMore(main, t[2], R.id.sendNotice_in_submenu);
        NewNoticeActivity compose = next(NewNoticeActivity.class);
        ((EditText) compose.findViewById(R.id.et_notice)).setText("   ");
        tapMenu(compose.toolbar, R.id.action_right_text);
        assertEquals("请输入通知内容或选择附件", ShadowToast.getTextOfLatestToast());

        compose.findViewById(R.id.tv_record).performClick();
        // Recording starts and stop is tapped at once. The recorder shadow throws within 100 ms,
        // so the stop button stays visible and recording goes on.
        compose.findViewById(R.id.iv_record).performClick();
        compose.findViewById(R.id.iv_record_stop).performClick();
        assertEquals(View.VISIBLE, compose.findViewById(R.id.iv_record_stop).getVisibility());
        // recordTime counts whole recorded seconds. Waiting for 1 makes the next stop succeed and
        // gives the 1'' shown below.
        waitFor(() -> compose.recordTime >= 1);
        compose.findViewById(R.id.iv_record_stop).performClick();
        assertEquals("1''", text(compose.findViewById(R.id.pannel_record), R.id.tv_duration));
        // the amplitude polling stops with the recording
        Field poll = NewNoticeActivity.class.getDeclaredField("mPollTask");
        poll.setAccessible(true);
        assertFalse(compose.mHandler.hasCallbacks((Runnable) poll.get(compose)));
        // Confirming the clip makes it an attachment, which shows the attachments area.
        compose.findViewById(R.id.tv_record_sure).performClick();
        assertEquals(View.VISIBLE, compose.findViewById(R.id.layout_attachments).getVisibility());
        // a second recording, cancelled, leaves the confirmed one and its length as they were
        compose.findViewById(R.id.tv_record).performClick();
        compose.findViewById(R.id.iv_record).performClick();
        waitFor(() -> compose.recordTime >= 1);
        compose.findViewById(R.id.iv_record_stop).performClick();
        compose.findViewById(R.id.tv_record_cancel).performClick();

        // With no active network, the send stops with the invalid-network message and nothing
        // reaches the server.
        shadowOf((ConnectivityManager) compose.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapMenu(compose.toolbar, R.id.action_right_text);
        assertEquals(compose.getString(R.string.info_newwork_invalid), ShadowToast.getTextOfLatestToast());
        // A connected wifi network is restored, so the same tap then sends.
        shadowOf((ConnectivityManager) compose.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tapMenu(compose.toolbar, R.id.action_right_text);
        waitFor(compose::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = findAt(t[1], t[2]).get(0).getAsJsonObject();
        // The sent notice has content type 3 and one record attachment of length 1, the first
        // clip, which shows that the cancelled second recording replaced nothing.
        assertEquals("3", sent.get("content_type").getAsString());
        JsonObject voice = sent.getAsJsonArray("attaches").get(0).getAsJsonObject();
        assertEquals("record", voice.get("attach_type").getAsString());
        assertEquals("1", voice.get("record_time").getAsString());
    }

    // ---- J25 ----

    @Test
    public void classStreamRefreshesLoadsMorePlaysVoiceAndCopies() throws Exception {
        String[] t = teacherWithClass("赵老师", "三年级一班");
        JsonObject voice = new JsonObject();
        voice.addProperty("attach_type", "record");
        voice.addProperty("attach_url", "voice0.amr");
        voice.addProperty("record_time", "3");
        // The voice notice is sent first, with type "0", an empty text and a 3-second record.
        // Twenty texts follow, so the voice notice is the oldest of the 21.
        sendAt(t[1], t[2], "0", "", voice);
        for (int i = 1; i <= 20; i++) {
            sendAt(t[1], t[2], "2", "通知" + i, null);
        }
        MainActivity main = login(t[0], PWD, MainActivity.class);
        openMenuRow(main, t[2]);
        // The first page holds 20 rows, the newest 20, so the voice notice is not loaded yet.
        waitFor(() -> rows(main).size() == 20);
        // A new notice is added at the server before the pull, so the refresh has one more to
        // fetch.
        sendAt(t[1], t[2], "2", "新通知", null);
        pull(stream(main));
        // the list asks the stand-in 500 ms after the pull
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> rows(main).size() == 21);
        // The refreshed list holds 21 rows, with the newest notice at index 0.
        assertEquals(0, rowOf(main, "新通知"));
        loadMore(stream(main));
        // Load more fetches the one remaining older notice, the voice one, which brings the list
        // to 22 rows.
        waitFor(() -> rows(main).size() == 22);
        // the divider row under the last notice opens nothing
        stream(main).performItemClick(null, stream(main).getHeaderViewsCount() + rows(main).size(), 0);

        int last = rows(main).size() - 1;
        // The oldest row, index 21, is the voice notice, shown with the quick-record sender row
        // type.
        assertEquals(ClassMessageListAdapter.SENDER_QUICK_RECORD_NOTICE, adapter(stream(main)).getItemViewType(last));
        // The clip URL is the storage domain plus the attach_url. MediaInfo gives it a 3000 ms
        // duration, which becomes the progress bar's maximum once playback starts.
        String url = ClassUData.getQiniuDomain() + "/voice0.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View voiceRow = rowView(main, last);
        assertEquals("3''", text(voiceRow, R.id.tv_voice_time));
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // A proximity sensor with maximum range 5 is registered before play, so playback can
        // listen to it; the value 0 sent below is therefore a near reading.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        shadowOf(sensors).addSensor(proximity);
        voiceRow.findViewById(R.id.rl_voice_play).performClick();
        assertEquals(3000, ((ProgressBar) voiceRow.findViewById(R.id.pb_voice)).getMax());
        // held to the ear, then stopped: later sound goes to the speaker again
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0}).build());
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // A near reading switches audio to in-call mode; tapping the row again stops playback and
        // must restore MODE_NORMAL.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        voiceRow.findViewById(R.id.rl_voice_play).performClick();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        // a clip that cannot be loaded does not count as playing
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("bad file"));
        voiceRow.findViewById(R.id.rl_voice_play).performClick();
        assertFalse(AudioHelper.getInstance(main).isPlaying());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // A long click on a text row copies its exact text to the clipboard and shows the copied
        // toast.
        View textRow = rowView(main, rowOf(main, "通知3"));
        textRow.findViewById(R.id.tv_content_text).performLongClick();
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertEquals("通知3", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /** Past midnight, a notice of the day before shows its date. */
    @Test
    public void timeOfYesterdayShowsItsDateAfterMidnight() {
        // the app was started the day before
        TextHelper.calendar.add(Calendar.DATE, -1);
        // Shifting TextHelper's calendar back a day puts "today" on the day before. A time exactly
        // 24 hours earlier must then format with the month-day-time pattern.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(yesterday)), TextHelper.formatDate("" + yesterday));
    }

    // ---- J26, J28 ----

    @Test
    public void allClassesStreamAndNoticeToSeveralClasses() throws Exception {
        String[] t = teacherWithClass("孙老师", "四年级一班");
        JsonObject d = new JsonObject();
        d.addProperty("owner", t[1]);
        d.addProperty("class_name", "四年级二班");
        // A second class is created at the server, so the all-classes view has two classes to send
        // to.
        String second = serverRequest("class", "create", t[1], d).getAsJsonObject("classu").get("class_id").getAsString();
        MainActivity main = login(t[0], PWD, MainActivity.class);
        Toolbar bar = main.getToolbar();
        waitFor(() -> bar.getMenu().findItem(R.id.new_notice_in_menu) != null);
        // In the all-classes view, the new-notice and camera items show and the per-class more
        // item is hidden.
        assertTrue(bar.getMenu().findItem(R.id.new_notice_in_menu).isVisible());
        assertTrue(bar.getMenu().findItem(R.id.item_camera_in_menu).isVisible());
        assertFalse(bar.getMenu().findItem(R.id.action_more).isVisible());

        tapMenu(bar, R.id.new_notice_in_menu);
        NewNoticeActivity compose = next(NewNoticeActivity.class);
        tapMenu(compose.toolbar, R.id.action_right_text);
        // An empty send from the all-classes compose gives its own prompt, whose text differs from
        // the per-class prompt in the voice test.
        assertEquals("请输入内容或选择附件", ShadowToast.getTextOfLatestToast());
        ((EditText) compose.findViewById(R.id.et_notice)).setText("全体注意");
        tapMenu(compose.toolbar, R.id.action_right_text);
        // With text and no class chosen, send opens RelayToActivity to choose the classes.
        RelayToActivity relay = next(RelayToActivity.class);
        tapMenu(bar(relay), R.id.action_right_text);
        // Sending with no class selected shows the choose-class toast and stays on the screen.
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        ListView classes = (ListView) relay.findViewById(R.id.relayto_listview);
        // A click on row 0 selects every class: the title becomes 2 of 2 and row 1 shows the
        // checked icon.
        classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
        waitFor(() -> "发送(2/2)".equals(bar(relay).getMenu().findItem(R.id.action_right_text).getTitle().toString()));
        ImageView icon = (ImageView) classes.getAdapter().getView(1, null, classes).findViewById(R.id.iv_icon);
        assertEquals(R.mipmap.list_check_pre, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tapMenu(bar(relay), R.id.action_right_text);
        // A successful send finishes both the relay screen and the compose screen, and each class
        // gets the same notice at the server.
        waitFor(() -> relay.isFinishing() && compose.isFinishing());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("全体注意", findAt(t[1], t[2]).get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("全体注意", findAt(t[1], second).get(0).getAsJsonObject().get("content").getAsString());

        // The all-classes stream shows one row per class for the same text. The receivers are
        // gathered in a set because the order of the two rows is not checked.
        waitFor(() -> rows(main).size() == 2);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = rowView(main, i);
            assertEquals("全体注意", text(row, R.id.tv_content_text));
            names.add(text(row, R.id.tv_receiver));
        }
        assertEquals(new HashSet<>(Arrays.asList("四年级一班", "四年级二班")), names);
    }

    // ---- J29 ----

    @Test
    public void quickCapturePhotoAndVoiceToClassAfterTooShortClip() throws Exception {
        String[] t = teacherWithClass("周老师", "五年级一班");
        picture(40, 200); // tall enough for the square crop below the status bar
        addCamera();
        MainActivity main = login(t[0], PWD, MainActivity.class);
        tapMenu(main.getToolbar(), R.id.item_camera_in_menu);
        TuSdkHostActivity host = next(TuSdkHostActivity.class);
        // Cell 0 of the grid is not a class (see quickSendGridShowsEveryClass), so cell 1 is the
        // teacher's only class; clicking it in photo mode takes and sends a picture.
        GridView grid = (GridView) host.findViewById(R.id.grid_in_camera);
        waitFor(() -> grid.getChildCount() > 1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(() -> findAt(t[1], t[2]).size() == 1);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = findAt(t[1], t[2]).get(0).getAsJsonObject();
        // A photo sent this way has content type 1 and an image attachment.
        assertEquals("1", sent.get("content_type").getAsString());
        assertEquals("image", sent.getAsJsonArray("attaches").get(0).getAsJsonObject().get("attach_type").getAsString());

        // In record mode, pressing the class cell and lifting at once is too short: the
        // invalid-recording toast shows and the server still holds one notice.
        host.findViewById(R.id.tv_record).performClick();
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        assertEquals("录制的语音无效，请重新录制", ShadowToast.getTextOfLatestToast());
        assertEquals(1, findAt(t[1], t[2]).size());

        // progressBar2 counts held seconds. After it reaches 3, the looper is advanced before
        // release, and the server stores a record_time of 3.
        ProgressBar seconds = (ProgressBar) host.findViewById(R.id.progressBar2);
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(1));
        waitFor(() -> seconds.getProgress() >= 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        waitFor(() -> findAt(t[1], t[2]).size() == 2);
        // get(0) is the newest notice, the voice one, with content type 0.
        JsonObject voice = findAt(t[1], t[2]).get(0).getAsJsonObject();
        assertEquals("0", voice.get("content_type").getAsString());
        assertEquals("3", voice.getAsJsonArray("attaches").get(0).getAsJsonObject().get("record_time").getAsString());

        // the recorder fails to start (its folder is gone); once the folder is back a press records
        File voiceDir = PathUtil.getInstance().getVoicePath();
        // Files are deleted first because File.delete removes only an empty folder.
        for (File f : voiceDir.listFiles()) {
            f.delete();
        }
        voiceDir.delete();
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        voiceDir.mkdirs();
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(1));
        waitFor(() -> seconds.getProgress() >= 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the finger drifts and the pager takes the gesture: the grid gets a cancel, not an up
        touch(grid, MotionEvent.ACTION_CANCEL, grid.getChildAt(1));
        // The cancel on the cell still sends the recording, which makes a third notice.
        waitFor(() -> findAt(t[1], t[2]).size() == 3);
    }

    @Test
    public void quickSendGridShowsEveryClass() throws Exception {
        String[] t = teacherWithClass("钱老师", "五年级1班");
        Set<String> names = new HashSet<>(Collections.singleton("五年级1班"));
        // Classes 2 to 12 join the first one, 12 in all, and every name is collected for the
        // comparison.
        for (int i = 2; i <= 12; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("owner", t[1]);
            d.addProperty("class_name", "五年级" + i + "班");
            serverRequest("class", "create", t[1], d);
            names.add("五年级" + i + "班");
        }
        addCamera();
        MainActivity main = login(t[0], PWD, MainActivity.class);
        tapMenu(main.getToolbar(), R.id.item_camera_in_menu);
        GridView grid = (GridView) next(TuSdkHostActivity.class).findViewById(R.id.grid_in_camera);
        waitFor(() -> grid.getChildCount() > 1);
        Set<String> shown = new HashSet<>();
        // Views are built from the adapter for every position from 1, so cells beyond the grid's
        // current children are counted as well.
        for (int i = 1; i < grid.getCount(); i++) {
            shown.add(text(grid.getAdapter().getView(i, null, grid), R.id.grid_item_classtext));
        }
        assertEquals(names, shown);
    }

    // ---- J30 ----

    /** Quick photo of the class: the picture cell, then the first member; the notice waits in the queue. */
    private GridView queueQuickPhotoToFirstMember(MainActivity main, String classId) {
        classMore(main, classId, R.id.sendQuick_in_submenu);
        GridView grid = (GridView) next(TuSdkHostActivity.class).findViewById(R.id.grid_in_camera);
        // More than 5 children must be present so that cell 5 exists before it is clicked.
        waitFor(() -> grid.getChildCount() > 5);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        // Idling runs anything the first click posted, so the null check covers deferred starts as
        // well.
        shadowOf(Looper.getMainLooper()).idle();
        // No service has started after the first click alone, and the next started service stays
        // unread for the caller.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Cell 1, the first member, queues the notice in SendNoticeInfoDao; waitFor polls until it
        // is stored.
        waitFor(() -> !SendNoticeInfoDao.getInstance().findAllSendNotice().isEmpty());
        return grid;
    }

    @Test
    public void quickPhotoToOneMemberIsQueuedAndSentByTheService() throws Exception {
        String[] t = teacherWithClass("吴老师", "六年级一班");
        String[] p = parentInClass(t[2], "小红");
        picture(40, 200); // tall enough for the square crop below the status bar
        addCamera();
        MainActivity main = login(t[0], PWD, MainActivity.class);
        GridView grid = queueQuickPhotoToFirstMember(main, t[2]);
        // The service intent the app started is replayed by building the IntentService directly,
        // because Robolectric does not run started services on its own.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Receivers for ConnectionChangeReceiver.ACTION are counted first, so the check after
        // destroy() can show that the service leaves that count unchanged.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectionChangeReceiver.ACTION)).size();
        IntentServiceController<SendNoticeService> run = Robolectric.buildIntentService(SendNoticeService.class, service).create().handleIntent();
        waitFor(() -> findAt(p[1], t[2]).size() == 1);
        JsonObject sent = findAt(p[1], t[2]).get(0).getAsJsonObject();
        // A send to one member has noti_type 2 and an uploaded http picture, and the parent's
        // query finds it.
        assertEquals("2", sent.get("noti_type").getAsString());
        assertTrue(sent.getAsJsonArray("attaches").get(0).getAsJsonObject().get("attach_url").getAsString().startsWith("http://"));
        // The queue empties once the service has sent its entry.
        waitFor(() -> SendNoticeInfoDao.getInstance().findAllSendNotice().isEmpty());
        run.destroy();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectionChangeReceiver.ACTION)).size());

        waitFor(() -> rows(main).size() == 1);
        assertEquals(ClassMessageListAdapter.SENDER_QUICK_PIC, adapter(stream(main)).getItemViewType(0));
        // Position 1 is row 0 after the list header; the quick-picture row opens the detail screen
        // in picture-list mode.
        stream(main).performItemClick(rowView(main, 0), 1, 0);
        NoticeDetailActivity pictures = next(NoticeDetailActivity.class);
        assertTrue(pictures.getIntent().getBooleanExtra(NoticeDetailActivity.IS_PIC_LIST, false));

        // Cell 0 sends to the whole class directly, with no queue: a second notice with noti_type
        // 1 and the success toast.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> findAt(t[1], t[2]).size() == 2);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", findAt(t[1], t[2]).get(0).getAsJsonObject().get("noti_type").getAsString());
    }

    @Test
    public void quickPhotoGridShowsEveryMemberAndItsLabel() throws Exception {
        String[] t = teacherWithClass("钱老师", "六年级二班");
        String uid = registerUser(newMobile(), PWD, "2", "钱妈妈");
        // One parent adds 12 children to the class, and only the first has a photo.
        for (int i = 1; i <= 12; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("user_id", uid);
            d.addProperty("child_name", "孩子" + i);
            d.addProperty("relation", "1");
            d.addProperty("child_photo", i == 1 ? "photo1.jpg" : "");
            String childId = serverRequest("user", "create_child", uid, d).get("child_id").getAsString();
            d = new JsonObject();
            d.addProperty("user_id", uid);
            d.addProperty("child_id", childId);
            d.addProperty("class_id", t[2]);
            assertEquals("0", serverRequest("class", "join", uid, d).get("result").getAsString());
        }
        addCamera();
        MainActivity main = login(t[0], PWD, MainActivity.class);
        classMore(main, t[2], R.id.sendQuick_in_submenu);
        GridView grid = (GridView) next(TuSdkHostActivity.class).findViewById(R.id.grid_in_camera);
        waitFor(() -> grid.getChildCount() > 1);
        ListAdapter cells = grid.getAdapter();
        Set<String> names = new HashSet<>();
        View photoCell = null;
        for (int i = 1; i < cells.getCount(); i++) {
            View cell = cells.getView(i, null, grid);
            // Cells whose name text is visible are the 11 children without a photo; the one with a
            // hidden name is the photo cell.
            if (cell.findViewById(R.id.grid_item_classtext).getVisibility() == View.VISIBLE) {
                names.add(text(cell, R.id.grid_item_classtext));
            } else {
                photoCell = cell;
            }
        }
        assertEquals(11, names.size());
        assertNotNull(photoCell);
        // the grid reuses the photo cell for the label
        View label = cells.getView(0, photoCell, grid);
        // Binding position 0 into the recycled photo cell must make the label visible again and
        // show the all-members text.
        assertEquals(View.VISIBLE, label.findViewById(R.id.grid_item_classtext).getVisibility());
        assertEquals("全部成员", text(label, R.id.grid_item_classtext));
    }

    @Test
    public void queuedQuickPhotoRefusedByTheServerStaysQueued() throws Exception {
        String[] t = teacherWithClass("钱老师", "六年级二班");
        parentInClass(t[2], "小兰");
        picture(40, 200);
        addCamera();
        MainActivity main = login(t[0], PWD, MainActivity.class);
        queueQuickPhotoToFirstMember(main, t[2]);
        // the class is deleted elsewhere before the queue is sent
        JsonObject d = new JsonObject();
        d.addProperty("owner", t[1]);
        d.addProperty("class_id", t[2]);
        // The class is removed at the server after the notice is queued and before the service
        // runs.
        assertEquals("0", serverRequest("class", "remove", t[1], d).get("result").getAsString());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SendNoticeService.class, service).create().handleIntent();
        // The refused send shows the invalid-network message, and the notice stays in the queue as
        // the only entry.
        waitFor(() -> main.getString(R.string.info_newwork_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, SendNoticeInfoDao.getInstance().findAllSendNotice().size());
    }

    // ---- J31 ----

    @Test
    public void failedSendsLandInFailedListToBeResentOrDeleted() throws Exception {
        String[] t = teacherWithClass("郑老师", "一年级三班");
        picture(64, 48);
        MainActivity main = login(t[0], PWD, MainActivity.class);
        classMore(main, t[2], R.id.sendNotice_in_submenu);
        NewNoticeActivity compose = next(NewNoticeActivity.class);
        EditText content = (EditText) compose.findViewById(R.id.et_notice);
        content.setText("带照片的通知");
        compose.findViewById(R.id.tv_picture).performClick();
        waitFor(() -> compose.findViewById(R.id.layout_attachments).getVisibility() == View.VISIBLE);
        // the storage refuses the upload (its token no longer signs), then the socket cannot connect
        String token = ClassUData.getQiniuToken();
        // The part between the first two colons of the token is replaced with refused, so the
        // storage rejects the upload; the original token is restored once the failure is stored.
        ClassUData.setQiniuToken(token.replaceFirst(":[^:]*:", ":refused:"));
        tapMenu(compose.toolbar, R.id.action_right_text);
        // The send fails and the notice is stored as failed; waitFor polls until containFailed
        // reports it.
        waitFor(() -> NoticeInfoDao.containFailed(null));
        ClassUData.setQiniuToken(token);
        assertEquals(compose.getString(R.string.info_newwork_invalid), ShadowToast.getTextOfLatestToast());
        // The picture is removed and the text changed, so the second failure is a text-only
        // notice.
        compose.findViewById(R.id.iv_remove).performClick();
        content.setText("只有文字");
        // The server address is read from the huilem.server property. Closing the socket and
        // pointing the address at port 1 on localhost makes the next send fail to connect.
        String server = System.getProperty("huilem.server");
        RequestServerData.disConnectWs();
        System.setProperty("huilem.server", "127.0.0.1:1");
        try {
            tapMenu(compose.toolbar, R.id.action_right_text);
            waitFor(() -> NoticeInfoDao.getFailed(null).size() == 2);
        } finally {
            System.setProperty("huilem.server", server);
        }
        // Neither failed send reached the server.
        assertEquals(0, findAt(t[1], t[2]).size());

        // A fresh MainActivity shows the failed-list button while failed notices exist.
        View failedList = start(MainActivity.class).findViewById(R.id.iv_failed_list);
        assertEquals(View.VISIBLE, failedList.getVisibility());
        failedList.performClick();
        ClassMessageActivity failed = next(ClassMessageActivity.class);
        waitFor(() -> rows(failed).size() == 2);
        View photoRow = rowView(failed, rowOf(failed, "带照片的通知"));
        // Failed rows show the failed bar with the resend and delete controls.
        assertEquals(View.VISIBLE, photoRow.findViewById(R.id.failed_bar).getVisibility());
        // the list reloads in the background as soon as the send succeeds: let that run first
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A resend uploads the picture again and sends it: the row leaves the failed list and the
        // server stores it with its image.
        photoRow.findViewById(R.id.container_resend).performClick();
        waitFor(() -> rowOf(failed, "带照片的通知") < 0);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = findAt(t[1], t[2]).get(0).getAsJsonObject();
        assertEquals("带照片的通知", sent.get("content").getAsString());
        assertEquals("image", sent.getAsJsonArray("attaches").get(0).getAsJsonObject().get("attach_type").getAsString());

        // Delete removes the text-only row locally with a toast, which leaves the failed list
        // empty.
        rowView(failed, rowOf(failed, "只有文字")).findViewById(R.id.container_delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(failed).size());
        assertFalse(NoticeInfoDao.containFailed(null));
    }

    // ---- J32, J33, J34 in the foreground ----

    @Test
    public void parentReadsFromAlertThenTeacherSeesReadListAndReminds() throws Exception {
        String[] t = teacherWithClass("冯老师", "二年级三班");
        String[] p = parentInClass(t[2], "小刚");
        // A second parent joins but never reads, so each section of the read list shows 1 of 2.
        parentInClass(t[2], "小丽");
        String notiId = sendAt(t[1], t[2], "2", "下午开家长会", null);
        login(p[0], PWD, MainActivity.class);
        NewNoticeDialogActivity alert = next(NewNoticeDialogActivity.class);
        View card = alert.findViewById(R.id.rlt_notice);
        assertEquals("冯老师", text(card, R.id.tv_sender_name));
        assertEquals("二年级三班", text(card, R.id.tv_receiver));
        assertEquals("下午开家长会", text(card, R.id.tv_content_text));
        // The new notice leaves a red point on its class until the detail screen is opened.
        assertTrue(RedPointDao.findByKey_Type(t[2], "notice") != null);
        withText(card, "查看").performClick();
        assertTrue(alert.isFinishing());
        List<String> opened = new ArrayList<>();
        Intent detailIntent = null;
        // Drains every started activity and keeps the detail intent. Sorted, the short names must
        // be exactly MainActivity and NoticeDetailActivity.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent().getShortClassName());
            detailIntent = i.getComponent().getClassName().equals(NoticeDetailActivity.class.getName()) ? i : detailIntent;
        }
        Collections.sort(opened);
        assertEquals(Arrays.asList(".activity.MainActivity", ".activity.NoticeDetailActivity"), opened);
        NoticeDetailActivity detail = start(NoticeDetailActivity.class, detailIntent);
        assertEquals("下午开家长会", text(detail.findViewById(android.R.id.content), R.id.tv_content_text));
        assertNull(RedPointDao.findByKey_Type(t[2], "notice"));
        // a notification tap reaches the detail screen while it is stopped in the background
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pause and stop run before onNewIntent, as they do for an activity in the background;
        // after idling, the screen still shows the notice.
        in.callActivityOnPause(detail);
        in.callActivityOnStop(detail);
        in.callActivityOnNewIntent(detail, detailIntent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下午开家长会", text(detail.findViewById(android.R.id.content), R.id.tv_content_text));

        newDevice();
        MainActivity main = login(t[0], PWD, MainActivity.class);
        // The teacher's local read table must list one reader for the notice after login.
        waitFor(() -> RChildNoticeReadDao.getNoticeReadedMembers(notiId).size() == 1);
        openMenuRow(main, t[2]);
        waitFor(() -> rowOf(main, "下午开家长会") >= 0);
        int i = rowOf(main, "下午开家长会");
        // Position i + 1 skips the list header; the teacher's click opens the read list.
        stream(main).performItemClick(rowView(main, i), i + 1, i);
        NoticeDetailActivity readList = next(NoticeDetailActivity.class);
        ListView lv = (ListView) readList.findViewById(R.id.lv_read_detail);
        ListAdapter a = lv.getAdapter();
        // The list has four rows: the unread header (1/2), the child who has not read, the read
        // header (1/2), and the child who has.
        assertEquals(4, a.getCount());
        assertEquals("(1/2)", text(a.getView(0, null, lv), R.id.tv_unread_count));
        assertEquals("小丽", text(a.getView(1, null, lv), R.id.tmp_unread_child_name));
        assertEquals("(1/2)", text(a.getView(2, null, lv), R.id.tv_read_count));
        assertEquals("小刚", text(a.getView(3, null, lv), R.id.tmp_unread_child_name));
        // Remind on the unread header asks for confirmation; the positive button sends the
        // reminder and shows the success toast.
        a.getView(0, null, lv).findViewById(R.id.bt_remind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void readReceiptReloadsTheAllClassesList() throws Exception {
        String[] t = teacherWithClass("蒋老师", "四年级三班");
        String[] p = parentInClass(t[2], "小东");
        String notiId = sendAt(t[1], t[2], "2", "周五春游", null);
        MainActivity main = login(t[0], PWD, MainActivity.class);
        openMenuRow(main, t[2]);
        waitFor(() -> rowOf(main, "周五春游") >= 0);
        // The class is opened first, then the all-classes row, where the notice starts with a read
        // count of 0.
        openMenuRow(main, "" + MenuAdapter.MENU_MAIN);
        waitFor(() -> rowOf(main, "周五春游") >= 0);
        assertEquals("0", rows(main).get(rowOf(main, "周五春游")).getReadedCount());
        JsonObject d = new JsonObject();
        d.addProperty("user_id", p[1]);
        d.addProperty("noti_id", notiId);
        // The parent's confirm is posted at the server, and the open all-classes list must update
        // the count to 1 without any user action.
        serverRequest("notify", "confirm", p[1], d);
        waitFor(() -> "1".equals(rows(main).get(rowOf(main, "周五春游")).getReadedCount()));
    }

    // ---- J34 in the background ----

    @Test
    public void inBackgroundAlertIsSystemNotificationOnlyWithPushFlag() throws Exception {
        String[] t = teacherWithClass("陈老师", "三年级三班");
        String[] p = parentInClass(t[2], "小军");
        // the receiver caches the manager of an earlier test's application
        Field cached = NotificationReceiver.class.getDeclaredField("mNotificationManager");
        cached.setAccessible(true);
        // The static field is set to null, so the receiver looks the manager up again in this
        // test's application.
        cached.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        // The parent logs in before the process is marked, so the login itself runs in the
        // foreground.
        login(p[0], PWD, MainActivity.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        // The app process is reported as cached, so new notices are handled as if the app were in
        // the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        sendAt(t[1], t[2], "2", "放学提前", null);
        // Each notice gives one system notification, so two sends give two.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        sendAt(t[1], t[2], "2", "带上雨伞", null);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
        Notification n = shadowOf(nm).getAllNotifications().stream()
                .filter(x -> "放学提前".equals(shadowOf(x).getContentText().toString())).findFirst().get();
        assertEquals("陈老师", shadowOf(n).getContentTitle().toString());
        assertEquals("放学提前", shadowOf(n).getContentText().toString());
        // The content intent is kept for the launch below. Sending actions[1] must clear every
        // notification.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        n.actions[1].actionIntent.send();
        waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty());

        app.getSharedPreferences("activity.LaunchActivity", Context.MODE_PRIVATE).edit().putBoolean(LaunchActivity.WELCOME_SHOWED, true).commit();
        // A launch with that intent, welcome marked as shown, goes through MainActivity to the
        // detail of the first notice.
        start(LaunchActivity.class, open);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        next(MainActivity.class);
        NoticeDetailActivity detail = next(NoticeDetailActivity.class);
        assertEquals("放学提前", text(detail.findViewById(android.R.id.content), R.id.tv_content_text));

        // With the push flag set to 0, a new notice is still stored locally, but no notification
        // appears.
        ClassUData.setPushflag("0");
        sendAt(t[1], t[2], "2", "明天停课", null);
        waitFor(() -> NoticeInfoDao.getAllNoticeInfo().stream().anyMatch(x -> "明天停课".equals(x.getContent())));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    // ---- J35 ----

    @Test
    public void pictureFullScreenIsSavedOnLongPressAndClosedByTap() throws Exception {
        picture(64, 48);
        // External storage is reported as mounted, so the save below can write to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The class extras are only what the compose screen needs to open; no class is created at
        // the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewNoticeActivity.class)
                .putExtra("class_id", "100001").putExtra("class_name", "一年级一班");
        NewNoticeActivity compose = start(NewNoticeActivity.class, intent);
        compose.findViewById(R.id.tv_picture).performClick();
        waitFor(() -> compose.findViewById(R.id.layout_attachments).getVisibility() == View.VISIBLE);
        compose.findViewById(R.id.iv_thumbnail).performClick();
        ImageBigActivity big = next(ImageBigActivity.class);
        View photo = big.findViewById(R.id.photoview_content_one);
        waitFor(() -> ((ImageView) photo).getDrawable() != null);
        // Touches go to the centre of the photo view, using its laid-out size.
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A press held for 1 s of looper time counts as a long press and opens the save dialog;
        // item 0 saves the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File saved = new File(Environment.getExternalStorageDirectory(), "classu/image");
        // The toast names the save folder followed by a suffix, and the folder must hold exactly
        // one file.
        assertEquals(saved.getPath() + "文件夹", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved.listFiles().length);

        down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 50 ms tap, followed by 1 s of looper time for any delayed tap handling, must close the
        // viewer.
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(big.isFinishing());
    }
}
