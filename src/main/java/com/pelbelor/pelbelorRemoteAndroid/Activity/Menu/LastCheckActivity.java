/*
 * Shows the locally stored recently viewed list. loadHistory reads every CheckList row through the
 * application's DAO session and inflates one item_list row for each entry, walking the list from
 * its end. Tapping a row calls openDetail with that entry's id and equipment type, and openDetail
 * picks the detail screen. The list is built only once, in onCreate, so entries stored while this
 * screen is open appear only after it is created again.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity.Menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.Activity.AuxDetailActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.BoilerDetailActivity;
import com.pelbelor.pelbelorRemoteAndroid.DAO.CheckList;
import com.pelbelor.pelbelorRemoteAndroid.PelbelorRemoteApplication;
import com.pelbelor.pelbelorRemoteAndroid.R;

import java.util.List;

/**
 * 最近查看界面
 */
public class LastCheckActivity extends AppCompatActivity {
    private LinearLayout listLayout;
    private TextView titleText;
    private ImageButton backButton;

    /**
     * Equipment type 1 opens BoilerDetailActivity, and any other value opens AuxDetailActivity.
     * Both receive the id under the extra key "id".
     */
    private void openDetail(int id,int equipmentType){
        if(equipmentType==1){
            Intent intent = new Intent(getApplicationContext(),BoilerDetailActivity.class);
            intent.putExtra("id",id);
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(getApplicationContext(),AuxDetailActivity.class);
            intent.putExtra("id",id);
            startActivity(intent);
        }
    }

    //加载最近查看列表
    public void loadHistory(){
        // Loads every stored row at once. A null result adds no rows, and so does an empty list,
        // because the loop body never runs.
        final List<CheckList> checkLists =  ((PelbelorRemoteApplication)getApplicationContext()).getDaoSession().getCheckListDao().loadAll();
        if(checkLists!=null){

            // Iterates from the last index down to 0, so the last element of the loaded list is
            // added first and appears at the top. With rows A, B, C the screen shows C, B, A.
            for(int i=checkLists.size()-1; i>=0; i--){
                String main =checkLists.get(i).getMainTitle();
                String sub =checkLists.get(i).getSubTitle();
                final int id =checkLists.get(i).getId();


                LayoutInflater mInflater = getLayoutInflater();
                View resultView = mInflater.inflate(R.layout.item_list, null);
                final LinearLayout addLayout = (LinearLayout) resultView.findViewById(R.id.list_unit_boil);

                ((TextView )addLayout.findViewById(R.id.main_title)).setText(main);
                ((TextView )addLayout.findViewById(R.id.sub_title)).setText(sub);

                // The loop counter is copied into a final local so the click listener can read
                // this entry's equipment type when tapped.
                final int index = i;
                addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(id,checkLists.get(index).getEquipmentType());
                    }
                });
                // Rows are appended in loop order, so their order on screen matches the reverse
                // walk above.
                listLayout.addView(addLayout);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String Skin = this.getSharedPreferences("config", this.MODE_PRIVATE).getString("skin", "").toString();
        if (Skin.equals("灰色")) {
            this.setTheme(R.style.BlackTheme);
        }
        else if(Skin.equals("蓝色")){
            this.setTheme(R.style.BlueTheme);
        }
        setContentView(R.layout.activity_lastcheck);

        listLayout = (LinearLayout)findViewById(R.id.ll_checklist);
        titleText = (TextView)findViewById(R.id.tv_title_header);
        titleText.setText("最近查看");
        backButton = (ImageButton)findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadHistory();
    }
}
