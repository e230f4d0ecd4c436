/*
 * Checks that each row of the menu tab, page 0 of MainActivity, starts its own screen. The view
 * ids and the expected activity classes are paired by index.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.content.Intent;
import android.view.View;

import com.pelbelor.pelbelorRemoteAndroid.Activity.MainActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.Menu.AboutActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.Menu.ChangePwActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.Menu.LastCheckActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.Menu.SystemSetActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.Menu.UserInfoActivity;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MenuFragmentTest extends AppTestBase {
    @Test
    public void eachRowOpensItsScreen() {
        signIn("admin", "123456");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tapTab(main.findViewById(R.id.tabLayout), 0);
        View page = page(main.findViewById(R.id.viewPager), 0);
        int[] rows = {R.id.ll_user, R.id.ll_changepw, R.id.ll_set, R.id.ll_about, R.id.ll_lastcheck};
        Class<?>[] screens = {UserInfoActivity.class, ChangePwActivity.class, SystemSetActivity.class,
                AboutActivity.class, LastCheckActivity.class};
        // Clears the starts left from launching MainActivity, so each read below sees only the
        // click before it.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // When nothing was started, the failure message names the screen expected.
            assertNotNull(screens[i].getSimpleName(), next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
