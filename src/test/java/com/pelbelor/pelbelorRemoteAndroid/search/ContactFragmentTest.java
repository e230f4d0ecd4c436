/*
 * Tests the contacts tab, page 3 of MainActivity. shown flattens the groups' views into one
 * string, so each state can be compared with SHOWN. The first test loads, reloads by pull, calls
 * two contacts through the CALL_PHONE permission request and the confirm dialog, and sends a
 * non-JSON reply. The second destroys the activity before the reply arrives. waitUntil carries the
 * waits for the asynchronous replies.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.Activity.MainActivity;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactFragmentTest extends AppTestBase {
    /**
     * Expected shown text after a load: two groups, each written as title[name number, ...] and
     * ended by "] ", so the string ends in a space.
     */
    private static final String SHOWN = "技术支持[王工 010-65551234, 赵工 13700137001] "
            + "售后服务[客服热线 400-800-1234, 钱经理 13600136002] ";

    /** The groups as shown: "title[name number, ...] ". */
    private static String shown(ViewGroup groups) {
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < groups.getChildCount(); g++) {
            ViewGroup group = (ViewGroup) groups.getChildAt(g);
            text.append(((TextView) group.findViewById(R.id.tv_mainTitle)).getText()).append('[');
            // Child 0 holds the group title, so contact rows start at 1. In group 0, row 1 is 王工
            // 010-65551234.
            for (int c = 1; c < group.getChildCount(); c++) {
                View row = group.getChildAt(c);
                // The separator goes only before the second and later rows of a group.
                text.append(c > 1 ? ", " : "").append(((TextView) row.findViewById(R.id.tv_contact_name)).getText())
                        .append(' ').append(((TextView) row.findViewById(R.id.tv_contact_phone)).getText());
            }
            text.append("] ");
        }
        return text.toString();
    }

    /** Confirms the latest dialog, which must be the call dialog, and returns the call it starts. */
    private static Intent confirmCall(MainActivity main) {
        // The cast fails the test if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("呼叫", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, so the call intent has been started before
        // nextStarted reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted(main);
    }

    @Test
    public void listsReloadsAndCallsAContact() {
        signIn("admin", "123456");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tapTab(main.findViewById(R.id.tabLayout), 3);
        View page = page(main.findViewById(R.id.viewPager), 3);
        ViewGroup groups = page.findViewById(R.id.ll_contact);
        waitUntil(() -> SHOWN.equals(shown(groups)));

        // A pull asks the server again: the groups are built anew from its reply.
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipe_refresh_boil_list);
        // Kept by reference, so the wait below can tell rebuilt group views from reused ones.
        View before = groups.getChildAt(0);
        pull(refresh);
        // Still true right after the pull, before the server's reply is handled.
        assertTrue(refresh.isRefreshing());
        waitUntil(() -> !refresh.isRefreshing() && groups.getChildAt(0) != before && SHOWN.equals(shown(groups)));

        // Without CALL_PHONE a tap asks for it; the answer brings the call dialog.
        ((ViewGroup) groups.getChildAt(0)).getChildAt(1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // No dialog yet: the call dialog waits for the permission answer.
        assertNull(ShadowDialog.getLatestDialog());
        // The shadow grant makes later checks pass. The result is then delivered by hand, because
        // the test host never answers the request itself.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = confirmCall(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65551234", call.getDataString());

        // Once granted, a tap goes straight to the dialog.
        ((ViewGroup) groups.getChildAt(1)).getChildAt(2).performClick();
        assertEquals("tel:13600136002", confirmCall(main).getDataString());

        // A reply that is no JSON keeps the groups and stops the spinner.
        serveText("<html>维护中</html>");
        pull(refresh);
        waitUntil(() -> !refresh.isRefreshing());
        // The text is unchanged after the failed reload.
        assertEquals(SHOWN, shown(groups));
    }

    /** Leaving before the contacts come: they are still put in the page that was left. */
    @Test
    public void leavingBeforeTheContactsComeIsNoFault() {
        signIn("admin", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // The page view is taken before the activity goes, so it can still be read afterwards.
        View page = page(main.get().findViewById(R.id.viewPager), 3);
        // Lets the contacts request start before the activity is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().destroy();
        // The reply still fills the detached page's groups and stops its spinner.
        waitUntil(() -> SHOWN.equals(shown(page.findViewById(R.id.ll_contact))));
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_boil_list)).isRefreshing());
    }
}
