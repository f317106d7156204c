/*
 * Checks MainActivity's side menu against the server. Picking a class in the menu retitles the
 * screen, limits the notice list to that class and stores its id. A class removed on the server
 * drops out of the open menu, and the screen falls back to the all-classes view. send() posts
 * notices straight to the server, and shown() reads the notice texts back out of the list. waitFor
 * polls because both the notice list and the menu update asynchronously after login, a pick or a
 * server-side removal. The second test also repeats a removal after deleting the class owner's
 * local user row, to check that the menu still follows it.
 */
package com.meldeto.huilem.activity;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.MenuAdapter;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.utils.PersistTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The side menu picks the class whose notices MainActivity shows, and follows a class deleted elsewhere. */
public class MainScreenTest extends ClassTestBase {

    /**
     * Creates the notice at the server rather than through the compose screen, so it is already
     * there when the app logs in.
     */
    private static void send(String owner, String classId, String content) {
        JsonObject d = new JsonObject();
        d.addProperty("owner", owner);
        d.addProperty("noti_type", "1");
        d.addProperty("content_type", "1");
        d.addProperty("receiver_type", "1");
        d.addProperty("content", content);
        // class_id is sent as a one-element array of class ids, and attaches as an empty array
        // because these notices carry text only.
        JsonArray ids = new JsonArray();
        ids.add(classId);
        d.add("class_id", ids);
        d.add("attaches", new JsonArray());
        serverRequest("notify", "send", owner, d);
    }

    /** The notices the class message list shows */
    private static List<String> shown(MainActivity main) {
        ListView lv = (ListView) main.findViewById(R.id.xlistview);
        // The list wraps its adapter in a HeaderViewListAdapter because of its header/footer
        // views, so the cast unwraps it to reach only the notice rows; positions in the returned
        // list are therefore notice indexes.
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Each item of the wrapped adapter is a NoticeInfo, and its content is the text passed
            // to send().
            l.add(((NoticeInfo) a.getItem(i)).getContent());
        }
        return l;
    }

    @Test
    public void teacherPicksSecondClassAndSeesItsNotices() {
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "1", "王老师");
        String first = createClass(me, "一年级一班");
        String second = createClass(me, "一年级二班");
        send(me, first, "明天春游");
        send(me, second, "周五考试");
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        assertEquals(List.of(first, second), menu(main));
        // Before any pick, the stream holds one notice from each of the teacher's two classes, so
        // the count is 2.
        waitFor(() -> shown(main).size() == 2);

        pick(main, second);
        assertEquals("一年级二班", main.getTitle().toString());
        // After the pick, only the second class's single notice remains; waitFor covers the reload
        // after the pick.
        waitFor(() -> shown(main).equals(List.of("周五考试")));
        // The pick is persisted: the chosen class id under class_id and flag 1 under flag, which
        // are the same keys LaunchTest writes before a launch.
        assertEquals(second, PersistTool.getString("class_id", null));
        assertEquals(1, PersistTool.getInt("flag"));
    }

    @Test
    public void classDeletedElsewhereLeavesTheMenu() {
        String teacher = registerUser(newMobile(), "secret1", "1", "李老师");
        String gone = createClass(teacher, "二年级一班");
        String kept = createClass(teacher, "二年级二班");
        String last = createClass(teacher, "二年级三班");
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "2", "张妈妈");
        String child = createChild(me, "张小", "1");
        // The parent's child joins three classes, so that one removal leaves two menu rows and a
        // second removal leaves one.
        join(me, child, gone);
        join(me, child, kept);
        join(me, child, last);
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        pick(main, gone);
        assertEquals("二年级一班", main.getTitle().toString());

        JsonObject d = new JsonObject();
        d.addProperty("owner", teacher);
        d.addProperty("class_id", gone);
        serverRequest("class", "remove", teacher, d);
        // Nothing in the app is touched here: the removal reaches the open screen from the server,
        // and waitFor polls until the menu has dropped the removed class.
        waitFor(() -> menu(main).equals(List.of(kept, last)));
        assertEquals("全部班级", main.getTitle().toString());
        // Once the shown class is gone, the stored class id falls back to MENU_MAIN as a string,
        // matching the all-classes title.
        assertEquals("" + MenuAdapter.MENU_MAIN, PersistTool.getString("class_id", null));

        // also when the teacher's user row is missing here
        new UserInfoDao().deleteUserInfoByUserId(teacher);
        // d is reused: owner stays the teacher and only class_id changes, now to the third class.
        d.addProperty("class_id", last);
        serverRequest("class", "remove", teacher, d);
        waitFor(() -> menu(main).equals(List.of(kept)));
    }
}
