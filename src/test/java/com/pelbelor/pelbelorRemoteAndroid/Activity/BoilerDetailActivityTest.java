/*
 * Robolectric tests of the boiler detail screen, each opened with an id extra. They check the
 * two-column layout and animated picture of a running boiler, the error panel of a stopped one and
 * the empty values of an offline one. They also check that polling keeps one loop and ends on
 * close, and that a config request made before sign-in is retried until it succeeds.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoilerDetailActivityTest extends AppTestBase {
    private static BoilerDetailActivity open(int id) {
        return start(BoilerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoilerDetailActivity.class).putExtra("id", id));
    }

    /**
     * Reads the value of the row tagged with a data id, in a column or a list; null until that row
     * exists.
     */
    private static String value(View column, int rowTag) {
        View row = column.findViewWithTag(rowTag);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_value)).getText().toString();
    }

    private static String text(BoilerDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * True when the boiler picture is an AnimationDrawable, as the running boiler's is and the
     * stopped one's is not.
     */
    private static boolean animated(BoilerDetailActivity screen) {
        return ((ImageView) screen.findViewById(R.id.boiler_image)).getDrawable() instanceof AnimationDrawable;
    }

    @Test
    public void buildsTwoColumnsAndShowsLiveValues() {
        signIn("admin", "123456");
        BoilerDetailActivity screen = open(101);
        ViewGroup left = screen.findViewById(R.id.ll_data_left);
        ViewGroup right = screen.findViewById(R.id.ll_data_right);
        waitUntil(() -> "12680".equals(value(left, 7)));
        // By column: T1 | T2, then each later group opens on the left, padded on the right.
        assertEquals("85.3", value(left, 1));
        assertEquals("62.1", value(right, 2));
        assertEquals("3.8", value(left, 6));
        // Equal child counts show that the right column was padded to match the left one.
        assertEquals(left.getChildCount(), right.getChildCount());
        assertEquals("1号燃气锅炉", text(screen, R.id.inner_title));
        assertEquals("正常运行", text(screen, R.id.tv_status));
        assertTrue(animated(screen));
    }

    @Test
    public void stoppedBoilerShowsItsErrorAndOfflineOneSaysSo() {
        signIn("admin", "123456");
        BoilerDetailActivity stopped = open(102);
        // Boiler 102's values are looked up in ll_data_list, not in the two columns used for 101.
        waitUntil(() -> "0.00".equals(value(stopped.findViewById(R.id.ll_data_list), 16)));
        assertEquals("停炉", text(stopped, R.id.tv_status));
        assertEquals(View.VISIBLE, stopped.findViewById(R.id.ll_errorcode).getVisibility());
        assertEquals("E03 缺水报警", text(stopped, R.id.tv_errorcode));
        assertFalse(animated(stopped));

        BoilerDetailActivity offline = open(104);
        waitUntil(() -> "设备离线".equals(text(offline, R.id.tv_status)));
        assertEquals(View.GONE, offline.findViewById(R.id.ll_errorcode).getVisibility());
        // An offline boiler keeps its rows but shows an empty value in them.
        assertEquals("", value(offline.findViewById(R.id.ll_data_list), 31));
    }

    /** At the 5 s setting, one polling loop at a time, also after a pause; closing ends its threads. */
    @Test
    public void pollsInOneLoopAndEndsItsThreadsWhenClosed() {
        // The frequency setting is committed before the screen opens, so its first read sees 5s.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("frequency", "5s").commit();
        signIn("admin", "123456");
        ActivityController<BoilerDetailActivity> screen = Robolectric.buildActivity(BoilerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoilerDetailActivity.class).putExtra("id", 101)).setup();
        waitUntil(() -> "12680".equals(value(screen.get().findViewById(R.id.ll_data_left), 7)));
        screen.pause().resume();
        waitUntil(() -> running(BoilerDetailActivity.class) == 1);
        screen.pause().stop().destroy();
        waitUntil(() -> left(BoilerDetailActivity.class) == 0);
    }

    /** The config fails first (no token yet): nothing shows, and the screen asks again until it works. */
    @Test
    public void retriesAFailedConfigUntilItLoads() throws InterruptedException {
        // No signIn yet, so the config request goes out without a token.
        BoilerDetailActivity screen = open(101);
        // Ten rounds of a 50 ms real sleep, for the request thread, plus 50 ms of main-looper
        // time, for any posted retry, give about half a second in which nothing may show.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ViewGroup left = screen.findViewById(R.id.ll_data_left);
        assertEquals(0, left.getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_machine_info).getVisibility());

        // Signing in while the screen stays open lets the next retry load the config and the
        // values.
        signIn("admin", "123456");
        waitUntil(() -> "85.3".equals(value(left, 1)));
        assertEquals("正常运行", text(screen, R.id.tv_status));
    }
}
