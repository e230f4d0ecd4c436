package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.igexin.b.a.b.a.a.d;
import com.pelbelor.pelbelorRemoteAndroid.DemoPushService;
import com.pelbelor.pelbelorRemoteAndroid.JobTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends JobTestBase {
    @Test
    public void opensOnHomeWithFiveTabsAndRegistersThePushClient() {
        signIn("admin", "123456");
        ServiceController<DemoPushService> push = Robolectric.buildService(DemoPushService.class).create();
        try {
            MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            TabLayout tabs = main.findViewById(R.id.tabLayout);
            assertEquals(5, tabs.getChildCount());
            waitUntil(() -> server.notifications().size() == 1);
            tabs.getChildAt(2).performClick();
            ListView list = main.findViewById(R.id.boil_list);
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        } finally {
            push.destroy();
        }
    }
}
