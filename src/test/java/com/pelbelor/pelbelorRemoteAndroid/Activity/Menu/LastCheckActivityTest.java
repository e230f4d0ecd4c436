/*
 * Checks the recent-checks list. Two CheckList rows inserted into the DAO appear with the last
 * inserted first, each showing its two titles. Clicking a row opens the detail screen matching the
 * row's last constructor argument, passing the third argument as the "id" extra.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.Activity.AuxDetailActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.BoilerDetailActivity;
import com.pelbelor.pelbelorRemoteAndroid.DAO.CheckList;
import com.pelbelor.pelbelorRemoteAndroid.DAO.CheckListDao;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.PelbelorRemoteApplication;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LastCheckActivityTest extends AppTestBase {
    @Test
    public void listsTheHistoryNewestFirstAndOpensTheLiveScreenByType() {
        signIn("admin", "123456");
        PelbelorRemoteApplication app = (PelbelorRemoteApplication) RuntimeEnvironment.getApplication();
        CheckListDao history = app.getDaoSession().getCheckListDao();
        history.insert(new CheckList("南湖水厂", "全自动软水器", 103, 2));
        // Inserted last, so it is expected in the first row.
        history.insert(new CheckList("东湖热力站", "1号燃气锅炉", 101, 1));
        LastCheckActivity screen = start(LastCheckActivity.class, new Intent(app, LastCheckActivity.class));
        LinearLayout list = screen.findViewById(R.id.ll_checklist);
        assertEquals(2, list.getChildCount());
        String[][] rows = {{"东湖热力站", "1号燃气锅炉"}, {"南湖水厂", "全自动软水器"}};
        for (int i = 0; i < rows.length; i++) {
            TextView main = list.getChildAt(i).findViewById(R.id.main_title);
            TextView sub = list.getChildAt(i).findViewById(R.id.sub_title);
            assertEquals(rows[i][0], main.getText().toString());
            assertEquals(rows[i][1], sub.getText().toString());
        }
        // In display order: the 101 row (last argument 1) opens BoilerDetailActivity, and the 103
        // row (last argument 2) opens AuxDetailActivity.
        Object[][] opens = {{BoilerDetailActivity.class, 101}, {AuxDetailActivity.class, 103}};
        for (int i = 0; i < opens.length; i++) {
            list.getChildAt(i).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) opens[i][0]).getName(), next.getComponent().getClassName());
            // A missing extra would read as the default 0 and fail the match.
            assertEquals(opens[i][1], next.getIntExtra("id", 0));
        }
    }
}
