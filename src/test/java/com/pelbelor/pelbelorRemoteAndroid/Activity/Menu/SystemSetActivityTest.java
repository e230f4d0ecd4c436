/*
 * Covers the settings screen, which writes its choices to the "config" preferences. Each
 * update-frequency pick stores its text. A skin pick stores the skin and restarts from
 * GuideActivity, after which reopened screens list the stored values first and MainActivity's tab
 * bar takes the gray color. Turning push off tells the server "false" for the client id, and
 * MainActivity's own registration must not undo that. Logging out clears the user, opens
 * LoginActivity in a new task, and leaves the server with no notification records.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.Spinner;

import com.igexin.sdk.PushManager;
import com.pelbelor.pelbelorRemoteAndroid.Activity.GuideActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.LoginActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.MainActivity;
import com.pelbelor.pelbelorRemoteAndroid.DemoPushService;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SystemSetActivityTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences the settings screen writes, read directly to check what was stored.
     */
    private final SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);

    private SystemSetActivity open() {
        return start(SystemSetActivity.class, new Intent(app, SystemSetActivity.class));
    }

    /** Picks an item as the drop-down does (Robolectric's setSelection(int) would report it twice). */
    private static void choose(SystemSetActivity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position, false);
        // Runs the selection callback that setSelection posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storesFrequencyAndSkinAndRestartsForTheSkin() {
        signIn("admin", "123456");
        SystemSetActivity screen = open();
        String[] frequencies = {"30s", "5s", "15s"};
        // The picks end on 2, so 15s is the stored value the reopened screen must list first.
        for (int i : new int[] {1, 2, 0, 2}) {
            choose(screen, R.id.sp_update, i);
            assertEquals(frequencies[i], config.getString("frequency", ""));
        }
        // Before any skin is chosen, blue is listed first.
        assertEquals("蓝色", ((Spinner) screen.findViewById(R.id.sp_skin)).getItemAtPosition(0));
        choose(screen, R.id.sp_skin, 1);
        assertEquals("灰色", config.getString("skin", ""));
        // Choosing a skin restarts the app from GuideActivity.
        assertEquals(GuideActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        SystemSetActivity reopened = open();
        // When reopened, each spinner lists its stored value first: gray, and 15s from the loop's
        // last pick.
        assertEquals("灰色", ((Spinner) reopened.findViewById(R.id.sp_skin)).getItemAtPosition(0));
        assertEquals("15s", ((Spinner) reopened.findViewById(R.id.sp_update)).getItemAtPosition(0));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = main.get().findViewById(R.id.tabLayout);
        int gray = app.getResources().getColor(R.color.actionbar_gray);
        // MainActivity reads the stored skin, so its tab bar background is the gray color.
        assertEquals(gray, ((ColorDrawable) tabs.getBackground()).getColor());
        // setup left this activity resumed, so it is taken through its full teardown here.
        main.pause().stop().destroy();
    }

    @Test
    public void turnsPushOffForGoodAndSignsOut() throws InterruptedException {
        signIn("admin", "123456");
        ServiceController<DemoPushService> push = Robolectric.buildService(DemoPushService.class).create();
        try {
            String cid = PushManager.getInstance().getClientid(app);
            SystemSetActivity screen = open();
            // Waits for the client id to be registered as enabled before push is turned off.
            waitUntil(() -> "true".equals(server.notifications().get(cid)));
            // Position 1 turns push off; it is stored as 关闭 and sent to the server as "false".
            choose(screen, R.id.sp_getui, 1);
            assertEquals("关闭", config.getString("getUi", ""));
            waitUntil(() -> "false".equals(server.notifications().get(cid)));
            // Opening MainActivity starts its push registration, which must not switch
            // notifications back on.
            start(MainActivity.class, new Intent(app, MainActivity.class));
            for (Thread thread : Thread.getAllStackTraces().keySet()) { // MainActivity's registration
                // Joins every thread of a MainActivity inner class, so its registration request
                // has finished before the check below.
                if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
                    thread.join();
                }
            }
            assertEquals("false", server.notifications().get(cid));

            screen.findViewById(R.id.btn_logout).performClick();
            assertNull(UserSession.getInstance().getUsername(app));
            Intent login = nextStarted(screen);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("a new task, the old one cleared", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    login.getFlags());
            // Logging out removes the client id from the server's records.
            waitUntil(() -> server.notifications().isEmpty());
        } finally {
            push.destroy();
        }
    }
}
