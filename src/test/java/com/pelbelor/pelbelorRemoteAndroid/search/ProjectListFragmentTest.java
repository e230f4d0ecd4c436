/*
 * Tests the project-list tab, page 2 of MainActivity: row colours by status, word filtering, pull
 * reload, the 15-minute timed reload and its end on destroy, failed reloads, and the history kept
 * on opening a project. openList fills the shared fields and must run first.
 * filterTakesEachWordAndIgnoresBlankOnes calls filterProjects directly, with no activity.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.pelbelor.pelbelorRemoteAndroid.Activity.DetailActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.MainActivity;
import com.pelbelor.pelbelorRemoteAndroid.DAO.CheckList;
import com.pelbelor.pelbelorRemoteAndroid.DAO.CheckListDao;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.PelbelorRemoteApplication;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.bean.ProjectDescription;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen tall enough for the 4 rows. */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectListFragmentTest extends AppTestBase {
    /**
     * These stay null until openList runs.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View page;
    private ListView list;

    /** Signs in, starts MainActivity, taps the search tab and waits for the 4 project rows. */
    private void openList() {
        signIn("admin", "123456");
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        tapTab(main.findViewById(R.id.tabLayout), 2);
        page = page(main.findViewById(R.id.viewPager), 2);
        list = page.findViewById(R.id.boil_list);
        // getChildCount counts laid-out row views, so all 4 rows must fit on the screen.
        waitUntil(() -> list.getChildCount() == 4);
    }

    /**
     * Reads adapter items, not views, so the ids are those of the rows after filtering.
     */
    private List<Integer> shownIds() {
        List<ProjectDescription> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add((ProjectDescription) list.getItemAtPosition(i));
        }
        return ids(shown);
    }

    private static List<Integer> ids(List<ProjectDescription> projects) {
        List<Integer> ids = new ArrayList<>();
        for (ProjectDescription p : projects) {
            ids.add(p.getId());
        }
        return ids;
    }

    private static ProjectDescription project(int id, String name, String machine) {
        ProjectDescription p = new ProjectDescription();
        p.setId(id);
        p.setProjectName(name);
        p.setMachineName(machine);
        return p;
    }

    /**
     * The position is passed as the row id too.
     */
    private Intent tap(int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        return nextStarted(main);
    }

    private static CheckListDao history() {
        return ((PelbelorRemoteApplication) RuntimeEnvironment.getApplication()).getDaoSession().getCheckListDao();
    }

    private static List<Integer> historyIds() {
        List<Integer> ids = new ArrayList<>();
        // loadAll is read here as plain Objects, so each row is cast to CheckList.
        for (Object row : history().loadAll()) {
            ids.add(((CheckList) row).getId());
        }
        return ids;
    }

    @Test
    public void listsFiltersReloadsAndOpensAProject() {
        openList();
        assertEquals(Arrays.asList(101, 102, 103, 104), shownIds());
        int online = main.getResources().getColor(R.color.os_true);
        int offline = main.getResources().getColor(R.color.os_flase);
        for (int i = 0; i < 4; i++) {
            int colour = ((ColorDrawable) list.getChildAt(i).getBackground()).getColor();
            // Only row 3, id 104, has the offline colour. The other three have the online one.
            assertEquals(i == 3 ? offline : online, colour);
        }

        SearchView search = page.findViewById(R.id.boil_search);
        // "锅炉" leaves two rows, 101 and 102.
        search.setQuery("锅炉", false);
        waitUntil(() -> list.getCount() == 2);
        assertEquals(Arrays.asList(101, 102), shownIds());
        // An empty query brings back all 4 rows.
        search.setQuery("", false);
        waitUntil(() -> list.getCount() == 4);

        // A pull asks the server again: new rows from its reply, then the spinner stops.
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipe_refresh_boil_list);
        // Compared by reference: a reload builds new items, so a changed first item means the
        // reply was applied.
        Object before = list.getItemAtPosition(0);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        waitUntil(() -> !refresh.isRefreshing() && list.getItemAtPosition(0) != before);
        assertEquals(4, list.getCount());

        // 15 minutes later the list loads again by itself.
        Object pulled = list.getItemAtPosition(0);
        // Moves the looper clock 15 minutes, so the timed reload's task runs. The wait then covers
        // its reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        waitUntil(() -> list.getItemAtPosition(0) != pulled);

        // Emptied, so historyIds shows only the tap below.
        history().deleteAll();
        Intent detail = tap(1);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is 102, 西山宾馆, with equipmentType 1. Opening it records exactly one history row.
        assertEquals(102, detail.getIntExtra("id", 0));
        assertEquals("西山宾馆", detail.getStringExtra("projectName"));
        assertEquals(1, detail.getIntExtra("equipmentType", 0));
        assertEquals(Arrays.asList(102), historyIds());
    }

    /** A reload that gets no JSON, or no reply while a filter is set, keeps the rows and stops the spinner. */
    @Test
    public void aFailedReloadKeepsTheRowsShown() {
        openList();
        ((SearchView) page.findViewById(R.id.boil_search)).setQuery("锅炉", false);
        waitUntil(() -> list.getCount() == 2);
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipe_refresh_boil_list);
        // The first reload gets the HTML text as its reply.
        serveText("<html>维护中</html>");
        pull(refresh);
        waitUntil(() -> !refresh.isRefreshing());
        // With the server stopped, the second reload gets no reply at all.
        server.stop();
        ServerUrls.apiUrl = server.url();
        pull(refresh);
        waitUntil(() -> !refresh.isRefreshing());
        // Both failures leave the filtered rows 101 and 102 in place.
        assertEquals(Arrays.asList(101, 102), shownIds());
        // The tap still opens 101, so the filtered adapter and the rows on screen agree.
        assertEquals(101, tap(0).getIntExtra("id", 0));
    }

    /** Once the screen is gone, its list no longer reloads every 15 minutes. */
    @Test
    public void closingTheScreenEndsTheTimedReload() throws InterruptedException {
        openList();
        Object shown = list.getItemAtPosition(0);
        controller.pause().stop().destroy();
        // Moves the clock past the 15 minutes. The real sleep gives any request sent a chance to
        // be answered before the last idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The same item object is still there, so no reload happened after destroy.
        assertSame(shown, list.getItemAtPosition(0));
    }

    @Test
    public void filterTakesEachWordAndIgnoresBlankOnes() {
        List<ProjectDescription> projects = Arrays.asList(project(101, "东湖热力站", "1号燃气锅炉"),
                project(102, "西山宾馆", "2号燃煤锅炉"), project(103, "南湖水厂", "全自动软水器"),
                project(104, "北城医院", "分汽缸"));
        ProjectListFragment fragment = new ProjectListFragment();
        // An empty query returns the very same list.
        assertSame(projects, fragment.filterProjects(projects, ""));
        // Words split on runs of spaces, and a project is kept if any word matches: "东湖" matches
        // 101 and "南湖" matches 103, in list order.
        assertEquals(Arrays.asList(101, 103), ids(fragment.filterProjects(projects, "东湖  南湖")));
        // The leading space is ignored, and "汽缸" matches the machine name 分汽缸 of 104.
        assertEquals(Arrays.asList(104), ids(fragment.filterProjects(projects, " 汽缸")));
        // Only blanks give an empty result, unlike "", which returns the whole list.
        assertEquals(Arrays.asList(), ids(fragment.filterProjects(projects, "   ")));
    }

    @Test
    public void historyKeepsOneRowAProjectAndAtMostTen() {
        openList();
        history().deleteAll();
        tap(0);
        // Opening 101 twice still leaves one row for it.
        tap(0);
        assertEquals(Arrays.asList(101), historyIds());

        // Nine more rows, ids 1 to 9, bring the table to ten with 101.
        for (int id = 1; id <= 9; id++) {
            history().insert(new CheckList("项目" + id, "设备" + id, id, 1));
        }
        assertEquals(10, historyIds().size());
        tap(2);
        // Opening 103 at ten rows drops 101 and adds 103 last, so the count stays at ten.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 103), historyIds());
    }
}
