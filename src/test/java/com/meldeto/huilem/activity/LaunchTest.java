/*
 * Drives LaunchActivity through three startup routes. With no welcome flag stored, it opens
 * WelcomeActivity, and the image on its last page leads to LoginActivity. With the flag set but
 * nobody logged in, it goes straight to LoginActivity. For a logged-in teacher with a stored class
 * id and flag, it opens MainActivity carrying that class id. In each test, welcomeShown() and any
 * PersistTool writes must happen before launch(), because the launch screen decides its route only
 * after launch() advances the main looper.
 */
package com.meldeto.huilem.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.meldeto.huilem.AppTestBase;
import com.meldeto.huilem.R;
import com.meldeto.huilem.utils.PersistTool;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launch routes: first start, no user, a teacher with a class. */
public class LaunchTest extends AppTestBase {

    private void welcomeShown() {
        // commit() writes synchronously, so the flag is already stored when launch() starts the
        // screen; with apply() the write could race the launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("activity.LaunchActivity", Context.MODE_PRIVATE)
                .edit().putBoolean(LaunchActivity.WELCOME_SHOWED, true).commit();
    }

    private void launch() {
        start(LaunchActivity.class);
        // The launch screen moves on after a delay, so 1600 ms of main-looper time is advanced to
        // run that posted step before next() looks for the started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void firstStartShowsWelcomePagesThenLogin() {
        launch();
        WelcomeActivity welcome = next(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        // The index of the last welcome page is the adapter count minus one; with three pages, for
        // example, it is 2.
        int last = pager.getAdapter().getCount() - 1;
        // The pager jumps to that page without animation, so its view exists when it is clicked
        // below.
        pager.setCurrentItem(last, false);
        welcome.views.get(last).findViewById(R.id.iv_welcom).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void withoutUserGoesToLogin() {
        welcomeShown();
        launch();
        next(LoginActivity.class);
    }

    @Test
    public void teacherWithClassGoesToMainWithStoredClass() {
        String mobile = newMobile();
        String uid = registerUser(mobile, "secret1", "1", "王老师");
        com.google.gson.JsonObject d = new com.google.gson.JsonObject();
        d.addProperty("owner", uid);
        d.addProperty("class_name", "一年级一班");
        String classId = serverRequest("class", "create", uid, d).getAsJsonObject("classu").get("class_id").getAsString();
        login(mobile, "secret1", MainActivity.class);
        // These values are written after login, so they are what the launch reads, whatever login
        // itself stored.
        PersistTool.saveString("class_id", classId);
        PersistTool.saveInt("flag", 1);
        welcomeShown();
        launch();
        MainActivity main = next(MainActivity.class);
        assertEquals(classId, main.getIntent().getStringExtra("class_id"));
    }
}
