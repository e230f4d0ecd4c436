/*
 * Checks that MainActivity, with a user signed in, shows five tabs with the second one selected
 * and registers its push client id with the server. The push service is created first so that
 * PushManager has a client id, and it is destroyed in finally so it does not outlast the test.
 * Tapping each tab then moves the pager to that position and shows the expected icon.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.igexin.sdk.PushManager;
import com.pelbelor.pelbelorRemoteAndroid.DemoPushService;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    @Test
    public void opensOnHomeWithFiveTabsAndRegistersThePushClient() {
        signIn("admin", "123456");
        ServiceController<DemoPushService> push = Robolectric.buildService(DemoPushService.class).create();
        try {
            MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            TabLayout tabs = main.findViewById(R.id.tabLayout);
            ViewPager pager = main.findViewById(R.id.viewPager);
            assertEquals(5, tabs.getTabCount());
            assertEquals(1, pager.getCurrentItem());
            assertTrue(tabs.getTabAt(1).isSelected());
            String clientId = PushManager.getInstance().getClientid(main);
            // The server keeps each client id's notification setting, and "true" means the
            // registration reached it.
            waitUntil(() -> "true".equals(server.notifications().get(clientId)));

            int[] icons = {R.mipmap.menu, R.mipmap.homepage, R.mipmap.search, R.mipmap.contact, R.mipmap.more};
            // The order ends on 1, so the tab that starts selected is also tapped after another
            // one; icons[i] is the icon expected on tab i.
            for (int i : new int[] {0, 2, 3, 4, 1}) {
                tapTab(tabs, i);
                assertEquals(i, pager.getCurrentItem());
                assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
            }
        } finally {
            push.destroy();
        }
    }
}
