/*
 * Tests the change-password screen. submit fills the three fields and clicks, status and
 * panelShown read the result panel, and token asks the server directly for a password grant to
 * show which password it now takes. A valid change signs out, opens LoginActivity in a new task
 * and leaves only the new password working. A wrong old password, an empty new one or a mismatched
 * confirmation is caught on the device and shown for 500 ms, with nothing sent. A change the
 * server refuses shows the failure panel and a toast.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.Activity.LoginActivity;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePwActivityTest extends AppTestBase {
    /**
     * Assigned by each test before submit, status or panelShown use it.
     */
    private ChangePwActivity screen;

    private void submit(String old, String newPassword, String confirm) {
        ((EditText) screen.findViewById(R.id.et_pre_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.et_ensure_password)).setText(confirm);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    private String status() {
        return ((TextView) screen.findViewById(R.id.tv_indicate)).getText().toString();
    }

    /**
     * True when the result panel has replaced the form: success panel visible and form invisible.
     */
    private boolean panelShown() {
        return screen.findViewById(R.id.ll_change_success).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.ll_changepw).getVisibility() == View.INVISIBLE;
    }

    /** The server's answer to a password grant, null when it refuses. */
    private String token(String user, String password) {
        // The same password grant that signIn in the base class sends; the reply is null when the
        // server refuses it.
        return HttpUtil.getInstance().postWithBody(server.url() + "core/connect/token", new Uri.Builder()
                .appendQueryParameter("grant_type", "password").appendQueryParameter("username", user)
                .appendQueryParameter("password", password).appendQueryParameter("client_id", "App")
                .appendQueryParameter("client_secret", "secret").build().getEncodedQuery());
    }

    @Test
    public void aValidChangeSignsOutAndTheNewPasswordWorks() {
        signIn("admin", "123456");
        screen = start(ChangePwActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangePwActivity.class));
        submit("123456", "abc789", "abc789");
        Intent next = nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal exactly these two, with no others set.
        assertEquals("a new task, the old one cleared", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags());
        assertNull(UserSession.getInstance().getUsername(screen));
        waitUntil(() -> "密码修改成功,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(token("admin", "abc789"));
        assertNull(token("admin", "123456"));
    }

    @Test
    public void localChecksShowTheirPanelAndSendNothing() {
        signIn("admin", "123456");
        // The old password is checked against the saved one, even where the server would take another.
        UserSession.getInstance().saveUser(RuntimeEnvironment.getApplication(), "admin", "000000");
        screen = start(ChangePwActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangePwActivity.class));
        String[][] cases = {
            {"123456", "abc789", "abc789", "原密码输入错误"},
            {"000000", "", "", "未输入新密码"},
            {"000000", "abc789", "abc780", "密码输入不一致"},
        };
        for (String[] c : cases) {
            submit(c[0], c[1], c[2]);
            assertEquals(c[3], status());
            assertTrue(panelShown());
            // After 500 ms of looper time the panel is expected to hide and the form to return.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_changepw).getVisibility());
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_change_success).getVisibility());
        }
        // The local failures sent nothing, so the original password still works.
        assertNotNull(token("admin", "123456"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Past the local checks, the server refuses the old password: failure panel and toast.
        submit("000000", "abc789", "abc789");
        waitUntil(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> "密码修改失败".equals(status()) && panelShown());
        // A change the server refused leaves the user signed in.
        assertEquals("admin", UserSession.getInstance().getUsername(screen));
    }
}
