package com.pelbelor.pelbelorRemoteAndroid;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    /** A server answering every request with one text, once serveText has started it. */
    private HttpServer textServer;
    /** The threads alive when the test began, and the number of the first thread pool it makes. */
    private Set<Thread> before;
    private int firstPool;

    @Before
    public void startServer() {
        server = new StandInServer(0);
        ServerUrls.apiUrl = ServerUrls.idUrl = server.url();
        HttpUtil.getInstance().setToken(null);
        before = Thread.getAllStackTraces().keySet();
        drawFrames(true);
        firstPool = pool(Executors.defaultThreadFactory().newThread(() -> { })) + 1;
    }

    /** The number N of a thread named pool-N-thread-M, else 0. */
    private static int pool(Thread thread) {
        String[] name = thread.getName().split("-");
        return name.length == 4 && name[0].equals("pool") ? Integer.parseInt(name[1]) : 0;
    }

    /** How many threads started in this test run code of the given classes (or their inner ones). */
    protected long running(Class<?>... types) {
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> !before.contains(e.getKey())
                && Arrays.stream(e.getValue()).anyMatch(frame -> Arrays.stream(types)
                        .anyMatch(type -> frame.getClassName().equals(type.getName())
                                || frame.getClassName().startsWith(type.getName() + "$")))).count();
    }

    /** How many threads started in this test still run code of the given classes or wait in its pools. */
    protected long left(Class<?>... types) {
        return running(types) + Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> pool(thread) >= firstPool).count();
    }

    /**
     * A class run with real graphics has its frames drawn, as on a device: a pulled
     * SwipeRefreshLayout starts its refresh when its spinner's animation ends on a drawn frame.
     */
    private void drawFrames(boolean on) {
        if (getClass().isAnnotationPresent(GraphicsMode.class)) {
            ShadowView.setUseRealDrawTraversals(on);
        }
    }

    @After
    public void stopServer() {
        drawFrames(false);
        server.stop();
        if (textServer != null) {
            textServer.stop(0);
        }
    }

    /** Points the web API at a server that answers every request with 200 and text. */
    protected void serveText(String text) {
        try {
            textServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        textServer.createContext("/", exchange -> {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        textServer.start();
        ServerUrls.apiUrl = "http://127.0.0.1:" + textServer.getAddress().getPort() + "/";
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

    /** Taps tab i: TabLayout keeps its tab views in the one strip it holds. */
    protected static void tapTab(TabLayout tabs, int i) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
    }

    /** The view of the pager's page at position, whose fragment FragmentPagerAdapter tags with both. */
    protected static View page(ViewPager pager, int position) {
        Context context = pager.getContext();
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return ((FragmentActivity) context).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    /** A finger pulling down across the view and letting go, where SwipeRefreshLayout refreshes. */
    protected static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    /** Starts the activity that the intent names, as the system would. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
