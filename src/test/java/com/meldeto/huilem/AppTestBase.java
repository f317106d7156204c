package com.meldeto.huilem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldeto.huilem.activity.LoginActivity;
import com.meldeto.huilem.chat.EMConversationManager;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.BaseDao;
import com.meldeto.huilem.utils.MD5Format;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.DbManager;
import stubserver.StubServer;

/**
 * Runs each test through App and the real screens against the backend stand-in, started once per
 * JVM on a free loopback port (surefire forks a JVM per test class). The setting huilem.server
 * points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static int port;
    private static long mobiles = System.currentTimeMillis() % 100000000L;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (port == 0) {
            port = freePort();
            StubServer.start(port);
            System.setProperty("huilem.server", "127.0.0.1:" + port);
        }
    }

    private static int freePort() throws Exception {
        while (true) {
            try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(a.getLocalPort() + 1)) {
                return a.getLocalPort();
            } catch (java.io.IOException busy) {
                // the next port is taken: try another pair
            }
        }
    }

    /** Statics outlive Robolectric's per-test Application: close screens, empty the app's tables and ids. */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        Field f = BaseDao.class.getDeclaredField("mDb");
        f.setAccessible(true);
        DbManager db = (DbManager) f.get(null);
        for (String table : new String[]{"attaches", "child_info", "class_info", "notice_info", "notify",
                "r_child_notice_read", "r_child_user", "r_class_child", "red_point", "r_notice_class",
                "send_notice_info", "user_info", "sqlite_sequence"}) {
            try {
                db.execNonQuery("DELETE FROM " + table);
            } catch (Exception noTable) {
                // never created in this JVM
            }
        }
        Field u = ClassUData.class.getDeclaredField("userInfo");
        u.setAccessible(true);
        u.set(null, null);
        EMConversationManager.getInstance().clear();
        App.fromMenu = false;
        App.offlineWindowOpen = false;
    }

    /** Runs the main looper until cond holds (replies and pushes arrive from other threads). */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for the app to start cls, then opens that screen with the intent the app gave. */
    protected <T extends Activity> T next(final Class<T> cls) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        return start(cls, found[0]);
    }

    /** A mobile number no other test uses. */
    public static String newMobile() {
        return "139" + String.format("%08d", ++mobiles % 100000000L);
    }

    /** Sends one request to the stand-in as the app would and returns content.data of the reply. */
    public static JsonObject serverRequest(String subject, String type, String from, JsonObject data) {
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.add("data", data);
        JsonObject req = new JsonObject();
        req.addProperty("subject", subject);
        req.addProperty("from", from);
        req.add("content", content);
        JsonObject reply = JsonParser.parseString(StubServer.request(req.toString())).getAsJsonObject();
        return reply.getAsJsonObject("content").getAsJsonObject("data");
    }

    /** Registers a user at the stand-in (type "1" teacher, "2" parent); returns the user id. */
    public static String registerUser(String mobile, String password, String type, String name) {
        JsonObject d = new JsonObject();
        String time = "" + System.currentTimeMillis();
        d.addProperty("mobile", mobile);
        d.addProperty("createTime", time);
        d.addProperty("verify_client", MD5Format.md5(mobile + ":" + time));
        String code = serverRequest("user", "get_verify_code", "", d).get("msg").getAsString();
        d = new JsonObject();
        d.addProperty("mobile", mobile);
        d.addProperty("password", password);
        d.addProperty("name", name);
        d.addProperty("type", type);
        d.addProperty("verify_code", code);
        JsonObject r = serverRequest("user", "register", "", d);
        assertEquals("0", r.get("result").getAsString());
        return r.getAsJsonObject("user").get("user_id").getAsString();
    }

    /** Logs in through the login screen and returns the screen the app goes to. */
    protected <T extends Activity> T login(String mobile, String password, Class<T> landing) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_fragment_et_user_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_fragment_et_password)).setText(password);
        login.findViewById(R.id.abt_login).performClick();
        T screen = next(landing);
        assertNotNull(screen);
        return screen;
    }
}
