/*
 * Lets a signed-in user change the password. The submit handler checks three things before any
 * network call: the typed old password must equal the value UserSession.getToken returns, and the
 * new password must be non-empty and match the confirmation. Only then does requestPasswordChange
 * post a form body from a worker thread. Results reach the UI thread through the handler field as
 * message codes: 100 shows a success toast, 400 shows the failure panel and 200 restores the form.
 * Each failure panel starts a HideResultTimer whose finish posts 200, so the panel turns back into
 * the form after half a second.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.pelbelorRemoteAndroid.Activity.LoginActivity;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.UserSession;

/**
 * Activity直接修改密码的Activity
 */
public class ChangePwActivity extends AppCompatActivity {
    private EditText oldPassword, newPassword, confirmPassword; //原始密码、新密码、确认密码
    private Button submitButton;    //修改密码提交按钮
    private ImageButton backButton; //返回键
    /**
     * Only one of these two layouts is visible at a time. Every path that shows successLayout also
     * starts a HideResultTimer, which later shows changeFormLayout again.
     */
    private LinearLayout changeFormLayout, successLayout;   //修改密码表单、修改结果显示
    private ImageView statusIcon;   //修改密码情况
    private TextView statusText;    //修改密码情况

    /**
     * 提交修改密码信息
     */
    private void requestPasswordChange() {
        // Runs on its own thread because HttpUtil returns the response synchronously. Views are
        // only touched through handler messages or runOnUiThread.
        new Thread() {
            public void run() {
                // A Uri.Builder with no scheme or path renders as
                // "?oldpassword=a&newpassword=b&confirmpassword=b". The substring(1) below drops
                // the leading "?" to leave a URL-encoded form body.
                Uri.Builder builder = new Uri.Builder();
                builder.appendQueryParameter("oldpassword", oldPassword.getText().toString());
                builder.appendQueryParameter("newpassword", newPassword.getText().toString());
                builder.appendQueryParameter("confirmpassword", confirmPassword.getText().toString());
                String result = HttpUtil.getInstance().postWithBody(ServerUrls.idUrl + "api/account/changepassword", builder.toString().substring(1));

                System.out.println("改密码"+result);
                // Outcome rule: null means failure (code 400 plus a toast), an empty string means
                // success, and any other non-empty reply is a refusal (code 400).
                if (result != null) {
                    if (result.equals("")) {//改密码成功
                        // Code 100 only queues the success toast. The session is then cleared and
                        // the login screen started with NEW_TASK plus CLEAR_TASK, which removes
                        // every activity in the task, this one included. CLEAR_TASK only takes
                        // effect together with NEW_TASK.
                        handler.sendEmptyMessage(100);
                        UserSession.getInstance().clearUser(getApplication());
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        handler.sendEmptyMessage(400);
                    }
                } else {//改密码失败
                    handler.sendEmptyMessage(400);
                    // The toast is shown on the UI thread, so this worker ends.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views use it. Any stored
        // skin other than the two names, including the empty default, keeps the activity's default
        // theme.
        String Skin = this.getSharedPreferences("config", this.MODE_PRIVATE).getString("skin", "").toString();
        if (Skin.equals("灰色")) {
            this.setTheme(R.style.BlackTheme);
        }
        else if(Skin.equals("蓝色")){
            this.setTheme(R.style.BlueTheme);
        }
        setContentView(R.layout.activity_changepw);

        oldPassword = (EditText) findViewById(R.id.et_pre_password);
        newPassword = (EditText) findViewById(R.id.et_new_password);
        confirmPassword = (EditText) findViewById(R.id.et_ensure_password);
        submitButton = (Button) findViewById(R.id.btn_submit);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        changeFormLayout = (LinearLayout) findViewById(R.id.ll_changepw);
        successLayout = (LinearLayout) findViewById(R.id.ll_change_success);
        statusIcon = (ImageView) findViewById(R.id.iv_indicate);
        statusText = (TextView) findViewById(R.id.tv_indicate);

        //原密码输入错误
        Toast.makeText(getApplicationContext(), " 原密码输入错误", Toast.LENGTH_LONG);

        // Declared final so the anonymous click listener below can capture it.
        final UserSession userSession = UserSession.getInstance();

        //点击提交修改密码
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed old password is compared with the stored token for this context. On a
                // mismatch the else branch shows the 原密码输入错误 panel and nothing is sent.
                if (userSession.getToken(ChangePwActivity.this).equals(oldPassword.getText().toString())) { //验证原密码正确性
                    // Both tests must pass. For example, new "" with confirmation "" is equal but
                    // fails the emptiness test, while new "a1" with confirmation "a2" fails the
                    // equality test.
                    if ((newPassword.getText().toString().equals(confirmPassword.getText().toString())) && !newPassword.getText().toString().equals("")) { //成功 （修改密码成功 || 修改密码失败）
                        requestPasswordChange();
                    } else { //失败（新密码为空 || 两次输入新密码不一致）
                        // Reached when the pair differs or the new password is empty. An empty new
                        // password is reported first, even if the confirmation holds text.
                        if (newPassword.getText().toString().equals("")) { //新密码为空
                            changeFormLayout.setVisibility(View.INVISIBLE);
                            successLayout.setVisibility(View.VISIBLE);
                            statusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.defeat));
                            statusText.setText("未输入新密码");
                            //Timer隐藏修改表单0.5秒后自动显示
                            new HideResultTimer(500, 500).start();
                        } else { //两次输入新密码不一致
                            changeFormLayout.setVisibility(View.INVISIBLE);
                            successLayout.setVisibility(View.VISIBLE);
                            statusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.defeat));
                            statusText.setText("密码输入不一致");
                            //Timer隐藏修改表单0.5秒后自动显示
                            new HideResultTimer(500, 500).start();
                        }
                    }
                } else { //失败（原密码输入错误）
                    changeFormLayout.setVisibility(View.INVISIBLE);
                    successLayout.setVisibility(View.VISIBLE);
                    statusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.defeat));
                    statusText.setText("原密码输入错误");
                    //Timer隐藏修改表单0.5秒后自动显示
                    new HideResultTimer(500, 500).start();
                }
            }
        });

        //点击回退按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Built as a field during construction on the main thread, so handleMessage runs on the UI
     * thread and can change views. Codes other than 100, 200 and 400 fall through to the
     * superclass.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Toast toast = Toast.makeText(getApplicationContext(), "密码修改成功,请重新登录", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case 200:
                    changeFormLayout.setVisibility(View.VISIBLE);
                    successLayout.setVisibility(View.INVISIBLE);
                    break;
                case 400:
                    // Shows the same failure panel as the local checks, but with the
                    // server-failure text. Both a refusal reply and a null reply land here.
                    changeFormLayout.setVisibility(View.INVISIBLE);
                    successLayout.setVisibility(View.VISIBLE);
                    statusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.defeat));
                    statusText.setText("密码修改失败");
                    //Timer隐藏修改表单0.5秒后自动显示
                    new HideResultTimer(500, 500).start();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 隐藏显示提示信息Timer
     */
    class HideResultTimer extends CountDownTimer {

        /**
         * Every caller passes 500 for both arguments, so onTick has at most one interval to report
         * and onFinish fires after about half a second.
         */
        public HideResultTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long arg0) {

        }

        @Override
        public void onFinish() {
            // Sends code 200 so handleMessage shows the form again and hides the result panel.
            handler.sendEmptyMessage(200);
        }
    }

}
