/*
 * Robolectric tests of the tabbed detail screen, opened through a kept ActivityController so that
 * tests can later pause, stop and destroy it. Equipment type 1 puts the two-column boiler page at
 * index 1, and type 2 puts the single-list page there; index 0 holds the machine info and index 2
 * the analysis. The tests check which pages appear, their live values and chart link, and the
 * retry on an unknown id. They also check that closing ends the threads of every page.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailActivityTest extends AppTestBase {
    private ActivityController<DetailActivity> screen;
    private DetailActivity detail;

    private ViewPager open(int id, String projectName, int equipmentType) {
        screen = Robolectric.buildActivity(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailActivity.class).putExtra("id", id).putExtra("projectName", projectName)
                .putExtra("equipmentType", equipmentType)).setup();
        detail = screen.get();
        return detail.findViewById(R.id.viewPager);
    }

    /** The text of the TextView (or of the tv_value of the row) that carries the tag. */
    private static String text(View page, Object tag) {
        View view = page.findViewWithTag(tag);
        // A tag on a TextView gives that text directly; a tag on a row gives the text of its
        // tv_value child; no match gives null.
        return view == null ? null : ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.tv_value)))
                .getText().toString();
    }

    @Test
    public void boilerOpensOnLiveValuesWithInfoAndAnalysisPages() {
        signIn("admin", "123456");
        ViewPager pager = open(101, "东湖热力站", 1);
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        assertEquals("设备信息 实时数据 能效分析", tabs.getTabAt(0).getText() + " "
                + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The pager opens on the live page, not on the first tab.
        assertEquals(1, pager.getCurrentItem());
        View live = page(pager, 1);
        assertNotNull("BoilerDetailFragment's two columns", live.findViewById(R.id.ll_data_left));

        View info = page(pager, 0);
        // Info texts are a label followed by the value, so only their endings are compared.
        waitUntil(() -> text(info, "name2").endsWith("东湖热力有限公司"));
        assertTrue(text(info, "createTime").endsWith("2018-05-20"));
        assertTrue(text(info, "name1").endsWith("华北锅炉制造有限公司"));

        waitUntil(() -> "12680".equals(text(live, 7)));
        assertEquals("85.3", text(live, 1));
        assertEquals("正常运行", ((TextView) live.findViewById(R.id.tv_status)).getText().toString());

        tapTab(tabs, 2);
        assertEquals(2, pager.getCurrentItem());
        waitUntil(() -> page(pager, 2).findViewById(R.id.ll_efficiency_normal).getVisibility() == View.VISIBLE);
    }

    @Test
    public void auxiliaryProjectShowsItsRowsWithLiveValuesAndOpensTheChart() {
        signIn("admin", "123456");
        View live = page(open(103, "南湖水厂", 2), 1);
        assertNotNull("DetailFragment's one list", live.findViewById(R.id.ll_data));
        waitUntil(() -> "128".equals(text(live, 25)));
        assertEquals("4.20", text(live, 21));
        assertEquals("南湖水厂", ((TextView) live.findViewById(R.id.tv_name_project)).getText().toString());
        assertEquals("全自动软水器", ((TextView) live.findViewById(R.id.tv_name_machine)).getText().toString());

        // Clicking a row, found by its data id, starts the chart with that row's communication tag
        // and unit, not with the id.
        live.findViewWithTag(22).performClick();
        Intent chart = shadowOf(detail).getNextStartedActivity();
        assertEquals(DiagramActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("Y2", chart.getStringExtra("communicationTag"));
        assertEquals("南湖水厂", chart.getStringExtra("projectName"));
        assertEquals("mmol/L", chart.getStringExtra("unit"));
    }

    /** An unknown id: the pages stay empty while the live page asks every 2 s; the analysis says 未通讯. */
    @Test
    public void unknownProjectShowsNothingAndKeepsRetrying() {
        signIn("admin", "123456");
        ViewPager pager = open(999, "", 2);
        tapTab(detail.findViewById(R.id.tabLayout), 2);
        waitUntil(() -> page(pager, 2).findViewById(R.id.ll_efficiency_notCom).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page(pager, 1).findViewById(R.id.ll_title).getVisibility());
        assertEquals(0, ((ViewGroup) page(pager, 1).findViewById(R.id.ll_data)).getChildCount());
        // With no data, the creation date keeps only its label.
        assertEquals("出厂日期：", text(page(pager, 0), "createTime"));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The next main-looper task lying more than 1.5 s ahead shows that a delayed retry is
        // queued rather than an immediate loop, in line with the 2 s period.
        waitUntil(() -> looper.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1500);
    }

    /** At the 5 s setting the live page polls in one loop; closing the screen ends every page's threads. */
    @Test
    public void boilerPagesPollInOneLoopAndEndTheirThreadsWhenClosed() {
        // 5s is written before the screen opens, so the live page polls at that setting.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("frequency", "5s").commit();
        signIn("admin", "123456");
        View live = page(open(101, "东湖热力站", 1), 1);
        waitUntil(() -> "12680".equals(text(live, 7)));
        // Exactly one polling loop of the live page at the 5 s setting.
        waitUntil(() -> running(BoilerDetailFragment.class) == 1);
        // Tapping the analysis tab before closing brings that page into the close-down checked
        // below.
        tapTab(detail.findViewById(R.id.tabLayout), 2);
        screen.pause().stop().destroy();
        // The counts left for all three fragment classes together must reach zero.
        waitUntil(() -> left(BoilerDetailFragment.class, BoilerEfficiencyFragment.class, MachineInfoFragment.class) == 0);
    }

    @Test
    public void auxiliaryPagesEndTheirThreadsWhenClosed() {
        signIn("admin", "123456");
        View live = page(open(103, "南湖水厂", 2), 1);
        waitUntil(() -> "128".equals(text(live, 25)));
        screen.pause().stop().destroy();
        waitUntil(() -> left(DetailFragment.class) == 0);
    }

    /** A graph type with no boiler picture (103 has 0): the live page shows the values unanimated. */
    @Test
    public void boilerPageWithoutPictureShowsItsValues() {
        signIn("admin", "123456");
        // Project 103 opened as type 1 gets the boiler layout with 103's values and status, but a
        // still picture.
        View live = page(open(103, "南湖水厂", 1), 1);
        waitUntil(() -> "128".equals(text(live, 25)));
        assertEquals("制水中", ((TextView) live.findViewById(R.id.tv_status)).getText().toString());
        assertFalse(((ImageView) live.findViewById(R.id.boiler_image)).getDrawable() instanceof AnimationDrawable);
    }
}
