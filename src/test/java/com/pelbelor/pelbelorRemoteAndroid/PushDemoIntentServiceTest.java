/*
 * Checks that a pushed message carrying a boilerId opens that project's DetailActivity once the
 * signed-in project list loads, or on its next resume. GuideActivity starts DemoPushService, and
 * creating that service must leave a connection open, because d.push reports false without one.
 * deliver plays each payload through that connection and runs the PushDemoIntentService it starts.
 * The service's static payloadLog and boilerData are the state the test reads: every payload is
 * logged, and a boilerId waits in boilerData until MainActivity takes it.
 */
package com.pelbelor.pelbelorRemoteAndroid;

import android.content.Intent;
import android.os.Looper;

import com.igexin.b.a.b.a.a.d;
import com.pelbelor.pelbelorRemoteAndroid.Activity.DetailActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.GuideActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushDemoIntentServiceTest extends AppTestBase {
    private ShadowApplication host;

    @Test
    public void pushedBoilerIdOpensThatProjectWhenTheListNextLoadsOrResumes() {
        // host records the services started in the application, which is how both the push service
        // and each message's intent service are caught.
        host = shadowOf(RuntimeEnvironment.getApplication());
        // The static log and pending ids are emptied first, so the assertions see only this test's
        // payloads.
        PushDemoIntentService.payloadLog.setLength(0);
        PushDemoIntentService.boilerData.clear();
        // Starting signed out means the first boilerId arrives before any list exists, and must
        // wait.
        UserSession.getInstance().clearUser(RuntimeEnvironment.getApplication());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Its splash ends first, so what it opens is not taken for what the list opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(guide.isFinishing());
        // Drops whatever the guide started, so the later nextStarted calls see only MainActivity's
        // starts.
        shadowOf(guide).getNextStartedActivity();
        Intent pushService = host.getNextStartedService();
        assertEquals(DemoPushService.class.getName(), pushService.getComponent().getClassName());
        ServiceController<DemoPushService> push = Robolectric.buildService(DemoPushService.class, pushService).create();
        try {
            // A payload without a boilerId is only logged.
            deliver("{\"alarm\":\"E03\"}");
            assertTrue(PushDemoIntentService.payloadLog.toString().contains("{\"alarm\":\"E03\"}"));
            assertTrue(PushDemoIntentService.boilerData.isEmpty());

            // Id 101 arrives while nobody is signed in. It is kept and opened only when
            // MainActivity is set up after signIn, and boilerData is empty afterwards, so it is
            // used once.
            deliver("{\"boilerId\":101}");
            signIn("admin", "123456");
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
            assertEquals(101, openedProject(main.get()));
            assertTrue(PushDemoIntentService.boilerData.isEmpty());

            // With the list loaded, the next push opens on resume.
            deliver("{\"boilerId\":103}");
            main.pause().resume();
            assertEquals(103, openedProject(main.get()));
            // Destroying MainActivity before the service keeps later starts from reaching this
            // test.
            main.pause().stop().destroy();
        } finally {
            push.destroy();
        }
    }

    /** The id of the project that main opened, after waiting for it. */
    private static int openedProject(MainActivity main) {
        Intent detail = nextStarted(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // A default of 0 makes a missing "id" extra fail the id assertions instead of throwing.
        return detail.getIntExtra("id", 0);
    }

    /** Plays a pushed message and runs the intent service the connection started for it. */
    private void deliver(String payload) {
        // push posts the packet to the connection's handler on the main looper, and the idle call
        // runs it. The listener then starts the class named in the "igexin" preferences, with the
        // UTF-8 bytes as the "payload" extra.
        assertTrue(d.push(payload));
        shadowOf(Looper.getMainLooper()).idle();
        Intent message = host.getNextStartedService();
        assertEquals(PushDemoIntentService.class.getName(), message.getComponent().getClassName());
        // handleIntent runs the service's work on this thread, so its effects are visible as soon
        // as the call returns.
        Robolectric.buildIntentService(PushDemoIntentService.class, message).create().handleIntent();
        // Exactly one service start per push. A second start would be left queued and fail here.
        assertNull(host.getNextStartedService());
    }
}
