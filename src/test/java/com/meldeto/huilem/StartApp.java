package com.meldeto.huilem;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.meldeto.huilem.activity.LaunchActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the host's part of starting the app (README). It launches LaunchActivity with App as
 * Android does, against the server the setting huilem.server names, and prints each screen the app
 * opens, following the app's own starts for a while.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        Intent next = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        long end = System.currentTimeMillis() + 20000;
        while (next != null && System.currentTimeMillis() < end) {
            System.out.println("screen: " + next.getComponent().getClassName());
            Robolectric.buildActivity(activityClass(next), next).setup();
            Intent started = null;
            while (started == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            next = started;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<android.app.Activity> activityClass(Intent intent) {
        try {
            return (Class<android.app.Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
