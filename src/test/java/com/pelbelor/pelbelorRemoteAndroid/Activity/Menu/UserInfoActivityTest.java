/*
 * Covers the user info screen and its edit form. When signed in, the screen loads name, phone and
 * email from the server, and the edit button passes them to ChangeInfoActivity. A submitted edit
 * shows the success panel, finishes the form, and appears when the screen is reopened. When not
 * signed in, loading fails with a toast and its thread ends. With the server stopped, submitting
 * an edit shows a failure toast and keeps the form.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.AppTestBase;
import com.pelbelor.pelbelorRemoteAndroid.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class UserInfoActivityTest extends AppTestBase {
    private static UserInfoActivity open() {
        return start(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndKeepsAnEdit() {
        signIn("admin", "123456");
        UserInfoActivity info = open();
        // The details load in the background, so the test waits for the name before checking the
        // other fields.
        waitUntil(() -> text(info, R.id.tv_name).equals("张伟"));
        assertEquals("13800138000", text(info, R.id.tv_phonenumeber));
        assertEquals("zhangwei@example.com", text(info, R.id.tv_email));

        info.findViewById(R.id.btn_edit).performClick();
        Intent edit = nextStarted(info);
        assertEquals(ChangeInfoActivity.class.getName(), edit.getComponent().getClassName());
        // Started with the intent the edit button built, so the form's fields come from its
        // extras.
        ChangeInfoActivity change = start(ChangeInfoActivity.class, edit);
        assertEquals("张伟", text(change, R.id.et_name));
        assertEquals("13800138000", text(change, R.id.et_phone));
        assertEquals("zhangwei@example.com", text(change, R.id.et_email));
        ((EditText) change.findViewById(R.id.et_name)).setText("张伟明");
        ((EditText) change.findViewById(R.id.et_phone)).setText("13900139000");
        change.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> change.findViewById(R.id.ll_change_success).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, change.findViewById(R.id.ll_changeinfo).getVisibility());
        // The form finishes by itself after showing success.
        waitUntil(change::isFinishing);

        UserInfoActivity again = open();
        waitUntil(() -> text(again, R.id.tv_name).equals("张伟明"));
        assertEquals("13900139000", text(again, R.id.tv_phonenumeber));
        // The email was not edited, so it stays the same.
        assertEquals("zhangwei@example.com", text(again, R.id.tv_email));
    }

    /** Not signed in, the request is refused: a toast says so and the fetching thread ends. */
    @Test
    public void aFailedLoadShowsAToastAndEndsItsThread() {
        open();
        waitUntil(() -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // running counts the threads begun in this test that still run UserInfoActivity code.
        waitUntil(() -> running(UserInfoActivity.class) == 0);
    }

    @Test
    public void aFailedEditShowsAToastAndKeepsTheForm() {
        signIn("admin", "123456");
        // Stopped before the form opens, so the submit cannot reach a server.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class)
                .putExtra("name", "张伟").putExtra("phone", "13800138000").putExtra("email", "zhangwei@example.com");
        ChangeInfoActivity change = start(ChangeInfoActivity.class, intent);
        change.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_changeinfo).getVisibility());
        assertEquals(View.INVISIBLE, change.findViewById(R.id.ll_change_success).getVisibility());
    }
}
