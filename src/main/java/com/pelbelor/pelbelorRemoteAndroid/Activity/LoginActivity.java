/*
 * Signs a user in with the password grant against the identity server's token endpoint, stores the
 * returned access token in HttpUtil and opens MainActivity. signIn runs the request on a
 * background thread, makes the sign-in button unclickable while it is pending, and posts all view,
 * preference and dialog work back to the UI thread. requestToken returns null on any failure after
 * queuing an error dialog. onCreate applies the saved skin theme and starts the push SDK, and Back
 * sends the user to the home screen.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.pelbelorRemoteAndroid.PelbelorRemoteApplication;
import com.pelbelor.pelbelorRemoteAndroid.DemoPushService;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.PushDemoIntentService;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;
import com.pelbelor.pelbelorRemoteAndroid.UserSession;
import com.igexin.sdk.PushManager;

import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    private final Context context = this;


    /**
     * The button is made clickable again once requestToken returns, on success and on failure
     * alike.
     */
    private void signIn(final String username, final String password) {
        new Thread() {
            public void run() {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 防止重复点击
                        ((Button) findViewById(R.id.sign_in_button)).setClickable(false);
                    }
                });
                final String token = requestToken(username, password);
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((Button) findViewById(R.id.sign_in_button)).setClickable(true);
                    }
                });
                if (token != null) {
                    // The token is stored before MainActivity starts, so requests made from there
                    // can use it.
                    HttpUtil.getInstance().setToken(token);
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // finish() only schedules the activity's end, so the rest of this
                            // runnable still runs.
                            finish();
                            UserSession.getInstance().saveUser(context, username, password);
                            // 如果上一次使用的用户和这次不一样，把数据清空一下
                            SharedPreferences config = getSharedPreferences("config", 0);
                            // saveUser runs first, so this compares the previous login's
                            // currentUser with the new user. With "a" before and "b" now, the
                            // check-list table is cleared; the same user keeps it. On the first
                            // login, with "" stored, it is cleared unless the username is empty.
                            if (!config.getString("currentUser", "").equals(UserSession.getInstance().getUsername(getApplication()))) {
                                ((PelbelorRemoteApplication) getApplicationContext()).getDaoSession().getCheckListDao().deleteAll();
                            }
                            SharedPreferences.Editor editor = config.edit();
                            editor.putString("currentUser", username);
                            // commit writes synchronously, so currentUser is stored before
                            // MainActivity starts.
                            editor.commit();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 请求登录内容
     * @param username
     * @param password
     * @return 访问令牌，登录失败时为 null
     */
    private String requestToken(String username, String password) {
        // The builder has no scheme or path and is used only to form-encode the grant parameters;
        // toString yields "?grant_type=password&username=...".
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("grant_type", "password");
        uriBuilder.appendQueryParameter("username", username);
        uriBuilder.appendQueryParameter("password", password);
        uriBuilder.appendQueryParameter("scope", "openid read write");
        uriBuilder.appendQueryParameter("client_id", "App");
        uriBuilder.appendQueryParameter("client_secret", "secret");

        String jsonString = HttpUtil.getInstance().postWithBody(ServerUrls.idUrl + "core/connect/token",
                uriBuilder.toString().substring(1)); // 去掉开头的问号
        String token = null;
        try {
            Gson gson = new Gson();
            // A null response parses to a null map, and the keySet call then throws, which the
            // catch below turns into the error dialog.
            Map<String, String> dataMap = gson.fromJson(jsonString, new TypeToken<Map<String, String>>() {}.getType());
            // A response without access_token, such as an error body, shows the dialog and leaves
            // token null.
            if (!dataMap.keySet().contains("access_token")) {
                runOnUiThread(new ErrorDialog());
            } else {
                token = dataMap.get("access_token");
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new ErrorDialog());
        }
        return token;
    }

    /**
     * 显示登录错误的对话框
     */
    private class ErrorDialog implements Runnable {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("用户名或密码错误。");
            builder.setTitle("错误");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public void onBackPressed() {
        // Opening the home screen with NEW_TASK leaves the login screen in place instead of
        // finishing it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it; a skin
        // matching neither name keeps the default theme.
        if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色")) {
            setTheme(R.style.BlackTheme);
        } else if (SkinPreferences.getSkin(getApplicationContext()).equals("蓝色")) {
            setTheme(R.style.BlueTheme);
        }
        setContentView(R.layout.activity_login);
        Log.d("GetuiSdkDemo", "initializing sdk...");
        PushManager.getInstance().initialize(this.getApplicationContext(),
                DemoPushService.class);
        // payloadLog is a static field of the push intent service and is only logged here.
        if (PushDemoIntentService.payloadLog != null) {
            Log.d("GetuiSdkDemo", PushDemoIntentService.payloadLog.toString());
        }

        ((Button) findViewById(R.id.sign_in_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The fields are read at tap time, and the values are passed to the background
                // thread as final parameters.
                String username = ((TextView) findViewById(R.id.username)).getText().toString();
                String password = ((TextView) findViewById(R.id.password)).getText().toString();
                signIn(username, password);
            }
        });
    }
}
