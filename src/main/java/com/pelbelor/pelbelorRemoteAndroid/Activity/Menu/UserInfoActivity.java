/*
 * Displays the signed-in user's name, phone and email fetched from the account service. onResume
 * calls loadUserInfo each time the screen comes to the front, so changes made in
 * ChangeInfoActivity show after returning. The worker parses the JSON reply and sends it to
 * handler with code 100, and handleMessage fills the three text views on the UI thread. The edit
 * button passes the values shown at that moment to ChangeInfoActivity.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;

/**
 * 用户个人信息Activity
 */
public class UserInfoActivity extends AppCompatActivity {
    private TextView nameText, phoneText, emailText;  //姓名、电话、邮箱
    private ImageButton editButton, backButton; //修改按钮、回退按钮

    /**
     * 获取用户信息
     */
    void loadUserInfo() {
        new Thread() {
            public void run() {
                // Blocking GET on the worker thread. A null or empty reply counts as failure and
                // leaves the text views as they were.
                String result = HttpUtil.getInstance().get(ServerUrls.idUrl + "api/account/userinfo");
                System.out.println("个人信息" + result);
                if (result != null && !result.equals("")) {//获取用户信息成功
                    Gson gson = new Gson();
                    // Parsing happens on the worker thread. A reply that does not parse as a JSON
                    // object makes fromJson throw here, before any message is sent.
                    JsonObject jsonObj = gson.fromJson(result, JsonObject.class);

                    // The parsed object travels in msg.obj with code 100, the only code
                    // handleMessage acts on.
                    Message msg = new Message();
                    msg.obj = jsonObj;
                    msg.what = 100;
                    handler.sendMessage(msg);
                } else {//获取用户信息失败
                    // The toast is shown on the UI thread, so this worker ends.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "获取用户信息失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SkinPreferences.getSkin(this.getApplicationContext()).equals("灰色")) {
            this.setTheme(R.style.BlackTheme);
        } else if (SkinPreferences.getSkin(this.getApplicationContext()).equals("蓝色")) {
            this.setTheme(R.style.BlueTheme);
        }

        setContentView(R.layout.activity_userinfo);

        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phonenumeber);
        emailText = (TextView) findViewById(R.id.tv_email);
        editButton = (ImageButton) findViewById(R.id.btn_edit);
        backButton = (ImageButton) findViewById(R.id.btn_back);

        //点击编辑按钮，跳转到修改个人信息界面
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), ChangeInfoActivity.class);
                // getText returns a CharSequence, so the extras are stored as CharSequence values.
                // They hold whatever the views show at the moment of the click, which may be the
                // layout's own text if no load has finished yet.
                intent.putExtra("name", nameText.getText());
                intent.putExtra("phone", phoneText.getText());
                intent.putExtra("email", emailText.getText());
                startActivity(intent);
            }
        });
        //点击返回键，回退到上一界面
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Created as a field during construction on the main thread, so view updates in handleMessage
     * run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    JsonObject jsonBody = (JsonObject) msg.obj;
                    // The reply must hold name, email and phone as non-null values. A missing key
                    // makes get return null, and the getAsString call then fails.
                    String name = jsonBody.get("name").getAsString();
                    String email = jsonBody.get("email").getAsString();
                    String phone = jsonBody.get("phone").getAsString();
                    nameText.setText(name);
                    emailText.setText(email);
                    phoneText.setText(phone);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than once in onCreate refreshes the fields on first display and
        // after returning from the edit screen.
        loadUserInfo();
    }
}
