/*
 * Exercises the sign-in form against the test server. Filling the fields and clicking sign in
 * either saves the user and opens MainActivity, or shows an error dialog and opens nothing. Before
 * each test the saved user and the CheckList history are wiped. The "currentUser" entry in the
 * "config" preferences decides what a sign-in does with the history: it is emptied when another
 * user signs in and kept when the same user signs in again.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.DAO.CheckList;
import com.pelbelor.pelbelorRemoteAndroid.DAO.CheckListDao;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.PelbelorRemoteApplication;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {
    private Context app;
    /**
     * The app's CheckList table, the history that a sign-in may clear.
     */
    private CheckListDao history;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        history = ((PelbelorRemoteApplication) app).getDaoSession().getCheckListDao();
        UserSession.getInstance().clearUser(app);
        history.deleteAll();
    }

    @Test
    public void signInSavesTheUserOpensMainAndClearsHistoryOnlyForAnotherUser() {
        // Marks a different previous user, so the admin sign-in below must empty the history.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("currentUser", "operator").commit();
        history.insert(new CheckList("西山宾馆", "2号燃煤锅炉", 102, 1));
        LoginActivity login = signInAs("admin", "123456");
        assertEquals(MainActivity.class.getName(), opened(login));
        assertTrue(login.isFinishing());
        assertEquals("admin", UserSession.getInstance().getUsername(app));
        // getToken returns the password given at sign-in.
        assertEquals("123456", UserSession.getInstance().getToken(app));
        assertEquals("admin", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("currentUser", null));
        assertEquals(0, history.loadAll().size());

        // The same user again keeps the history.
        history.insert(new CheckList("东湖热力站", "1号燃气锅炉", 101, 1));
        // currentUser is now admin, so this second sign-in must keep the row just added.
        login = signInAs("admin", "123456");
        assertEquals(MainActivity.class.getName(), opened(login));
        assertEquals(1, history.loadAll().size());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndOpensNothing() {
        LoginActivity login = signInAs("admin", "wrong");
        // Waits for both the dialog and a clickable button, so the checks below run after the
        // failed request has finished.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && login.findViewById(R.id.sign_in_button).isClickable());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text for a wrong username or password.
        assertEquals("用户名或密码错误。", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused sign-in saves no user.
        assertNull(UserSession.getInstance().getUsername(app));
    }

    /** The screen that login opened, after waiting for it. */
    private static String opened(LoginActivity login) {
        // nextStarted polls until the start is recorded, because sign-in answers asynchronously.
        return nextStarted(login).getComponent().getClassName();
    }

    /**
     * Each call builds a fresh LoginActivity and only clicks; the caller waits for whatever the
     * click leads to.
     */
    private LoginActivity signInAs(String username, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((TextView) login.findViewById(R.id.username)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }
}
