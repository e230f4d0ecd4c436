/*
 * Tests the history view inside the project-list tab, page 2. Two projects are opened from the
 * list, then the test switches to history. It checks the order of the history rows, the extras of
 * the DetailActivity that a history row opens, and the switch back to the list.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.Activity.DetailActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.MainActivity;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.MyViewPager;
import com.pelbelor.pelbelorRemoteAndroid.PelbelorRemoteApplication;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoryFragmentTest extends AppTestBase {
    private MainActivity main;

    /**
     * Row text as "main title/sub title", for example 南湖水厂/全自动软水器.
     */
    private static String title(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.main_title)).getText() + "/"
                + ((TextView) rows.getChildAt(i).findViewById(R.id.sub_title)).getText();
    }

    @Test
    public void historyPageListsNewestFirstAndOpensAProject() {
        signIn("admin", "123456");
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((PelbelorRemoteApplication) main.getApplication()).getDaoSession().getCheckListDao().deleteAll();
        tapTab(main.findViewById(R.id.tabLayout), 2);
        View page = page(main.findViewById(R.id.viewPager), 2);
        ListView list = page.findViewById(R.id.boil_list);
        // At least 3 rows must be laid out, so that rows 0 and 2 exist.
        waitUntil(() -> list.getChildCount() >= 3);
        // Opens 东湖热力站, then 南湖水厂, from the project list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        nextStarted(main);
        list.performItemClick(list.getChildAt(2), 2, 2);
        nextStarted(main);

        MyViewPager pager = page.findViewById(R.id.search_viewPager);
        page.findViewById(R.id.btn_history).performClick();
        // The history button moves the inner pager to item 1.
        assertEquals(1, pager.getCurrentItem());
        ViewGroup rows = page.findViewById(R.id.ll_checklist);
        assertEquals(2, rows.getChildCount());
        // Newest first: 南湖水厂 was opened last, so it heads the two rows.
        assertEquals("南湖水厂/全自动软水器", title(rows, 0));
        assertEquals("东湖热力站/1号燃气锅炉", title(rows, 1));

        rows.getChildAt(0).performClick();
        Intent detail = nextStarted(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The history row reopens 南湖水厂 as id 103, with equipmentType 2.
        assertEquals(103, detail.getIntExtra("id", 0));
        assertEquals(2, detail.getIntExtra("equipmentType", 0));

        page.findViewById(R.id.btn_list).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(list.isShown());
    }
}
