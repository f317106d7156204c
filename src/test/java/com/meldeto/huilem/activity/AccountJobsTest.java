/*
 * Tests the account flows through real screens under Robolectric, with the app talking to
 * StubServer. Each test drives the screens, waits for toasts or for the next Activity, and then
 * checks three places. These are the request frame the app logged under the "ws" tag, the server's
 * own record fetched with serverRequest, and the app's preferences, DAO rows or ClassUData.
 * Replies arrive on other threads, so every check goes through waitFor, which keeps the main
 * looper running. devPath runs before each test so that codes fill in by themselves and the
 * startup token reply has landed.
 */
package com.meldeto.huilem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldeto.huilem.App;
import com.meldeto.huilem.AppTestBase;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.ChildrenAdapter;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.utils.PathUtil;
import com.meldeto.huilem.utils.PersistTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The account jobs (J2-J13, J37) through the real screens against the backend stand-in. */
public class AccountJobsTest extends AppTestBase {

    @Before
    public void devPath() {
        // dev mode (/sdcard/dev.txt): the verify code the stand-in returns in msg fills the code field
        App.isDevMode = true;
        // App.initQiniu's reply, so that it cannot land on a screen's callback
        waitFor(() -> !ClassUData.getQiniuToken().isEmpty());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the action and waits for the toast */
    private static void expectToast(String text, Runnable action) {
        // Clearing earlier toasts stops a matching text from an earlier step from satisfying the
        // wait.
        ShadowToast.reset();
        action.run();
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
            throw e;
        }
    }

    private static String str(int id) {
        return app().getString(id);
    }

