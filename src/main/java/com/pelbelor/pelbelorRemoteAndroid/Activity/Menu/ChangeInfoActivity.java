/*
 * Lets the user edit name, phone and email, prefilled from intent extras, and posts them to the
 * account service. submitChanges builds a form-encoded body on a worker thread. An empty-string
 * reply counts as success: it sends message 100 so the handler swaps the form for the success
 * panel, and the worker then waits one second and finishes the activity. Any other reply,
 * including null, shows a failure toast on the UI thread.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;

public class ChangeInfoActivity extends AppCompatActivity {
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private Button submitButton;
    private LinearLayout formLayout;
    private LinearLayout successLayout;
    private ImageButton backButton;
    /**
     * Runs on the main thread and handles only code 100, which hides the form (INVISIBLE, so it
     * keeps its space) and shows the success layout.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    formLayout.setVisibility(View.INVISIBLE);
                    successLayout.setVisibility(View.VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void submitChanges(){
        new Thread(){
            public void run(){
                // A Uri.Builder holding only query parameters renders as "?name=…&email=…&phone=…"
                // with each value percent-encoded; substring(1) drops the leading "?" to leave a
                // form body.
                Uri.Builder builder = new Uri.Builder();
                builder.appendQueryParameter("name", nameEdit.getText().toString());
                builder.appendQueryParameter("email", emailEdit.getText().toString());
                builder.appendQueryParameter("phone", phoneEdit.getText().toString());
                String result=HttpUtil.getInstance().postWithBody(ServerUrls.idUrl+"api/account/setuserinfo",builder.toString().substring(1));
                System.out.println("设置用户信息"+result);
                // Success means a non-null, empty reply. For example, "" counts as success, while
                // "error" or null leads to the toast.
                if(result != null && result.equals("")){
                    Message msg = new Message();
                    msg.what = 100;
                    handler.sendMessage(msg);
                    try {
                        // The one-second pause keeps the success panel on screen before the
                        // activity closes; finish is called from this worker thread.
                        sleep(1000);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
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
        // The theme comes from the "skin" key and must be set before setContentView; a value other
        // than the two checked keeps the activity's default theme.
        SharedPreferences config=getSharedPreferences("config", Activity.MODE_PRIVATE);
        String str_skin=config.getString("skin","").toString();
        if(str_skin.equals("灰色")){
            setTheme(R.style.BlackTheme);
        }else if(str_skin.equals("蓝色")){
            setTheme(R.style.BlueTheme);
        }
        setContentView(R.layout.activity_changeuserinfo);
        nameEdit=(EditText)findViewById(R.id.et_name);
        phoneEdit=(EditText)findViewById(R.id.et_phone);
        emailEdit=(EditText)findViewById(R.id.et_email);
        submitButton=(Button)findViewById(R.id.btn_submit);
        backButton=(ImageButton)findViewById(R.id.btn_back);
        formLayout=(LinearLayout)findViewById(R.id.ll_changeinfo);
        successLayout=(LinearLayout)findViewById(R.id.ll_change_success);
        // A missing extra gives null, which leaves the field empty.
        nameEdit.setText(getIntent().getStringExtra("name"));
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        emailEdit.setText(getIntent().getStringExtra("email"));
        // Each tap starts its own submission thread, which reads the three fields at the time it
        // runs.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChanges();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
