/*
 * Robolectric tests of the auxiliary-machine detail screen, signed in first so that requests carry
 * a token. The first opens project 103 and checks its title, the live values in rows tagged by
 * data id, and the order of rows and spacers. It also checks that tapping a row starts the chart
 * screen with that row's tag, project name and unit. The second checks the screen's polling
 * threads through pause, resume and destroy.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AuxDetailActivityTest extends AppTestBase {
    /**
     * Finds a row by its tag and returns null while the rows are not built yet, so the waits can
     * call it again and again.
     */
    private static String value(View list, int rowTag) {
        View row = list.findViewWithTag(rowTag);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void showsTitleAndLiveRowsAndOpensTheChart() {
        signIn("admin", "123456");
        AuxDetailActivity screen = start(AuxDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuxDetailActivity.class).putExtra("id", 103));
        ViewGroup list = screen.findViewById(R.id.ll_data);
        waitUntil(() -> "128".equals(value(list, 25)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_title).getVisibility());
        assertEquals("南湖水厂", ((TextView) screen.findViewById(R.id.tv_name_project)).getText().toString());
        assertEquals("全自动软水器", ((TextView) screen.findViewById(R.id.tv_name_machine)).getText().toString());
        assertEquals("4.20", value(list, 21));
        assertEquals("5620.5", value(list, 24));
        // Five rows in column order, a spacer before columns 40, 70 and 120 (past the last break).
        assertEquals(8, list.getChildCount());
        // Child 3 being row 23 fixes where a spacer falls among the rows.
        assertEquals(23, list.getChildAt(3).getTag());

        list.findViewWithTag(24).performClick();
        Intent chart = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiagramActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("Q1", chart.getStringExtra("communicationTag"));
        assertEquals("南湖水厂", chart.getStringExtra("projectName"));
        assertEquals("t", chart.getStringExtra("unit"));
    }

    /** One polling loop at a time, also after a pause; closing the screen ends its threads. */
    @Test
    public void pollsInOneLoopAndEndsItsThreadsWhenClosed() {
        signIn("admin", "123456");
        ActivityController<AuxDetailActivity> screen = Robolectric.buildActivity(AuxDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuxDetailActivity.class).putExtra("id", 103)).setup();
        waitUntil(() -> "128".equals(value(screen.get().findViewById(R.id.ll_data), 25)));
        // A pause followed by a resume must leave exactly one polling loop, not start a second one
        // beside the first.
        screen.pause().resume();
        waitUntil(() -> running(AuxDetailActivity.class) == 1);
        screen.pause().stop().destroy();
        // After destroy, every thread the screen started has ended.
        waitUntil(() -> left(AuxDetailActivity.class) == 0);
    }
}
