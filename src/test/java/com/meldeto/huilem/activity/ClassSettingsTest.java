/*
 * Tests the class settings, member, exit, child profile and invitation screens end to end under
 * Robolectric. Each test seeds users, classes and children at the server through the ClassTestBase
 * helpers and logs in. It then taps through the activities, calling next(...) right after the tap
 * that opens the wanted screen. It checks the screens, the server's records and the local DAO
 * tables. Two tests change process-wide state, the huilem.server system property and an EventBus
 * subscription, and each undoes its change in a finally block.
 */
package com.meldeto.huilem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.dao.RClassChildDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.event.NotifierEvent;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.view.MyChildInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19-J24: class settings, members, leaving a class, children in the profile, invitations. */
public class ClassSettingsTest extends ClassTestBase {

    /**
     * Reads the text of the first item of the primary clip, so it is called only after a copy
     * action; with an empty clipboard getPrimaryClip returns null and this throws.
     */
    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Builds a fresh row view from the adapter instead of looking up a laid-out child, so rows can
     * be reached although the list was never drawn; clicks go to the listeners the adapter set on
     * that new view.
     */
    private static View listRow(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** J20 and J24 */
    @Test
    public void teacherViewsMembersRenamesAndDeletesClass() {
        // The teacher owns two classes so that, once the first is deleted, the second can show the
        // rule that a teacher keeps at least one class.
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "1", "王老师");
        String classId = createClass(me, "四年级一班");
        String other = createClass(me, "四年级二班");
        String parentMobile = newMobile();
        String parent = registerUser(parentMobile, "secret1", "2", "李妈妈");
        String child = createChild(parent, "李小", "1");
        // The parent's child joins only the first class, so the member list has exactly one group.
        join(parent, child, classId);
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        // Picking the class first makes the toolbar "more" popup and its manage entry act on that
        // class.
        pick(main, classId);
        more(main).findViewById(R.id.manage).performClick();
        ClassSettingCreatedActivity settings = next(ClassSettingCreatedActivity.class);
        assertEquals(classId, text(settings.findViewById(R.id.class_setting_tv_class_id)));
        assertEquals("四年级一班", text(settings.findViewById(R.id.class_setting_tv_class_name)));

        ExpandableListView members = (ExpandableListView) settings.findViewById(R.id.lv_children);
        // Group 0 is the only member child, the one joined above.
        assertEquals("李小", ((ChildInfo) members.getExpandableListAdapter().getGroup(0)).getName());
        // The group must be expanded first, because flat item positions count only visible rows.
        members.expandGroup(0);
        // Flat position 0 is the group header and position 1 is its first child row, the parent
        // under the child, which opens the member detail.
        members.performItemClick(null, 1, 0);
        ClassMemberDetailActivity detail = next(ClassMemberDetailActivity.class);
        // The detail screen fills the mobile number after a server reply, so the test polls for
        // it.
        waitFor(() -> parentMobile.equals(text(detail.findViewById(R.id.tv_mobile))));
        assertEquals("李妈妈", text(detail.findViewById(R.id.tv_name)));

        // Tapping the name starts EditTextActivity for a result, which edit() completes and hands
        // back to settings.
        settings.findViewById(R.id.class_setting_tv_class_name).performClick();
        edit(settings, "四年级三班");
        waitFor(() -> "四年级三班".equals(text(settings.findViewById(R.id.class_setting_tv_class_name))));
        // findClass joins the name and member ids with spaces, so "四年级三班 " plus the child id shows
        // that the rename reached the server and the one member stayed.
        assertEquals("四年级三班 " + child, findClass(classId));
        assertEquals("四年级三班", main.getTitle().toString());
        // leaving the screen and coming back keeps the new name
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // A pause and resume through the instrumentation runs whatever onResume reloads; the name
        // must still read as renamed afterwards.
        in.callActivityOnPause(settings);
        in.callActivityOnResume(settings);
        assertEquals("四年级三班", text(settings.findViewById(R.id.class_setting_tv_class_name)));

        settings.findViewById(R.id.class_setting_bt_delete).performClick();
        confirm();
        // Deletion waits for the server reply before the screen finishes, hence the poll.
        waitFor(settings::isFinishing);
        assertEquals(settings.getString(R.string.info_remove_class_success), ShadowToast.getTextOfLatestToast());
        assertNull(findClass(classId));
        // The side menu now lists only the other class, and the title falls back to the
        // all-classes label.
        assertEquals(List.of(other), menu(main));
        assertEquals("全部班级", main.getTitle().toString());

        pick(main, other);
        more(main).findViewById(R.id.manage).performClick();
        ClassSettingCreatedActivity last = next(ClassSettingCreatedActivity.class);
        last.findViewById(R.id.class_setting_bt_delete).performClick();
        confirm();
        // Deleting the teacher's last class is refused with a toast, and the server still has it
        // by name alone, since it has no members.
        assertEquals("您的身份是老师,至少保留一个班级哦", ShadowToast.getTextOfLatestToast());
        assertEquals("四年级二班", findClass(other));
    }

