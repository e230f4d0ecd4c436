package com.pelbelor.pelbelorRemoteAndroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = new StandInServer(0);
        ServerUrls.apiUrl = ServerUrls.idUrl = server.url();
        HttpUtil.getInstance().setToken(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, Duration.ofMillis(50));
    }

    /** Runs the main looper, moving its clock by step each time, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition, Duration step) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The next activity that activity started, after waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Signs in as the app does once a user is saved: the saved user and a token for the requests
     * that follow.
     */
    protected void signIn(String username, String password) {
        UserSession.getInstance().saveUser(RuntimeEnvironment.getApplication(), username, password);
        String reply = HttpUtil.getInstance().postWithBody(server.url() + "core/connect/token",
                new Uri.Builder().appendQueryParameter("grant_type", "password")
                        .appendQueryParameter("username", username)
                        .appendQueryParameter("password", password)
                        .appendQueryParameter("client_id", "App")
                        .appendQueryParameter("client_secret", "secret").build().getEncodedQuery());
        HttpUtil.getInstance().setToken(com.google.gson.JsonParser.parseString(reply)
                .getAsJsonObject().get("access_token").getAsString());
    }

    /** Starts the activity that the intent names, as the system would. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
