/*
 * Walks the class and child flows through the UI. Each test first sets up users, classes or
 * children through server helpers, then logs in and enters a flow through tapMenuAdd or a screen
 * entry. From there it follows each screen with next, checking the toast for each bad input in the
 * order the screen validates it. After a success it checks both the local DAOs and the server
 * records from findClass and findChild. The last test instead prepares everything on the server
 * and only checks what login and pushes leave in the local store.
 */
package com.meldeto.huilem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.MenuAdapter;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.dao.RClassChildDao;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.utils.StaticValues;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14-J18: create a class, join one for a child, link, create and bind children. */
public class ClassJobsTest extends ClassTestBase {

    @Test
    public void teacherCreatesClassFromMenu() {
        String mobile = newMobile();
        registerUser(mobile, "secret1", "1", "王老师");
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        tapMenuAdd(main, MenuAdapter.MENU_ClASS_CREATED);
        // App.fromMenu is checked right after the menu tap, before the create screen is taken.
        assertTrue(App.fromMenu);
        CreateClassActivity create = next(CreateClassActivity.class);
        EditText name = (EditText) create.findViewById(R.id.create_clss_et_classname);

        type(name, "  一年级  ");
        // Menu item 0 confirms the create screen, and each tap validates the text currently in the
        // field.
        shadowOf(create).clickMenuItem(0);
        assertEquals(create.getString(R.string.illegal_classname_too_short), ShadowToast.getTextOfLatestToast());
        // These fourteen characters must be refused as too long, while the five of the next name
        // are accepted.
        type(name, "一二三四五六七八九十一二三四");
        shadowOf(create).clickMenuItem(0);
        assertEquals(create.getString(R.string.illegal_classname_too_long), ShadowToast.getTextOfLatestToast());

        type(name, "一年级二班");
        shadowOf(create).clickMenuItem(0);
        waitToast("创建成功");
        ShowClassInfoActivity show = next(ShowClassInfoActivity.class);
        String classId = text(show.findViewById(R.id.tv_class_id_show));
        assertEquals("一年级二班", text(show.findViewById(R.id.tv_class_name_show)));
        // The server must hold the class under the shown id with the new name, and the local store
        // must mark this user as its owner.
        assertEquals("一年级二班", findClass(classId));
        assertTrue(ClassInfoDao.isOwner(classId));

        show.findViewById(R.id.bt_enter_class).performClick();
        MainActivity inClass = next(MainActivity.class);
        assertEquals("一年级二班", inClass.getTitle().toString());
    }

    /** J16 (choose) and J15, by a teacher who also has a child: the checks, then a class of another teacher. */
    @Test
    public void childJoinsClassById() {
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "1", "赵老师");
        String own = createClass(me, "我的一年级");
        String childId = createChild(me, "小红", "1");
        String other = createClass(registerUser(newMobile(), "secret1", "1", "钱老师"), "二年级三班");
        String third = createClass(registerUser(newMobile(), "secret1", "1", "孙老师"), "三年级四班");
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        tapMenuAdd(main, MenuAdapter.MENU_ClASS_JOINED);
        GuanlianActivity guanlian = next(GuanlianActivity.class);
        // The choose entry is visible here because this user already has a child; for a new parent
        // it is GONE.
        View choose = guanlian.findViewById(R.id.layout_choose);
        assertEquals(View.VISIBLE, choose.getVisibility());
        choose.performClick();
        ChooseChildActivity chooseScreen = next(ChooseChildActivity.class);
        // Row 0 is the only child, created above, and its id must reach the join screen as the
        // CHILD_ID extra.
        row((RecyclerView) chooseScreen.findViewById(R.id.recycler_view), 0).performClick();
        JoinClassActivity joinScreen = next(JoinClassActivity.class);
        assertEquals(childId, joinScreen.getIntent().getStringExtra(StaticValues.CHILD_ID));
        EditText id = (EditText) joinScreen.findViewById(R.id.join_clss_et_classid);
        View search = joinScreen.findViewById(R.id.join_class_bt_search);