    /** The last frame the app sent of this content.type, as RequestServerData logs it */
    private static JsonObject sent(String type) {
        JsonObject found = null;
        // Log lines are scanned in order and a later match replaces an earlier one, so this
        // returns the most recent frame of that type.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ws")) {
            if (item.msg.startsWith("sendtext<<")) {
                JsonObject o = JsonParser.parseString(item.msg.substring("sendtext<<".length())).getAsJsonObject();
                if (type.equals(o.getAsJsonObject("content").get("type").getAsString())) {
                    found = o;
                }
            }
        }
        // The assertion fails, with the type as its message, if the app never sent that type.
        assertNotNull(type, found);
        return found;
    }

    /** The envelope net/RequestData puts around every request */
    private static JsonObject envelope(JsonObject frame, String subject, String from) {
        // These are the fixed envelope fields; createDate must be a 13-digit millisecond
        // timestamp.
        assertEquals("1.0", frame.get("version").getAsString());
        assertEquals("server", frame.get("to").getAsString());
        assertEquals("0", frame.get("status").getAsString());
        assertTrue(frame.get("createDate").getAsString().matches("\\d{13}"));
        assertEquals(subject, frame.get("subject").getAsString());
        assertEquals(from, frame.get("from").getAsString());
        JsonObject data = frame.getAsJsonObject("content").getAsJsonObject("data");
        // Every request must carry a non-empty msg_id inside content.data.
        assertFalse(data.get("msg_id").getAsString().isEmpty());
        return data;
    }

    private static JsonObject serverUser(String uid) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", uid);
        // This asks the server directly, bypassing the app, with the user's own id as the sender.
        return serverRequest("user", "get_userinfo", uid, d);
    }

    private static String field(String uid, String key) {
        // A missing user or missing key ends in an exception rather than an assertion message.
        return serverUser(uid).getAsJsonObject("user").get(key).getAsString();
    }

    /** Types the mobile, taps get-code and waits for the code */
    private static String getCode(VerifyMobileActivity v, String mobile) {
        v.etMobile.setText(mobile);
        // The get-code button is shown only for a full-length number, as the seven-digit case in
        // the teacher test shows.
        assertEquals(View.VISIBLE, v.btnGetCode.getVisibility());
        v.btnGetCode.performClick();
        // In dev mode the reply fills the code field, so a non-empty field means the reply has
        // arrived.
        waitFor(() -> v.etIdentifyCode.length() > 0);
        return v.etIdentifyCode.getText().toString();
    }

    /** xUtils' @Event ignores a second tap within 300 ms */
    private static void tapLater(View v) {
        try {
            // Waiting 350 ms puts this tap past xUtils' 300 ms double-tap window.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
    }

    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    private static Button button(ViewGroup root, String text) {
        // The search is depth-first in child order, returns the first Button whose text matches,
        // and returns null when none does.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                return (Button) v;
            } else if (v instanceof ViewGroup) {
                Button b = button((ViewGroup) v, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Registers a teacher, logs in and opens Settings as the user does: 我, then 设置 */
    private SettingActivity settings(String mobile) {
        // The user is registered at the server directly, so only the login and Settings steps go
        // through the screens.
        registerUser(mobile, "secret1", "1", "王老师");
        login(mobile, "secret1", MainActivity.class).findViewById(R.id.tv_menu_me).performClick();
        // Item id Menu.NONE (0) is the MyInfoActivity menu item that opens Settings.
        shadowOf(next(MyInfoActivity.class)).clickMenuItem(Menu.NONE);
        return next(SettingActivity.class);
    }

    @Test
    public void registerAsTeacherCreatesAndEntersClass() {
        start(LoginActivity.class).findViewById(R.id.tv_register).performClick();
        next(IdentityChoiceActivity.class).findViewById(R.id.rl_teacher).performClick();
        VerifyMobileActivity v = next(VerifyMobileActivity.class);
        // A seven-digit number hides the get-code button.
        v.etMobile.setText("1380000");
        assertEquals(View.GONE, v.btnGetCode.getVisibility());
        // An eleven-digit number that the app rejects shows the illegal-mobile toast instead of
        // asking for a code.
        v.etMobile.setText("23800000000");
        expectToast(str(R.string.illegal_mobile), v.btnGetCode::performClick);
        String mobile = newMobile();
        String code = getCode(v, mobile);
        v.et_password.setText("abc");
        assertEquals(View.VISIBLE, v.btnSubmit2.getVisibility());
        expectToast("密码必须是6-16位字母和数字的组合", v.btnSubmit2::performClick);
        v.et_password.setText("secret1");
        // An extra digit on the end makes the code wrong.
        v.etIdentifyCode.setText(code + "0");
        expectToast("验证码错误", v.btnSubmit2::performClick);
        v.etIdentifyCode.setText(code);
        v.btnSubmit2.performClick();

        RegisterActivity r = next(RegisterActivity.class);
        // The test waits for the area field to become clickable before opening the picker.
        waitFor(r.tv_area::isClickable);
        r.tv_area.performClick();
        // This submits the picker's current choice, which fills r.province, r.city and r.county,
        // checked further down.
        r.findViewById(R.id.pickerview_submit).performClick();
        r.et_school.setText("实验小学");
        // A name of only spaces counts as too short.
        r.mEtUserName.setText("   ");
        assertEquals(View.VISIBLE, r.btnSubmit2.getVisibility());
        expectToast(str(R.string.illegal_name_too_short), r.btnSubmit2::performClick);
        // A 21-character name counts as too long.
        r.mEtUserName.setText("王老师王老师王老师王老师王老师王老师王老师");
        expectToast(str(R.string.illegal_name_too_long), r.btnSubmit2::performClick);
        r.mEtUserName.setText("王老师");
        r.btnSubmit2.performClick();
        CreateClassActivity create = next(CreateClassActivity.class);

        String uid = ClassUData.getUserId();
        // Registration is sent from "-1" because the user has no id yet.
        JsonObject reg = envelope(sent("register"), "user", "-1");
        assertEquals(mobile, reg.get("mobile").getAsString());
        assertEquals("1", reg.get("type").getAsString());
        JsonObject user = serverUser(uid).getAsJsonObject("user");
        assertEquals("王老师", user.get("name").getAsString());
        assertEquals("实验小学", user.get("school_name").getAsString());
        assertEquals(r.province + r.city + r.county, r.tv_area.getText().toString());
        assertEquals(r.county, user.get("user_county").getAsString());
        assertEquals("1", ClassUData.getUserType());
        assertEquals("实验小学", UserInfoDao.findById(uid).getSchool());

        // the teacher's first class, then into it
        ((EditText) create.findViewById(R.id.create_clss_et_classname)).setText("一年级一班");
        // Menu item 0 submits the new class.
        shadowOf(create).clickMenuItem(0);
        ShowClassInfoActivity shown = next(ShowClassInfoActivity.class);
        JsonObject cls = envelope(sent("create"), "class", uid);
        assertEquals(uid, cls.get("owner").getAsString());
        // The class id is read off the screen and then looked up at the server to confirm the
        // name.
        String classId = shown.tvClassId.getText().toString();
        JsonObject d = new JsonObject();
        d.addProperty("class_id", classId);
        assertEquals("一年级一班", serverRequest("class", "find", uid, d).getAsJsonObject("classu").get("class_name").getAsString());
        shown.btEnter.performClick();
        next(MainActivity.class);
        // the class's notices are fetched 500 ms after the screen loads its (empty) local list
        waitFor(() -> {
            // Each pass moves the clock on 100 ms, so the 500 ms delay elapses and the notify
            // request goes out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowLog.getLogsForTag("ws").stream().anyMatch(i -> i.msg.contains("\"notify\""));
        });
        // The notify find request must carry the class the teacher just entered.
        assertEquals(classId, envelope(sent("find"), "notify", uid).get("class_id").getAsString());
    }

    @Test
    public void registerAsParentThenSameMobileAgainIsRefused() throws Exception {
        start(LoginActivity.class).findViewById(R.id.tv_register).performClick();
        next(IdentityChoiceActivity.class).findViewById(R.id.rl_parent).performClick();
        // Choosing parent raises a dialog, which must be confirmed to reach the verification
        // screen.
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        VerifyMobileActivity v = next(VerifyMobileActivity.class);
        String mobile = newMobile();
        getCode(v, mobile);
        v.et_password.setText("secret2");
        v.btnSubmit2.performClick();
        RegisterActivity r = next(RegisterActivity.class);
        // The teacher-only fields stay hidden for a parent.
        assertEquals(View.GONE, r.ll_teacher.getVisibility());
        // a photo picked, then submit before its upload has answered
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A small JPEG is written so that the photo picker has a picture to hand over.
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "a.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        r.findViewById(R.id.container_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        r.mEtUserName.setText("小明妈妈");
        r.btnSubmit2.performClick();
        next(GuanlianActivity.class);
        String photo = field(ClassUData.getUserId(), "user_photo");
        // The photo is either still empty, because the upload had not answered, or a URL under the
        // app's upload domain.
        assertTrue(photo, photo.isEmpty() || photo.startsWith(ClassUData.getQiniuDomain() + "/"));
        assertEquals("2", field(ClassUData.getUserId(), "type"));
        assertEquals("2", ClassUData.getUserType());

        // Tapping submit again on the same RegisterActivity re-registers the now-taken mobile,
        // which is refused.
        expectToast(str(R.string.info_mobile_registered), r.btnSubmit2::performClick);
        next(LoginActivity.class);
    }

    @Test
    public void logInSavesInitDataAndSortLetters() {
        String mobile = newMobile();
        String teacher = registerUser(mobile, "secret1", "1", "李老师");
        JsonObject d = new JsonObject();
        d.addProperty("owner", teacher);
        d.addProperty("class_name", "二年级一班");
        String classId = serverRequest("class", "create", teacher, d).getAsJsonObject("classu").get("class_id").getAsString();
        String parent = registerUser(newMobile(), "secret2", "2", "家长");
        // Three children are joined to one class, with names that start with a Chinese character,
        // a Latin letter and a digit.
        for (String name : new String[]{"王小明", "Lily", "3宝"}) {
            d = new JsonObject();
            d.addProperty("user_id", parent);
            d.addProperty("child_name", name);
            d.addProperty("relation", "0");
            // The birthday is given as epoch milliseconds.
            d.addProperty("child_birthday", "1400000000000");
            d.addProperty("child_id", serverRequest("user", "create_child", parent, d).get("child_id").getAsString());
            d.addProperty("class_id", classId);
            serverRequest("class", "join", parent, d);
        }

        LoginActivity login = start(LoginActivity.class);
        // Each validation toast is checked in turn before the correct password is entered.
        expectToast("请填写手机号码", login.mBtnLogin::performClick);
        login.mEtUserName.setText(mobile);
        expectToast("请填写密码", login.mBtnLogin::performClick);
        login.mEtPassword.setText("wrong1");
        expectToast("手机号或密码错误", login.mBtnLogin::performClick);
        login.mEtPassword.setText("secret1");
        login.mBtnLogin.performClick();
        MainActivity main = next(MainActivity.class);

        // read back as LaunchActivity reads them on the next start
        SharedPreferences p = app().getSharedPreferences("persist_tool", Context.MODE_PRIVATE);
        // After a teacher logs in, the user id, type, push flag ("1") and password are all saved
        // in the persist_tool preferences.
        assertEquals(teacher, p.getString(ClassUData.USER_ID, null));
        assertEquals("1", p.getString(ClassUData.USER_TYPE, null));
        assertEquals("1", p.getString(ClassUData.PUSH_FLAG, null));
        assertEquals("secret1", p.getString(ClassUData.PASSWORD, null));
        assertNotEquals("-1", ClassUData.getToken());
        assertEquals(mobile, PreferenceManager.getDefaultSharedPreferences(app()).getString("mobile", null));
        assertEquals("李老师", ClassUData.getName());

        List<ChildInfo> children = ChildInfoDao.findChildrenByClassId(classId);
        Map<String, String> letters = new HashMap<>();
        for (ChildInfo c : children) {
            letters.put(c.getName(), c.getLetter());
        }
        // Each of the three children appears exactly once.
        assertEquals(3, letters.size());
        assertEquals("W", letters.get("王小明"));
        assertEquals("L", letters.get("Lily"));
        // A name that begins with a digit is sorted under "#".
        assertEquals("#", letters.get("3宝"));
        ChildrenAdapter adapter = new ChildrenAdapter(main, children);
        // getPositionForSection('L') returns the index of the first child under L, which is the
        // only such child.
        assertEquals("Lily", children.get(adapter.getPositionForSection('L')).getName());
    }

    @Test
    public void resetForgottenPasswordBySms() {
        String mobile = newMobile();
        registerUser(mobile, "secret1", "2", "张爸爸");
        start(LoginActivity.class).findViewById(R.id.tv_password_forgot).performClick();
        VerifyMobileActivity v = next(VerifyMobileActivity.class);
        getCode(v, mobile);
        // The code is already filled in, so submitting goes straight to the reset screen.
        v.btnSubmit2.performClick();
        ResetPasswordByMobileActivity r = next(ResetPasswordByMobileActivity.class);
        EditText pwd = (EditText) r.findViewById(R.id.et_pwd_new);
        pwd.setText("12345");
        expectToast(str(R.string.illegal_password), r.findViewById(R.id.btn_submit)::performClick);
        pwd.setText("newpass1");
        expectToast("密码修改成功", r.findViewById(R.id.btn_submit)::performClick);
        next(LoginActivity.class);
        JsonObject d = new JsonObject();
        d.addProperty("mobile", mobile);
        d.addProperty("password", "newpass1");
        // A successful login with the new password at the server confirms that the reset was saved
        // there.
        assertEquals("0", serverRequest("user", "login", mobile, d).get("result").getAsString());
    }

    @Test
    public void changePassword() {
        SettingActivity s = settings(newMobile());
        String uid = ClassUData.getUserId();
        s.tvChangePassword.performClick();
        ResetPasswordByPasswordActivity p = next(ResetPasswordByPasswordActivity.class);
        View submit = p.findViewById(R.id.btn_submit);
        p.etCurrentPwd.setText("nope12");
        p.etNewPwd.setText("newpw1");
        // Every submit goes through tapLater, because all four taps land on the same button.
        expectToast("当前密码输入有误!", () -> tapLater(submit));
        p.etCurrentPwd.setText("secret1");
        p.etNewPwd.setText("secret1");
        expectToast("新密码不能与当前密码一致", () -> tapLater(submit));
        p.etNewPwd.setText("");
        expectToast("请设置新密码", () -> tapLater(submit));
        p.etNewPwd.setText("newpw1");
        expectToast("密码修改成功", () -> tapLater(submit));
        // The screen closes once the change succeeds.
        assertTrue(p.isFinishing());
        assertEquals("newpw1", ClassUData.getPassWord());
        JsonObject d = new JsonObject();
        d.addProperty("user_id", uid);
        d.addProperty("current_password", "newpw1");
        d.addProperty("new_password", "newpw1");
        // The server accepting newpw1 as the current password confirms that the change was stored
        // there.
        assertEquals("0", serverRequest("user", "change_password", uid, d).get("result").getAsString());
    }

    @Test
    public void changeMobile() {
        SettingActivity s = settings(newMobile());
        String uid = ClassUData.getUserId();
        String taken = newMobile();
        registerUser(taken, "secret1", "2", "别人");
        s.tvChangeMobile.performClick();
        VerifyMobileActivity v = next(VerifyMobileActivity.class);
        getCode(v, taken);
        // A mobile that is already registered is refused when submitted.
        expectToast("新手机号码已经被使用", v.btnSubmit2::performClick);

        // Change-mobile is opened again from the same Settings screen, which is still alive.
        s.tvChangeMobile.performClick();
        v = next(VerifyMobileActivity.class);
        String mobile = newMobile();
        getCode(v, mobile);
        expectToast("修改成功", v.btnSubmit2::performClick);
        // Settings, ClassUData and the server must all show the new number.
        assertEquals(mobile, s.tvMobile.getText().toString());
        assertEquals(mobile, ClassUData.getMobile());
        assertEquals(mobile, field(uid, "mobile"));
    }

    @Test
    public void codeAskedAgainAfterReturningRunsOneCountdown() throws Exception {
        VerifyMobileActivity v = start(VerifyMobileActivity.class, new Intent(app(), VerifyMobileActivity.class)
                .putExtra(VerifyMobileActivity.MODULE, "register").putExtra(VerifyMobileActivity.PARAM, "2"));
        getCode(v, newMobile());
        // The screen is paused and resumed through Instrumentation, as leaving and returning to it
        // would do.
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(v);
        shadowOf(Looper.getMainLooper()).idle();
        in.callActivityOnResume(v);
        v.btnGetCode.performClick();
        // The remaining seconds are read, then 2.5 s of real time passes and the queued ticks run.
        int before = v.remainingSeconds;
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        // one countdown: a tick at once, then one a second (two would take five or six)
        assertTrue(before - v.remainingSeconds <= 4);
    }

    @Test
    public void logOutAfterConfirmOnly() {
        SettingActivity s = settings(newMobile());
        String uid = ClassUData.getUserId();
        String token = ClassUData.getToken();
        assertEquals(uid, ClassUData.getCurrentUser().getUserId());
        s.tvQuit.performClick();
        // Cancelling keeps the user logged in.
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(uid, ClassUData.getUserId());

        s.tvQuit.performClick();
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        next(LoginActivity.class);
        // The exit frame carries the session token at its top level, beside the envelope.
        JsonObject exit = sent("exit_user");
        assertEquals(uid, envelope(exit, "user", uid).get("user_id").getAsString());
        assertEquals(token, exit.get("token").getAsString());
        assertEquals("", ClassUData.getUserId());
        // Logging out also deletes the local user row.
        assertNull(UserInfoDao.findById(uid));
        assertTrue(s.isFinishing());

        // the next user to log in is the current user
        String mobile = newMobile();
        String next = registerUser(mobile, "secret1", "2", "李妈妈");
        login(mobile, "secret1", MainActivity.class);
        // getCurrentUser must report the new user, not the one who logged out.
        assertEquals(next, ClassUData.getCurrentUser().getUserId());
    }

    @Test
    public void loginElsewhereForcesOffline() {
        String mobile = newMobile();
        registerUser(mobile, "secret1", "1", "王老师");
        login(mobile, "secret1", MainActivity.class);
        JsonObject d = new JsonObject();
        d.addProperty("mobile", mobile);
        d.addProperty("password", "secret1");
        // A second login for the same mobile, sent straight to the server, makes the app open
        // OfflineActivity.
        serverRequest("user", "login", mobile, d);
        OfflineActivity off = next(OfflineActivity.class);
        // Back is consumed, so the offline screen stays open.
        assertTrue(off.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(off.isFinishing());
        off.btOk.performClick();
        next(LoginActivity.class);
        // Confirming leads to login with the stored user id cleared.
        assertEquals("", ClassUData.getUserId());
    }

    @Test
    public void pushSwitchSetsServerFlagAndRevertsOnFailure() {
        SettingActivity s = settings(newMobile());
        String uid = ClassUData.getUserId();
        ToggleButton push = (ToggleButton) s.findViewById(R.id.switch_push);
        // A new user starts with push turned on.
        assertTrue(push.isChecked());
        expectToast("设置成功", push::performClick);
        assertFalse(push.isChecked());
        assertEquals("0", ClassUData.getPushflag());
        // The flag changes in both ClassUData and the server record.
        assertEquals("0", field(uid, "pushflag"));

        // an id the server does not know makes it refuse
        PersistTool.saveString(ClassUData.USER_ID, "0");
        // After the refusal the switch stays unchecked and the stored flag stays "0".
        expectToast("设置失败,参数错误", push::performClick);
        assertFalse(push.isChecked());
        assertEquals("0", ClassUData.getPushflag());
    }

    @Test
    public void editOwnNameAreaAndPhoto() throws Exception {
        String mobile = newMobile();
        String uid = registerUser(mobile, "secret1", "1", "王老师");
        login(mobile, "secret1", MainActivity.class).findViewById(R.id.tv_menu_me).performClick();
        MyInfoActivity me = next(MyInfoActivity.class);
        assertEquals("王老师", me.tvName.getText().toString());

        me.tvName.performClick();
        EditTextActivity edit = next(EditTextActivity.class);
        edit.etMain.setText("张");
        // A one-character name is refused.
        expectToast("文字过短,最少2个字", () -> shadowOf(edit).clickMenuItem(0));
        edit.etMain.setText("张老师");
        shadowOf(edit).clickMenuItem(0);
        assertTrue(edit.isFinishing());
        // The editor's result is handed to MyInfoActivity by hand, and saving it shows the toast.
        expectToast("信息修改成功", () -> shadowOf(me).receiveResult(edit.getIntent(),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent()));
        assertEquals("张老师", me.tvName.getText().toString());
        assertEquals("张老师", UserInfoDao.findById(uid).getName());
        assertEquals("张老师", field(uid, "name"));

        // The test waits until the area picker can be opened.
        waitFor(me.tv_area::isClickable);
        me.tv_area.performClick();
        // Submitting the picker saves the area at once.
        expectToast("信息修改成功", me.findViewById(R.id.pickerview_submit)::performClick);
        assertEquals(me.province + me.city + me.county, me.tv_area.getText().toString());
        assertEquals(me.city, field(uid, "user_city"));

        // the avatar stand-in hands over the first picture; it goes up with the token App.initQiniu decrypted
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "a.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Tapping the photo row picks the picture, uploads it and saves the URL.
        expectToast("信息修改成功", me.rlPhoto::performClick);
        String photo = field(uid, "user_photo");
        assertTrue(photo, photo.startsWith(ClassUData.getQiniuDomain() + "/"));
        assertEquals(photo, UserInfoDao.findById(uid).getPhoto());
        // Reading the photo URL checks that the uploaded file is served.
        try (InputStream in = new URL(photo).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void aboutAndShareTheApp() {
        SettingActivity s = settings(newMobile());
        s.tvAbout.performClick();
        AboutActivity about = next(AboutActivity.class);
        assertFalse(about.version.getText().toString().isEmpty());
        // no market app: the tap does nothing
        about.tvStar.performClick();
        // No Activity is started.
        assertNull(shadowOf(app()).getNextStartedActivity());

        s.rjShare.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) sheet.findViewById(R.id.share_gridview);
        // Grid item 0 reports success and closes the share sheet.
        expectToast("分享成功", grid.getAdapter().getView(0, null, grid)::performClick);
        assertFalse(sheet.isShowing());

        s.rjShare.performClick();
        sheet = ShadowDialog.getLatestDialog();
        grid = (GridView) sheet.findViewById(R.id.share_gridview);
        // Grid item 5 copies the app link to the clipboard.
        expectToast("已复制到剪切板", grid.getAdapter().getView(5, null, grid)::performClick);
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text ends with the app URL.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith(ClassUData.getAPPURL()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void updateOfferedAtLogin() throws Exception {
        // The server's running instance is reached by reflection so that its update fields can be
        // set.
        Field f = StubServer.class.getDeclaredField("running");
        f.setAccessible(true);
        Object server = f.get(null);
        Field version = StubServer.class.getDeclaredField("updateVersion");
        Field key = StubServer.class.getDeclaredField("updateKey");
        Field files = StubServer.class.getDeclaredField("files");
        Field force = StubServer.class.getDeclaredField("updateForce");
        version.setAccessible(true);
        key.setAccessible(true);
        files.setAccessible(true);
        force.setAccessible(true);
        try {
            version.set(server, "9.9.9");
            key.set(server, "huilem-9.9.9.apk");
            ((Map<String, byte[]>) files.get(server)).put("huilem-9.9.9.apk", new byte[16]);
            start(LoginActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("新版本 9.9.9", message.getText().toString());
            dialogButton(AlertDialog.BUTTON_NEGATIVE);
            // Declining the update records upgradeChecked in the "xiv" preferences.
            assertFalse(app().getSharedPreferences("xiv", Context.MODE_PRIVATE).getString("upgradeChecked", "").isEmpty());

            // forced: the full-screen view, whose button downloads the file and starts its install
            force.set(server, true);
            // a copy left by an earlier run would be installed without a download
            new File(PathUtil.getInstance().getDownLoadPath(), "huilem-9.9.9.apk").delete();
            // A fresh login screen checks again, and this time the forced update shows a popup.
            start(LoginActivity.class);
            waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
            View forced = shadowOf(app()).getLatestPopupWindow().getContentView();
            assertEquals("新版本 9.9.9", ((TextView) forced.findViewById(R.id.update_tv)).getText().toString());
            forced.findViewById(R.id.update_btn).performClick();
            Intent[] install = new Intent[1];
            // Started Activities are consumed until a VIEW intent turns up; any others are
            // dropped.
            waitFor(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The installed file is the 16 bytes served above.
            assertEquals(16, new File(install[0].getData().getPath()).length());
            assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        } finally {
            // The version and force flag are reset so that later tests in this JVM get no update
            // offer.
            version.set(server, null);
            force.set(server, false);
        }
    }

    @Test
    public void testScreenRunsItsActions() {
        String mobile = newMobile();
        String uid = registerUser(mobile, "secret1", "1", "王老师");
        login(mobile, "secret1", MainActivity.class);
        start(LoginActivity.class);
        TestActivity t = start(TestActivity.class);
        ViewGroup root = (ViewGroup) t.findViewById(android.R.id.content);
        // The wb button toasts the connection state.
        expectToast("WebSocket is connect<< true", button(root, "wb")::performClick);
        expectToast("tester01", button(root, "testOne2many")::performClick);
        button(root, "welcome").performClick();
        next(WelcomeActivity.class);
        button(root, "offline").performClick();
        next(OfflineActivity.class);
        // After confirmation, the server no longer knows the user, so get_userinfo answers "-1".
        button(root, "deleteCurrentUser").performClick();
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        next(LoginActivity.class);
        assertEquals("-1", serverUser(uid).get("result").getAsString());
        assertEquals("", ClassUData.getUserId());
    }
}
