/*
 * Shows the installed app version and, when the server reports one, the latest published version.
 * onCreate applies the saved skin theme before setContentView, then fills the current version
 * synchronously from PackageManager. It then calls checkLatestVersion, whose background thread
 * queries the app-version API and passes the version string to the handler as message 100. The
 * handler, created on the main thread, writes that string into newVersionText.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;

public class AboutActivity extends AppCompatActivity{
    private ImageButton backButton;
    private TextView currentVersionText;
    private TextView newVersionText;
    void checkLatestVersion(){
        new Thread() { public void run() {
            String url= ServerUrls.apiUrl+"api/appversion?packageName=com.pelbelor.pelbelorRemoteandroid&platformName=Android";
            String result=HttpUtil.getInstance().get(url);
            System.out.println(result);
            JsonObject jsonObject=new Gson().fromJson(result, JsonObject.class);
            // A failed request, or a reply without a version, leaves the latest version unshown.
            if(jsonObject==null||jsonObject.get("version")==null) return;
            String newVersion=jsonObject.get("version").getAsString();
            Message msg=new Message();
            msg.obj=newVersion;
            // 100 is the only code the handler acts on.
            msg.what=100;
            handler.sendMessage(msg);
        } }.start();
    }
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and may touch views.
     */
    Handler handler = new Handler(){  public void handleMessage(Message msg) {
        switch (msg.what){
            case 100:
                newVersionText.setText("最新版本"+" v"+msg.obj.toString());
                break;
        }
        super.handleMessage(msg);  }
    };
    /**
     * Builds the localized label plus " v" and versionName; if the package lookup throws, it
     * returns the not-found string instead.
     */
    public String getVersionLabel() {
        String versionLabelStr;
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String versionCode = packageInfo.versionName;
            versionLabelStr = this.getString(R.string.version_name) + " v" + versionCode;
        } catch (Exception e1) {
            e1.printStackTrace();
            versionLabelStr = this.getString(R.string.can_not_find_version_name);
        }

        return versionLabelStr;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String skin = SkinPreferences.getSkin(getApplicationContext());
        // The theme must be set before setContentView to take effect; "灰色" selects BlackTheme and
        // any other value BlueTheme.
        if(skin.equals("灰色")){
            setTheme(R.style.BlackTheme);
        }else{
            setTheme(R.style.BlueTheme);
        }
        setContentView(R.layout.activity_about);
        backButton=(ImageButton)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        currentVersionText=(TextView)findViewById(R.id.tv_appversion_current);
        newVersionText=(TextView)findViewById(R.id.tv_appversion_new);
        currentVersionText.setText(getVersionLabel());
        checkLatestVersion();
    }
}