    /** J21 */
    @Test
    public void teacherRemovesMember() {
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "1", "陈老师");
        String classId = createClass(me, "五年级一班");
        String parent = registerUser(newMobile(), "secret1", "2", "何爸爸");
        // The relation value "0" is passed to the server unchanged; only the join below matters
        // here.
        String child = createChild(parent, "何小", "0");
        join(parent, child, classId);
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        pick(main, classId);
        more(main).findViewById(R.id.manage).performClick();
        ExpandableListView members = (ExpandableListView) next(ClassSettingCreatedActivity.class).findViewById(R.id.lv_children);
        // getAdapter on an ExpandableListView gives the flat adapter; with no group expanded its
        // last row is the one holding the delete link.
        ListAdapter a = members.getAdapter();
        a.getView(a.getCount() - 1, null, members).findViewById(R.id.tv_delete).performClick();
        StudentsForDeleteActivity students = next(StudentsForDeleteActivity.class);

        // Tapping the delete icon on the first row removes that child, and the screen finishes
        // once the server has answered.
        listRow((ListView) students.findViewById(R.id.lv_children), 0).findViewById(R.id.iv_delete).performClick();
        waitFor(students::isFinishing);
        // The class remains at the server with its name only, because its one member is gone.
        assertEquals("五年级一班", findClass(classId));
        // The local class-child table is checked too, so the app must have handled the reply as
        // well as the server.
        assertFalse(RClassChildDao.hasJoined(classId, child));
    }

    /** J21 on the phone of a parent who was away: the class is no longer stored there, the removal is still noted. */
    @Test
    public void removalPushForClassNotStoredIsNoted() {
        String teacher = registerUser(newMobile(), "secret1", "1", "陈老师");
        String classId = createClass(teacher, "五年级二班");
        // A second class joined by the same child leaves the parent with a class after the
        // removal.
        String kept = createClass(teacher, "五年级三班");
        String mobile = newMobile();
        String parent = registerUser(mobile, "secret1", "2", "何爸爸");
        String child = createChild(parent, "何小", "0");
        join(parent, child, classId);
        join(parent, child, kept);
        // The removal is made at the server directly, before the parent logs in, so the app can
        // learn of it only after login.
        JsonObject d = new JsonObject();
        d.addProperty("user_id", teacher);
        d.addProperty("class_id", classId);
        d.addProperty("child_id", child);
        d.addProperty("type", "1");
        assertEquals("0", serverRequest("class", "remove_members", teacher, d).get("result").getAsString());
        login(mobile, "secret1", MainActivity.class);
        // getAllNoticeInfo can return null before any notice is stored, hence the null check
        // before the stream.
        waitFor(() -> NoticeInfoDao.getAllNoticeInfo() != null && NoticeInfoDao.getAllNoticeInfo().stream()
                .anyMatch(n -> classId.equals(n.getClassId()) && "-1".equals(n.getNotiType())));
    }

    /** J22: a child the user does not own has no exit; the user's last child leaves and so does the class. */
    @Test
    public void parentTakesChildOutOfClass() {
        String teacher = registerUser(newMobile(), "secret1", "1", "林老师");
        String classId = createClass(teacher, "六年级一班");
        String other = createClass(teacher, "六年级二班");
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "2", "黄爸爸");
        String mine = createChild(me, "黄大", "0");
        String owner = registerUser(newMobile(), "secret1", "2", "刘妈妈");
        String notMine = createChild(owner, "刘二", "1");
        // The user is bound to a child he does not own, and that child joins the other class
        // through its owner, so the user sees that class only through the bound child.
        bind(me, notMine, "2");
        join(me, mine, classId);
        join(owner, notMine, other);
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        pick(main, other);
        more(main).findViewById(R.id.manage).performClick();
        // In that class the only row is the bound child, and its exit link is hidden because the
        // user is not the owner.
        ListView list = (ListView) next(ClassSettingJoinedActivity.class).findViewById(R.id.listview_mychildren_in_class);
        assertEquals("刘二", text(listRow(list, 0).findViewById(R.id.tv_name)));
        assertEquals(View.GONE, listRow(list, 0).findViewById(R.id.tv_exit).getVisibility());

        pick(main, classId);
        more(main).findViewById(R.id.manage).performClick();
        ClassSettingJoinedActivity settings = next(ClassSettingJoinedActivity.class);
        assertEquals("六年级一班", text(settings.findViewById(R.id.class_setting_joined_tv_class_name)));
        assertEquals(classId, text(settings.findViewById(R.id.class_setting_joined_tv_class_id)));
        assertEquals("林老师", text(settings.findViewById(R.id.class_setting_joined_tv_class_teacher)));
        list = (ListView) settings.findViewById(R.id.listview_mychildren_in_class);
        // Only the user's own child is in the first class, so the list has one row.
        assertEquals(1, list.getCount());
        listRow(list, 0).findViewById(R.id.tv_exit).performClick();
        confirm();
        // The finishing check comes after the toast, which appears only once the server has
        // answered.
        waitToast(settings.getString(R.string.info_exit_class_success));
        assertTrue(settings.isFinishing());
        // The class stays at the server with no members, so findClass returns the name alone.
        assertEquals("六年级一班", findClass(classId));
        assertFalse(RClassChildDao.hasJoined(classId, mine));
        // Leaving the last child's only class drops it from the menu and resets the title.
        assertEquals(List.of(other), menu(main));
        assertEquals("全部班级", main.getTitle().toString());
    }

    /** J22: two exits confirmed before the server answers either take both children out. */
    @Test
    public void parentTakesTwoChildrenOutBeforeReplies() {
        String teacher = registerUser(newMobile(), "secret1", "1", "林老师");
        String classId = createClass(teacher, "六年级三班");
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "2", "黄爸爸");
        String first = createChild(me, "黄大", "0");
        String second = createChild(me, "黄二", "0");
        join(me, first, classId);
        join(me, second, classId);
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        pick(main, classId);
        more(main).findViewById(R.id.manage).performClick();
        ClassSettingJoinedActivity settings = next(ClassSettingJoinedActivity.class);
        ListView list = (ListView) settings.findViewById(R.id.listview_mychildren_in_class);
        assertEquals(2, list.getCount());
        // The toast count is reset so that the wait below counts only the two exit toasts.
        ShadowToast.reset();
        // Each exit is confirmed by clicking the dialog button directly, without idling the main
        // looper as confirm() does, so the second request goes out before the first reply is
        // handled.
        for (int i = 0; i < 2; i++) {
            listRow(list, i).findViewById(R.id.tv_exit).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // One toast per exit; two means both replies have been handled.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("六年级三班", findClass(classId));
        assertFalse(RClassChildDao.hasJoined(classId, first));
        assertFalse(RClassChildDao.hasJoined(classId, second));
        // Both rows are gone and the screen finishes once no child of the user is left in the
        // class.
        assertEquals(0, list.getCount());
        assertTrue(settings.isFinishing());
    }

    /** J19 for the child's owner, from a fresh install: rename, birthday, unbind the other parent. */
    @Test
    public void ownerEditsChildInProfile() {
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "2", "王爸爸");
        String child = createChild(me, "王小", "0");
        String mother = registerUser(newMobile(), "secret1", "2", "马妈妈");
        // The mother is bound with relation "1", so the owner's profile card lists her as the one
        // other parent.
        bind(mother, child, "1");
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        main.findViewById(R.id.tv_menu_me).performClick();
        MyInfoActivity info = next(MyInfoActivity.class);
        // the first relation row has id 1, as on a fresh install
        MyChildInfo card = info.childViewMap.get(1);

        // Tapping the child's name starts EditTextActivity for a result on info, which edit()
        // completes.
        card.tvName.performClick();
        edit(info, "王小明");
        waitToast("孩子信息修改成功");
        // The new name is checked at the server, in the local DAO and on the card.
        assertEquals("王小明", findChild(child).get("child_name").getAsString());
        assertEquals("王小明", ChildInfoDao.findById(child).getName());
        assertEquals("王小明", text(card.tvName));
        // The rename leaves the school empty both on screen and in the server's user record.
        assertEquals("", text(info.tvSchool));
        JsonObject d = new JsonObject();
        d.addProperty("user_id", me);
        assertEquals("", serverRequest("user", "get_userinfo", me, d).getAsJsonObject("user").get("school_name").getAsString());

        // waitToast compares with the latest toast, and the next toast has the same text as the
        // last one, so without the reset the wait would pass at once.
        ShadowToast.reset();
        // DatePickerDialog months count from zero, so updateDate(2016, 4, 6) selects 6 May 2016,
        // which formats as "2016/05/06".
        card.findViewById(R.id.layout_birthday).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2016, 4, 6);
        confirm();
        waitToast("孩子信息修改成功");
        // The server keeps the birthday as epoch milliseconds in a string.
        long birthday = Long.parseLong(findChild(child).get("child_birthday").getAsString());
        assertEquals("2016/05/06", DateFormat.format("yyyy/MM/dd", birthday).toString());

        ListView others = (ListView) card.findViewById(R.id.recycler_view_relation);
        View row = listRow(others, 0);
        // The first row of the relation list is the mother, labelled with her relation and her
        // name.
        assertEquals("妈妈：马妈妈", text(row.findViewById(R.id.tv_name)));
        row.findViewById(R.id.iv_delete).performClick();
        confirm();
        // The server drops to the owner as the one parent first; the local relation rows go only
        // once the app has handled the reply.
        waitFor(() -> findChild(child).getAsJsonArray("parents").size() == 1);
        // the app handles the reply after the stand-in has answered
        waitFor(() -> RChildUserDao.findAllByChildId(child, true).isEmpty());
        // The relation section is hidden once no other parent is bound.
        assertEquals(View.GONE, card.findViewById(R.id.layout_relation_list).getVisibility());
    }

    /** J19: a child's new photo that cannot go up, or whose change cannot be sent, is reported. */
    @Test
    public void ownerChildPhotoFailuresAreReported() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // An 8x8 PNG in the public pictures folder gives the photo flow a picture to pick up.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "a.png"));
        String mobile = newMobile();
        createChild(registerUser(mobile, "secret1", "2", "王爸爸"), "王小", "0");
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        main.findViewById(R.id.tv_menu_me).performClick();
        MyInfoActivity info = next(MyInfoActivity.class);
        View photo = info.childViewMap.values().iterator().next().findViewById(R.id.layout_photo);
        // The current server address is kept so that the finally block can restore it for later
        // tests.
        String server = System.getProperty("huilem.server");
        int dead;
        // Opening a socket on port 0 takes a free port, and closing it at once leaves a port that
        // nothing listens on, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        try {
            // the server is out of reach: the upload fails
            System.setProperty("huilem.server", "127.0.0.1:" + dead);
            photo.performClick();
            waitToast("请检查网络");
            // After the failed upload the progress dialog must be dismissed, not left spinning.
            assertFalse(info.sPd.isShowing());

            // the upload goes through, then the server is out of reach for the change
            System.setProperty("huilem.server", server);
            // The web socket is closed and the test waits for it, so that the change request must
            // open a new connection to whatever address is set.
            RequestServerData.disConnectWs();
            waitFor(() -> !RequestServerData.webSocket.isConnected());
            photo.performClick();
            // the picture arrives and the upload starts; its result waits for the main looper
            for (int i = 0; i < 20 && !info.sPd.isShowing(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue(info.sPd.isShowing());
            // With the upload under way the address is pointed at the dead port, so the change
            // that follows the upload cannot be sent; the dialog must close after that failure.
            System.setProperty("huilem.server", "127.0.0.1:" + dead);
            waitFor(() -> !info.sPd.isShowing());
        } finally {
            // Restored even when an assertion fails, because the property is read by every later
            // request.
            System.setProperty("huilem.server", server);
        }
    }

    /** J19 for a parent who is not the owner: unbind from the child. */
    @Test
    public void otherParentUnbindsFromProfile() {
        String owner = registerUser(newMobile(), "secret1", "2", "杨爸爸");
        String child = createChild(owner, "杨小", "0");
        String mobile = newMobile();
        // The logged-in user is bound with relation "2" and is not the owner.
        bind(registerUser(mobile, "secret1", "2", "许奶奶"), child, "2");
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        main.findViewById(R.id.tv_menu_me).performClick();
        MyInfoActivity info = next(MyInfoActivity.class);
        MyChildInfo card = info.childViewMap.values().iterator().next();
        ListView others = (ListView) card.findViewById(R.id.recycler_view_relation);
        View ownerRow = listRow(others, 0);
        // The owner's row shows the owner badge and hides the delete icon, so a non-owner cannot
        // unbind the owner.
        assertEquals(View.VISIBLE, ownerRow.findViewById(R.id.bt_owner).getVisibility());
        assertEquals(View.GONE, ownerRow.findViewById(R.id.iv_delete).getVisibility());

        // Tapping the list's last row and confirming unbinds the logged-in user from the child.
        listRow(others, others.getAdapter().getCount() - 1).performClick();
        confirm();
        // The card is removed from its parent view once the unbind has been handled.
        waitFor(() -> card.getParent() == null);
        // At the server only the owner stays bound, and the child is gone from the local table.
        assertEquals(1, findChild(child).getAsJsonArray("parents").size());
        assertNull(ChildInfoDao.findById(child));
    }

    /** J19 on the phone of the parent the owner unbinds: the app hears of it. */
    @Test
    public void unbindPushReachesTheUnboundParent() {
        String owner = registerUser(newMobile(), "secret1", "2", "林爸爸");
        String child = createChild(owner, "林小", "0");
        String mobile = newMobile();
        String mother = registerUser(mobile, "secret1", "2", "林妈妈");
        bind(mother, child, "1");
        login(mobile, "secret1", MainActivity.class);
        // The listener is registered after login and unregistered in finally, so it catches only
        // this unbind and not events from later tests.
        UnbindListener listener = new UnbindListener();
        EventBus.getDefault().register(listener);
        try {
            JsonObject d = new JsonObject();
            d.addProperty("user_id", owner);
            d.addProperty("pid", mother);
            d.addProperty("child_id", child);
            // The owner unbinds the mother at the server directly; the app on her phone learns of
            // it only through the server's push.
            assertEquals("0", serverRequest("user", "unbind_parent", owner, d).get("result").getAsString());
            // The event's data is compared with the child id, so the app must post the id of the
            // unbound child.
            waitFor(() -> listener.unbound.contains(child));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // Besides posting the event, the app drops the child from its local table.
        assertNull(ChildInfoDao.findById(child));
    }

    /** The unbind events the app posts on its bus */
    public static class UnbindListener {
        /**
         * Holds the data of every matching event in arrival order; the test only polls it.
         */
        final List<Object> unbound = new ArrayList<>();

        /**
         * This EventBus finds subscribers by the public method name onEvent; events of any other
         * type are ignored.
         */
        public void onEvent(NotifierEvent event) {
            if (event.getEvent() == NotifierEvent.Event.EventUnBindChild) {
                unbound.add(event.getData());
            }
        }
    }

    /** J23: the menu's invitation screen, then sharing the class from its page. */
    @Test
    public void teacherInvitesParents() {
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "1", "郭老师");
        String classId = createClass(me, "一年级五班");
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        main.findViewById(R.id.tv_menu_invite).performClick();
        ClassAddMemberActivity invite = next(ClassAddMemberActivity.class);
        // Before any class is picked, the invitation screen hides its class section.
        assertEquals(View.GONE, invite.findViewById(R.id.rl_add_member_class_show).getVisibility());
        invite.findViewById(R.id.rl_add_member_sms).performClick();
        // The SMS row starts an ACTION_VIEW intent that Robolectric records instead of opening an
        // app.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").startsWith("推荐一个软件给你"));
        invite.findViewById(R.id.rl_add_member_copy_link).performClick();
        CopyLineActivity copy = next(CopyLineActivity.class);
        // The copy button puts the shown link on the clipboard, which is compared with the link
        // text.
        copy.findViewById(R.id.bt_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(text(copy.findViewById(R.id.tv_copy_link)), clip());

        pick(main, classId);
        View popup = more(main);
        // With a class picked, the popup's share entry reads as an invitation to parents.
        assertEquals("邀请家长", text(popup.findViewById(R.id.share_tv)));
        popup.findViewById(R.id.share).performClick();
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
        // Target 5, the sixth cell of the share grid, copies the invitation, as the toast
        // confirms.
        targets.getAdapter().getView(5, null, targets).performClick();
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // The clip is passed as the failure message, so a mismatch prints the copied text.
        assertTrue(clip(), clip().startsWith("郭老师在“会了么”中邀请您加入" + classId + "班(一年级五班)"));
    }
}
