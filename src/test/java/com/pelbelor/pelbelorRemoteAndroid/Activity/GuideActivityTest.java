/*
 * Drives the splash screen under Robolectric and checks where it goes after two seconds. A saved
 * user whom the server accepts leads to MainActivity, with the push service started and the push
 * tags stored. No user, or a refused password, leads to LoginActivity. Before each test the static
 * login flag is cleared through reflection and the "igexin" and "config" preferences are emptied,
 * so no sign-in from an earlier test carries over.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pelbelor.pelbelorRemoteAndroid.DemoPushService;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideActivityTest extends AppTestBase {
    private Context app;
    /**
     * Handle on GuideActivity's private static isLoggedIn. Because the field is static, set(null,
     * …) and getBoolean(null) reach it without an instance, and its value would otherwise outlive
     * a test.
     */
    private Field isLoggedIn;

    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        isLoggedIn = GuideActivity.class.getDeclaredField("isLoggedIn");
        isLoggedIn.setAccessible(true);
        isLoggedIn.set(null, false);
        // commit rather than apply, so the preferences are already empty when the activity built
        // below reads them.
        igexin().edit().clear().commit();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void savedUserOpensMainAndTagsThePushClientWithItsCorporation() {
        UserSession.getInstance().saveUser(app, "admin", "123456");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(DemoPushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The tag is written after a background request, so each round waits real time and idles
        // with a zero step. A non-zero step could run past the 2 s splash delay before
        // afterTheSplash checks that nothing has started yet.
        waitUntil(() -> "2_15".equals(igexin().getString("tags", null)), Duration.ZERO);
        assertEquals("admin", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("currentUser", null));

        // afterTheSplash first asserts that nothing has opened yet, so this also proves Main waits
        // for the splash delay.
        Intent next = afterTheSplash(guide);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutAUserOrWithARejectedOneOpensLogin() throws Exception {
        UserSession.getInstance().clearUser(app);
        Intent next = afterTheSplash(Robolectric.buildActivity(GuideActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // A saved password the server no longer takes, after an earlier successful sign-in.
        isLoggedIn.set(null, true);
        UserSession.getInstance().saveUser(app, "admin", "old-password");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The sign-in with the old password has been rejected once the flag, set to true above,
        // reads false again.
        waitUntil(() -> {
            try {
                return !isLoggedIn.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, Duration.ZERO);
        assertEquals(LoginActivity.class.getName(), afterTheSplash(guide).getComponent().getClassName());
        // A rejected sign-in stores no tags.
        assertNull(igexin().getString("tags", null));
    }

    private SharedPreferences igexin() {
        return app.getSharedPreferences("igexin", Context.MODE_PRIVATE);
    }

    /** What the splash opens once its 2 s are over. */
    private static Intent afterTheSplash(GuideActivity guide) {
        // Checked before the clock moves, so an activity opened too early fails here.
        assertNull(shadowOf(guide).getNextStartedActivity());
        // Moves the main looper's clock two seconds and runs whatever was posted up to then,
        // including the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(guide).getNextStartedActivity();
    }
}
