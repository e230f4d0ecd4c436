/*
 * Settings screen backed by the "config" SharedPreferences file. Three spinners set the skin, the
 * update frequency and the push on/off choice, and a button logs out. Each spinner's items come
 * from a string array chosen by the value stored now, and each listener stores the selected item's
 * text under the same key it reads. Push choices are also sent to the server through
 * setNotification on a worker thread. Skin changes start the package's launch intent, so the new
 * theme is applied when activities are created again. Logout clears the session, calls
 * removeNotification and opens a fresh login task.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.pelbelor.pelbelorRemoteAndroid.Activity.LoginActivity;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;
import com.pelbelor.pelbelorRemoteAndroid.UserSession;
import com.igexin.sdk.PushManager;

public class SystemSetActivity extends AppCompatActivity {
    private Spinner skinSpinner, updateSpinner, getuiSpinner;   //皮肤、更新频率、推送设置
    private Button logoutButton;    //退出登录
    private ImageButton backButton; //返回键

    /**
     * Sends the status as a query string on a POST without a body. The builder renders
     * "?notificationKey=...&status=true", which is appended straight after the path. The reply is
     * only printed.
     */
    void setNotification(final String status){
        new Thread(){
            public void run(){
                Uri.Builder notification = new Uri.Builder();
                notification.appendQueryParameter("notificationKey", PushManager.getInstance().getClientid(getApplicationContext()).toString());
                notification.appendQueryParameter("status", status);
                final String result = HttpUtil.getInstance().postNoBody(ServerUrls.apiUrl + "api/notification/set"+notification.toString());
                System.out.println(notification.toString());
                System.out.println("getUI:" + result);
            }
        }.start();
    }

    /**
     * Unlike setNotification, this puts the key in a form body, using substring(1) to drop the
     * leading "?" the builder renders.
     */
    void removeNotification(){
        new Thread(){
            public void run(){
                Uri.Builder notification = new Uri.Builder();
                notification.appendQueryParameter("notificationKey", PushManager.getInstance().getClientid(getApplicationContext()).toString());
                final String result = HttpUtil.getInstance().postWithBody(ServerUrls.apiUrl + "api/notification/remove",notification.toString().substring(1));
                System.out.println("getUI:" + result);
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with the gray list, and both branches below replace it. Any stored skin other
        // than 灰色, including an unset one, selects the blue theme and blue list here.
        String[] dataArray = this.getResources().getStringArray(R.array.skin_gray);

        if (SkinPreferences.getSkin(this.getApplicationContext()).equals("灰色")) {
            this.setTheme(R.style.BlackTheme);
            dataArray = this.getResources().getStringArray(R.array.skin_gray);
        }
        else{
            this.setTheme(R.style.BlueTheme);
            dataArray = this.getResources().getStringArray(R.array.skin_blue);
        }

        setContentView(R.layout.activity_system_setting);

        skinSpinner = (Spinner)findViewById(R.id.sp_skin);
        updateSpinner = (Spinner)findViewById(R.id.sp_update);
        getuiSpinner = (Spinner)findViewById(R.id.sp_getui);
        logoutButton = (Button)findViewById(R.id.btn_logout);
        backButton = (ImageButton)findViewById(R.id.btn_back);

        //设置换肤下拉列表
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, dataArray);
        skinSpinner.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        skinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                  SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
                // Position 0 writes item 0 only when it differs from the stored skin. After the
                // commit, the launch intent is started with CLEAR_TOP only if reading the skin
                // back still gives a different value.
                if(position==0) {
                    String skin = skinSpinner.getAdapter().getItem(0).toString();
                    if( !SkinPreferences.getSkin(getApplicationContext()).equals(skin)) {//皮肤变化，写配置，换肤
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("skin", skin);
                        editor.commit();
                        //判断config读取是否成功
                        if( !SkinPreferences.getSkin(getApplicationContext()).equals(skin)) {
                            // getLaunchIntentForPackage returns the intent for the package's
                            // launcher entry, so the app restarts from its entry screen.
                            Intent intent = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                }
                else if(position==1){
                    // Position 1 writes item 1 when it differs from the stored skin and then
                    // always starts the launch intent with CLEAR_TASK.
                    String skin = skinSpinner.getAdapter().getItem(1).toString();
                    if( !SkinPreferences.getSkin(getApplicationContext()).equals(skin)) {//皮肤变化，写配置，换肤
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("skin", skin);
                        editor.commit();
                        Intent intent = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //设置更新频率下拉列表
        SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
        // An unset value reads as "" and falls into the else branch, which uses the 30-second
        // list.
        String freq =sharedPreferences.getString("frequency", "").toString();

        String[] frequList;

        if(freq.equals("5s")){
            frequList = getResources().getStringArray(R.array.update_frequency_5);
        }
        else if(freq.equals("15s")){
            frequList = getResources().getStringArray(R.array.update_frequency_15);
        }
        else{
            frequList = getResources().getStringArray(R.array.update_frequency_30);
        }

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, frequList );
        updateSpinner.setAdapter(adapter);
        updateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen item's display text is stored under "frequency", the same string
                // compared with "5s" and "15s" when this screen opens. Positions above 2 are
                // ignored.
                if(position==0){
                    String frequency = updateSpinner.getAdapter().getItem(0).toString();
                    SharedPreferences.Editor editor = getSharedPreferences("config",MODE_PRIVATE).edit();
                    editor.putString("frequency", frequency);
                    editor.commit();
                }
                else if(position==1){
                    SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
                    String frequency = updateSpinner.getAdapter().getItem(1).toString();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("frequency", frequency);
                    editor.commit();
                }
                else if(position==2){
                    SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
                    String frequency = updateSpinner.getAdapter().getItem(2).toString();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("frequency", frequency);
                    editor.commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //Getui推送下拉列表
        String getui =sharedPreferences.getString("getUi", "").toString();

        String[] getuiList;
        // Only the exact stored text 关闭 selects the off list. An unset value reads as "" and
        // selects the on list.
        getuiList = getResources().getStringArray(R.array.getui_off);
        if(getui.equals("关闭")){
            getuiList = getResources().getStringArray(R.array.getui_off);
        }
        else{
            getuiList = getResources().getStringArray(R.array.getui_on);
        }

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, getuiList );
        getuiSpinner.setAdapter(adapter);
        // A Spinner also reports its initial selection after layout, so this listener can run when
        // the screen opens and send the stored choice to the server again.
        getuiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen text under "getUi" and maps it to the server status. The text
                // 打开 sends "true", and any other text sends "false".
                if(position==0){
                    String getui = getuiSpinner.getAdapter().getItem(0).toString();
                    SharedPreferences.Editor editor = getSharedPreferences("config",MODE_PRIVATE).edit();
                    editor.putString("getUi", getui);
                    editor.commit();

                    if(getui.equals("打开")){
                        setNotification("true");
                    }
                    else{
                        setNotification("false");
                    }
                }
                else if(position==1){
                    // Same steps as position 0, applied to the second item of the list.
                    String getui = getuiSpinner.getAdapter().getItem(1).toString();
                    SharedPreferences.Editor editor = getSharedPreferences("config",MODE_PRIVATE).edit();
                    editor.putString("getUi", getui);
                    editor.commit();
                    if(getui.equals("打开")){
                        setNotification("true");
                    }
                    else{
                        setNotification("false");
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //点击退出登录，跳转到登录界面
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除Session
                UserSession.getInstance().clearUser(getApplication());

                // removeNotification works on its own thread, so the login screen below opens
                // without waiting for the server reply.
                removeNotification();


                //跳转到登录界面
                Intent intent = new Intent(SystemSetActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//清空当前栈内其他所有
                startActivity(intent);
            }
        });
    }
}
