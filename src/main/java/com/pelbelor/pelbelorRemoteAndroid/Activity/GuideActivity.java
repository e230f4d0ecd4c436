/*
 * Splash screen that starts the push service, applies the saved skin and, after two seconds, opens
 * either the main screen or the login screen. While the timer runs, a stored username and token
 * are exchanged for a fresh access token on a background thread. The outcome sets the static
 * isLoggedIn flag, which GuideTimer.onFinish reads to choose the next screen. On success the
 * corporation record is fetched and used to tag this device for push. If the login takes longer
 * than two seconds, the flag keeps whatever value it had when the timer fires.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.pelbelorRemoteAndroid.DemoPushService;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.PushDemoIntentService;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;
import com.pelbelor.pelbelorRemoteAndroid.UserSession;
import com.pelbelor.pelbelorRemoteAndroid.bean.CorpInformation;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.Map;

public class GuideActivity extends AppCompatActivity {
    /**
     * Static, so its value lasts for the whole process rather than one activity instance; the
     * login thread writes it and the timer reads it.
     */
    private static boolean isLoggedIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushDemoIntentService.class);

        // Only the two named skins set a theme, and it is set before setContentView; any other
        // value keeps the default theme.
        if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色")) {//设置主题
            setTheme(R.style.BlackTheme);
        }else if (SkinPreferences.getSkin(getApplicationContext()).equals("蓝色")){
            setTheme(R.style.BlueTheme);
        }

        setContentView(R.layout.activity_guide);
        GuideTimer timer = new GuideTimer(2000, 2000);

        //自动登录
        timer.start();
        UserSession session = UserSession.getInstance();
        // The stored token is passed as the password argument of login.
        if (session.getUsername(this) != null && session.getToken(this) != null) {
            login(session.getUsername(this), session.getToken(this));
        }
    }

    /**
     * Applies push tags on the UI thread, using the current time in milliseconds as the request
     * serial number.
     */
    private class TagRunnable implements Runnable {
        private final Tag[] tags;

        public TagRunnable(Tag[] tags) {
            this.tags = tags;
        }

        @Override
        public void run() {
            PushManager.getInstance().setTag(getApplicationContext(), tags, String.valueOf(System.currentTimeMillis()));
        }
    }

    private void login(final String username, final String password) {
        new Thread() {
            @Override
            public void run() {
                // requestToken returns null on any failure, which skips everything after it.
                String token = requestToken(username, password);
                if (token != null) {
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("currentUser", username);
                    editor.commit();

                    HttpUtil.getInstance().setToken(token);
                    String url = "api/Corporation";
                    String usrInfo = HttpUtil.getInstance().get(ServerUrls.apiUrl + url);
                    System.out.println(usrInfo);
                    if (usrInfo != null) {
                        Gson gson = new Gson();
                        CorpInformation value = gson.fromJson(usrInfo, new TypeToken<CorpInformation>() {
                        }.getType());
                        Tag[] tags = new Tag[1];
                        tags[0] = new Tag();
                        // The tag joins corpType and id with an underscore; for example, type 2
                        // and id 15 give "2_15".
                        String tagString = String.format("%d_%d", value.getCorpType(), value.getId());
                        tags[0].setName(tagString);
                        Log.d("GetuiSdkDemo", "GeTuiSdk tag as " + tagString);
                        runOnUiThread(new TagRunnable(tags));

                    }
                }
            }
        }.start();
    }

    /**
     * Sends an OAuth password-grant form to the identity server's token endpoint and returns
     * access_token. It returns null when that key is absent or the reply cannot be parsed, and
     * sets isLoggedIn to match.
     */
    private String requestToken(String username, String password) {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("grant_type", "password");
        builder.appendQueryParameter("username", username);
        builder.appendQueryParameter("password", password);
        builder.appendQueryParameter("scope", "openid read write");
        builder.appendQueryParameter("client_id", "App");
        builder.appendQueryParameter("client_secret", "secret");

        // A Uri.Builder that holds only query parameters renders as ?k=v&…, so substring(1) drops
        // the '?' and leaves a URL-encoded form body.
        String result = HttpUtil.getInstance().postWithBody(ServerUrls.idUrl + "core/connect/token", builder.toString().substring(1));
        try {
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(result, new TypeToken<Map<String, String>>() {
            }.getType());
            if (!map.keySet().contains("access_token")) {
                isLoggedIn = false;
                return null;
            } else {
                isLoggedIn = true;
                return map.get("access_token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isLoggedIn = false;
        return null;
    }

    /**
     * Fires once, because the tick interval equals the whole duration and onTick does nothing.
     */
    class GuideTimer extends CountDownTimer {
        public GuideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (isLoggedIn) {
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            // finish() removes the splash screen so Back does not return to it.
            finish();
        }
    }
}
