/*
 * Runs the app from its launcher screen against a local server and saves a picture of the first
 * screen the launcher opens. Both server URLs point at that server. The main looper is stepped
 * until GuideActivity starts something, then that screen is built, measured, drawn into a bitmap
 * and written out as a PNG.
 */
package com.pelbelor.pelbelorRemoteAndroid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelbelor.pelbelorRemoteAndroid.Activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run by the README's start command: the stand-in server, then the launcher
 * GuideActivity under Robolectric; after the splash it names the screen reached and writes its
 * picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(0);
        // API and id requests both go to the local server for the whole run.
        ServerUrls.apiUrl = ServerUrls.idUrl = server.url();
        try {
            Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            Intent next = null;
            // Up to 100 rounds, each sleeping 50 ms of real time so the server's replies can land,
            // then running 100 ms of looper time. That is about 5 s real and 10 s simulated at
            // most. If nothing starts, next stays null and the test fails on the next line.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(guide).getNextStartedActivity();
            }
            // The class comes from the intent, so whichever screen the launcher chose can be
            // built.
            Class<? extends Activity> screenClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the same intent, so the screen gets the extras GuideActivity put in it.
            Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            // The decor view has no size until it is measured and laid out. Fixing it at 720×1280
            // makes the drawing fill the bitmap exactly.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Reached " + screenClass.getSimpleName() + "; its picture: target/screen.png");
        } finally {
            // Stops the server even when building or drawing the screen fails.
            server.stop();
        }
    }
}
