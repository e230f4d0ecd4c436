/*
 * Robolectric tests that open DetailActivity on its third tab for a given project and equipment
 * type. They inspect which analysis panel shows and how each value is coloured and worded.
 * analysis waits until exactly one of the three panels is visible; the tests then read texts and
 * the first foreground span of each value.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The analysis page of DetailActivity, read from the server's projects. */
public class BoilerEfficiencyFragmentTest extends AppTestBase {
    /**
     * Opaque ARGB colours compared with ForegroundColorSpan.getForegroundColor: dark green for
     * values on the good side, orange for the others.
     */
    private static final int GREEN = 0xFF006400;
    private static final int ORANGE = 0xFFFFA500;

    /** Opens the project's analysis page and waits until one panel shows. */
    private static View analysis(int id, int equipmentType) {
        DetailActivity detail = start(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailActivity.class).putExtra("id", id).putExtra("equipmentType", equipmentType));
        tapTab(detail.findViewById(R.id.tabLayout), 2);
        View page = page(detail.findViewById(R.id.viewPager), 2);
        // The sum of three 0-or-1 flags is 1 only when exactly one panel is visible, so a page
        // that shows none, or more than one, keeps the wait going.
        waitUntil(() -> shown(page, R.id.ll_efficiency_notCom) + shown(page, R.id.ll_efficiency_notRun)
                + shown(page, R.id.ll_efficiency_normal) == 1);
        return page;
    }

    private static int shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int colour(View page, int id) {
        Spanned text = (Spanned) ((TextView) page.findViewById(id)).getText();
        // Colour of the first foreground span; a value with no span throws here instead of
        // passing.
        return text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void showsOnePanelByCollectAndRunState() {
        signIn("admin", "123456");
        // Offline project 104, opened as type 3, gets the not-communicating panel.
        View offline = analysis(104, 3);
        assertEquals(1, shown(offline, R.id.ll_efficiency_notCom));
        assertEquals("当前锅炉未通讯。", text(offline, R.id.boiler_efficiency_notCom));
        View stopped = analysis(102, 1);
        assertEquals(1, shown(stopped, R.id.ll_efficiency_notRun));
        assertEquals("当前锅炉未运行。", text(stopped, R.id.boiler_efficiency_notRun));
        assertEquals(1, shown(analysis(101, 1), R.id.ll_efficiency_normal));
    }

    /**
     * 101 is on the good side of every threshold, 103 (all standards 0, load 55) on the other.
     * The data has no load rate of exactly 70 (row shown, value orange).
     */
    @Test
    public void normalPanelColoursValuesAndHidesRowsWithinStandard() {
        signIn("admin", "123456");
        View good = analysis(101, 1);
        assertEquals(GREEN, colour(good, R.id.boiler_efficiency_run));
        assertEquals("高于标准值，", text(good, R.id.boiler_efficiency_run_standard));
        assertEquals(1, shown(good, R.id.ll_efficiency_load));
        assertEquals(GREEN, colour(good, R.id.boiler_efficiency_load));
        assertEquals(0, shown(good, R.id.ll_efficiency_smoke) + shown(good, R.id.v_efficiency_smoke)
                + shown(good, R.id.ll_efficiency_air) + shown(good, R.id.v_efficiency_air));

        View poor = analysis(103, 2);
        assertEquals(ORANGE, colour(poor, R.id.boiler_efficiency_run));
        // A standard of 0 is written with one decimal place inside the text.
        assertEquals("未达到标准值（0.0），", text(poor, R.id.boiler_efficiency_run_standard));
        // For 103 the load row and its divider are both hidden, while the smoke and air rows,
        // hidden for 101, show in orange.
        assertEquals(0, shown(poor, R.id.ll_efficiency_load) + shown(poor, R.id.v_efficiency_load));
        assertEquals(1, shown(poor, R.id.ll_efficiency_smoke));
        assertEquals(ORANGE, colour(poor, R.id.boiler_efficiency_smoke));
        assertEquals(1, shown(poor, R.id.ll_efficiency_air));
        assertEquals(ORANGE, colour(poor, R.id.boiler_efficiency_air));
    }
}
