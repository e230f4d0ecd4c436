/*
 * Checks the About screen's two version lines. The installed version is set at once, and the
 * latest version arrives from the server when a user is signed in. Without sign-in the request is
 * refused. A default uncaught-exception handler then records any crash of a thread running
 * AboutActivity code, and the test expects none.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.content.Intent;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

public class AboutActivityTest extends AppTestBase {
    private static AboutActivity open() {
        return start(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
    }

    @Test
    public void showsTheInstalledAndTheLatestVersion() {
        signIn("admin", "123456");
        AboutActivity about = open();
        TextView current = about.findViewById(R.id.tv_appversion_current);
        TextView latest = about.findViewById(R.id.tv_appversion_new);
        assertEquals("当前版本 v1.0", current.getText().toString());
        waitUntil(() -> latest.getText().toString().equals("最新版本 v1.2.0"));
    }

    /** Not signed in, the request is refused: the latest version stays unshown, and none of its threads dies. */
    @Test
    public void aRefusedRequestLeavesTheLatestVersionUnshown() {
        // Kept so that finally can restore it, so the recording handler does not stay in place for
        // later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> died = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // Records only failures with AboutActivity or one of its inner classes on the stack;
            // all other failures are ignored.
            if (Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(AboutActivity.class.getName()))) {
                died.add(e);
            }
        });
        try {
            TextView latest = open().findViewById(R.id.tv_appversion_new);
            String before = latest.getText().toString();
            // Waits until no thread started in this test still runs AboutActivity code, so any
            // crash has had time to happen.
            waitUntil(() -> running(AboutActivity.class) == 0);
            assertEquals(List.of(), died);
            assertEquals(before, latest.getText().toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