        // An empty id is caught on the done action, before any search.
        type(id, "");
        id.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("班级ID不能为空", ShadowToast.getTextOfLatestToast());
        // The search button must already be visible, and a search for an id with no class behind
        // it must end in the not-found toast.
        type(id, "000000");
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        waitToast("无此班级");
        // Searching the user's own class shows its data, but the join button must be refused with
        // a toast.
        type(id, own);
        search.performClick();
        waitFor(() -> joinScreen.findViewById(R.id.join_class_ll_contentData).getVisibility() == View.VISIBLE);
        joinScreen.findViewById(R.id.join_class_bt_join).performClick();
        assertEquals("您是该班级老师，无需加入", ShadowToast.getTextOfLatestToast());

        type(id, other);
        search.performClick();
        waitFor(() -> other.equals(text(joinScreen.findViewById(R.id.join_class_tv_classid))));
        assertEquals("二年级三班", text(joinScreen.findViewById(R.id.join_class_tv_className)));
        assertEquals("钱老师", text(joinScreen.findViewById(R.id.join_class_tv_class_teacher)));
        // another id typed after the search: the join is for the class shown
        type(id, third);
        joinScreen.findViewById(R.id.join_class_bt_join).performClick();
        waitToast("班级加入成功");
        MainActivity inClass = next(MainActivity.class);
        // The main screen opened after the join carries the class that was shown, not the third id
        // typed afterwards.
        assertEquals(other, inClass.getIntent().getStringExtra("class_id"));
        assertEquals("二年级三班", inClass.getTitle().toString());
        // findClass gives the name followed by a space and the child id once a child has joined;
        // the third class has the name alone, so it was not joined.
        assertEquals("二年级三班 " + childId, findClass(other));
        assertEquals("三年级四班", findClass(third));
        assertTrue(RClassChildDao.hasJoined(other, childId));
    }

    /** J16 for a new parent (no "choose"), then J17 with each check in order. */
    @Test
    public void parentCreatesChild() throws Exception {
        // Writes an 8 by 8 PNG into the public pictures directory, so tapping the photo entry
        // below has an image there.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "a.png"));
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "2", "孙爸爸");
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        tapMenuAdd(main, MenuAdapter.MENU_ClASS_JOINED);
        GuanlianActivity guanlian = next(GuanlianActivity.class);
        assertEquals(View.GONE, guanlian.findViewById(R.id.layout_choose).getVisibility());
        guanlian.findViewById(R.id.layout_create).performClick();
        CreateChildActivity create = next(CreateChildActivity.class);
        View confirm = create.findViewById(R.id.bt_confirm);

        // Each confirm reports the first missing field, in the order name, relation, birthday,
        // photo, so the fields are filled one at a time in that order.
        confirm.performClick();
        assertEquals(create.getString(R.string.illegal_childname_required), ShadowToast.getTextOfLatestToast());
        type((EditText) create.findViewById(R.id.et_name), "孙小");
        confirm.performClick();
        assertEquals(create.getString(R.string.illegal_relation_required), ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.layout_relation).performClick();
        chooseInDialog(0);
        assertEquals("爸爸", text(create.findViewById(R.id.tv_relation)));
        confirm.performClick();
        assertEquals("请选择宝贝生日", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.layout_birthday).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2015, 2, 5);
        confirm();
        assertEquals("2015/3/5", text(create.findViewById(R.id.tv_birthday)));
        confirm.performClick();
        assertEquals("请上传宝贝头像", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.layout_photo).performClick();
        // Runs the work the photo tap posted, so the final confirm sees the picked photo.
        shadowOf(Looper.getMainLooper()).idle();
        confirm.performClick();

        waitToast("创建成功");
        JoinClassActivity joinScreen = next(JoinClassActivity.class);
        // The new child's id is only reachable as the extra handed to the join screen.
        String childId = joinScreen.getIntent().getStringExtra(StaticValues.CHILD_ID);
        ChildInfo child = ChildInfoDao.findById(childId);
        assertEquals("孙小", child.getName());
        // The stored photo URL must be readable and yield at least one byte.
        try (InputStream in = new URL(child.getPhoto()).openStream()) {
            assertTrue(in.read() >= 0);
        }
        JsonObject found = findChild(childId);
        assertEquals("孙小", found.get("child_name").getAsString());
        // The local photo URL and the server record must agree, and the creator must be the first
        // parent, with relation "0" for dialog entry 0.
        assertEquals(child.getPhoto(), found.get("child_photo").getAsString());
        assertEquals(me, found.getAsJsonArray("parents").get(0).getAsJsonObject().get("pid").getAsString());
        assertEquals("0", found.getAsJsonArray("parents").get(0).getAsJsonObject().get("relation").getAsString());
    }

    /** J18: a mother binds to a child whose father is registered and who is in a class. */
    @Test
    public void secondParentBindsChild() {
        String father = registerUser(newMobile(), "secret1", "2", "周爸爸");
        String childId = createChild(father, "周小明", "0");
        String classId = createClass(registerUser(newMobile(), "secret1", "1", "吴老师"), "三年级一班");
        join(father, childId, classId);
        String mobile = newMobile();
        String me = registerUser(mobile, "secret1", "2", "郑妈妈");
        MainActivity main = login(mobile, "secret1", MainActivity.class);
        tapMenuAdd(main, MenuAdapter.MENU_ClASS_JOINED);
        next(GuanlianActivity.class).findViewById(R.id.layout_search).performClick();
        SearchChildActivity search = next(SearchChildActivity.class);
        EditText key = (EditText) search.findViewById(R.id.search_et_childid);
        type(key, "周小明");
        // The search runs on an ENTER key-down sent to the field, and row 0 must then be the child
        // found by name.
        key.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View found = row((RecyclerView) search.findViewById(R.id.recycler_view), 0);
        assertEquals("周小明", text(found.findViewById(R.id.tv_name)));

        found.findViewById(R.id.btn_Apply).performClick();
        // Entry 0 is refused with a toast, because this child already has a parent with relation
        // "0"; entry 1 is then chosen.
        chooseInDialog(0);
        assertEquals("一个孩子只能注册一个爸爸或妈妈哦", ShadowToast.getTextOfLatestToast());
        chooseInDialog(1);
        // After binding, the app returns to the main screen with the child stored locally and its
        // class as the only menu entry.
        MainActivity after = next(MainActivity.class);
        assertNotNull(ChildInfoDao.findById(childId));
        assertTrue(RClassChildDao.hasJoined(classId, childId));
        assertEquals(List.of(classId), menu(after));
        JsonObject c = findChild(childId);
        // The new parent is listed second, after the father, with relation "1" from dialog entry
        // 1.
        assertEquals(me, c.getAsJsonArray("parents").get(1).getAsJsonObject().get("pid").getAsString());
        assertEquals("1", c.getAsJsonArray("parents").get(1).getAsJsonObject().get("relation").getAsString());
    }

    /** J18 on the phone of a grandmother who has left the child meanwhile: the bind push links no child she lacks. */
    @Test
    public void bindPushForChildNotStoredLinksNothing() {
        String father = registerUser(newMobile(), "secret1", "2", "周爸爸");
        String childId = createChild(father, "周小红", "0");
        String mobile = newMobile();
        String grandma = registerUser(mobile, "secret1", "2", "周奶奶");
        bind(grandma, childId, "2");
        String mother = registerUser(newMobile(), "secret1", "2", "郑妈妈");
        bind(mother, childId, "1");
        JsonObject d = new JsonObject();
        d.addProperty("user_id", grandma);
        d.addProperty("pid", grandma);
        d.addProperty("child_id", childId);
        // The grandmother is unbound on the server before her login, so the mother's earlier bind
        // reaches her phone for a child she no longer has.
        assertEquals("0", serverRequest("user", "unbind_parent", grandma, d).get("result").getAsString());
        login(mobile, "secret1", MainActivity.class);
        // The mother's user row appearing locally shows the bind was handled; only after that are
        // the child and its links checked for absence.
        waitFor(() -> UserInfoDao.findById(mother) != null);
        assertNull(ChildInfoDao.findById(childId));
        assertTrue(RChildUserDao.findAllByChildId(childId, false).isEmpty());
    }
}
