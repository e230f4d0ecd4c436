/*
 * Robolectric tests of the history chart screen for boiler 101, opened with extras naming the tag,
 * project, machine and unit. dayHistory repeats the screen's own query to learn the expected
 * points. dayChart waits for the 72-point day curve and lays the chart out at 600 x 400, so point
 * indices and values map to pixels, and touch feeds raw events. The tests check the viewports,
 * what a tap and a drag show, that the fetch thread leaves the chart to the main thread, and the
 * no-data case.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DiagramActivityTest extends AppTestBase {
    private static Intent chartOf(String tag) {
        return new Intent(RuntimeEnvironment.getApplication(), DiagramActivity.class)
                .putExtra("id", 101).putExtra("communicationTag", tag).putExtra("name", "出水温度")
                .putExtra("projectName", "东湖热力站").putExtra("machineName", "1号燃气锅炉").putExtra("unit", "℃");
    }

    private static DiagramActivity open(String tag) {
        return start(DiagramActivity.class, chartOf(tag));
    }

    /** T1's last three days by the hour, asked for as the app asks (now to the hour, 3 days back). */
    private JsonObject dayHistory() {
        // The end time is now cut to the whole hour and the start is three days earlier, in the
        // default time zone; 72 points are asked for, one an hour.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String to = format.format(now.getTime());
        now.add(Calendar.DAY_OF_MONTH, -3);
        return JsonParser.parseString(HttpUtil.getInstance().get(server.url() + "api/history?type=m&boilerId=101"
                + "&communicationTag=T1&startTime=" + format.format(now.getTime()) + "&endTime=" + to
                + "&getCount=72")).getAsJsonObject();
    }

    /** The chart once the day curve is set, laid out at 600 x 400. */
    private static LineChartView dayChart(DiagramActivity chart) {
        LineChartView view = chart.findViewById(R.id.chart);
        // The curve is in place once the maximum viewport reaches x = 71, the last index of 72
        // points.
        waitUntil(() -> view.getMaximumViewport().right == 71f);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 400);
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the position matter
        // here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the day history's point i where the chart shows it; the screen shows its value and time. */
    private static void tapShowsPoint(DiagramActivity chart, LineChartView view, JsonObject history, int i) {
        float value = history.getAsJsonArray("series").get(i).getAsFloat();
        float x = view.getChartComputator().computeRawX(i);
        float y = view.getChartComputator().computeRawY(value);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(value + " ℃", ((TextView) chart.findViewById(R.id.tv_unit)).getText().toString());
        String label = history.getAsJsonArray("labels").get(i).getAsString();
        // A label in yyyy-MM-ddTHH:mm:ss form shows as its month-day, a space, its two-digit hour
        // and the 时 suffix.
        assertEquals(label.substring(5, 10) + " " + label.substring(11, 13) + "时",
                ((TextView) chart.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void drawsDayCurveShowsTouchedPointAndSwitchesToMonth() {
        signIn("admin", "123456");
        DiagramActivity chart = open("T1");
        LineChartView view = dayChart(chart);

        JsonObject history = dayHistory();
        JsonArray series = history.getAsJsonArray("series");
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = 0; i < series.size(); i++) {
            max = Math.max(max, series.get(i).getAsFloat());
            min = Math.min(min, series.get(i).getAsFloat());
        }
        // The expected padding is a tenth of the value range, at least 0.001 so that a flat series
        // still gets height; for max 90 and min 80 the viewport spans 79 to 91.
        float pad = Math.max((max - min) / 10, 0.001f);
        Viewport maximum = view.getMaximumViewport();
        assertEquals(max + pad, maximum.top, 1e-4f);
        assertEquals(min - pad, maximum.bottom, 1e-4f);
        Viewport current = view.getCurrentViewport();
        // The visible window is a third of the width, 71 / 3 ≈ 23.67, starting at the oldest
        // point.
        assertEquals(71f / 3, current.right, 1e-4f);
        assertEquals(min - pad, current.bottom, 1e-4f);
        tapShowsPoint(chart, view, history, 10);

        chart.findViewById(R.id.btn_month).performClick();
        // Month mode shows 30 points, so the maximum right edge becomes 29 and the window 29 / 3.
        waitUntil(() -> view.getMaximumViewport().right == 29f);
        assertEquals(29f / 3, view.getCurrentViewport().right, 1e-4f);
    }

    @Test
    public void dragRightToLeftShowsTheNewestPointsOfTheDay() {
        signIn("admin", "123456");
        DiagramActivity chart = open("T1");
        LineChartView view = dayChart(chart);
        // Three right-to-left drags of 580 px each, moving in 100 px steps from 590 down to 10.
        for (int drag = 0; drag < 3; drag++) {
            touch(view, MotionEvent.ACTION_DOWN, 590, 200);
            for (int x = 490; x > 10; x -= 100) {
                touch(view, MotionEvent.ACTION_MOVE, x, 200);
            }
            touch(view, MotionEvent.ACTION_UP, 10, 200);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a drag is no tap", "", ((TextView) chart.findViewById(R.id.tv_unit)).getText().toString());
        Viewport maximum = view.getMaximumViewport();
        Viewport current = view.getCurrentViewport();
        // The window has reached the newest end, from 71 - 23.67 = 47.33 to 71, and its height is
        // unchanged, so dragging moves it only sideways.
        assertEquals(71f, current.right, 1e-4f);
        assertEquals(71f - 71f / 3, current.left, 1e-4f);
        assertEquals(maximum.top, current.top, 0f);
        assertEquals(maximum.bottom, current.bottom, 0f);
        // Index 70 lies inside that newest window.
        tapShowsPoint(chart, view, dayHistory(), 70);
    }

    /** The fetching thread leaves the chart to the main thread: nothing is set before its looper runs. */
    @Test
    public void setsTheChartOnTheMainThread() throws InterruptedException {
        signIn("admin", "123456");
        // Only created: no lifecycle step runs the main looper while the request is out.
        DiagramActivity chart = Robolectric.buildActivity(DiagramActivity.class, chartOf("T1")).create().get();
        // Waits up to 200 × 50 ms = 10 s for the screen's fetch threads to finish, without running
        // the main looper.
        for (int i = 0; i < 200 && running(DiagramActivity.class) > 0; i++) {
            Thread.sleep(50);
        }
        // A viewport unchanged from a new LineChartView's default shows that nothing was set from
        // the fetch thread.
        assertEquals(new LineChartView(chart).getMaximumViewport(),
                ((LineChartView) chart.findViewById(R.id.chart)).getMaximumViewport());
        // Once the main looper runs during dayChart's wait, the curve appears.
        dayChart(chart);
    }

    @Test
    public void tagWithoutHistorySaysNoData() {
        signIn("admin", "123456");
        LineChartView view = open("H1").findViewById(R.id.chart);
        waitUntil(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
        // Tag H1 has no history: besides the toast, the chart keeps its default viewport.
        assertEquals(new LineChartView(view.getContext()).getMaximumViewport(), view.getMaximumViewport());
    }
}
