package com.pelbelor.pelbelorRemoteAndroid.search;

import android.os.Bundle;
import android.support.v4.a.h;
import android.support.v4.a.q;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelbelor.pelbelorRemoteAndroid.MyViewPager;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;

/**
 * Hosts the project list and history pages; the two buttons act as a segmented control whose look
 * depends on the stored skin.
 */
public class SearchTabsFragment extends h{
    private MyViewPager viewPager;
    private ImageButton btnBack;
    private Button btnList;
    private Button btnHistory;

    private void setupViewPager() {
        viewPager.setAdapter(new q(k()) {
            private boolean initialized;

            {
                initialized = true;
            }
            @Override
            public h a(int index) {
                return index == 1 ? new HistoryFragment() : new ProjectListFragment();
            }

            @Override
            public int b() {
                return 2;
            }
        });
        viewPager.a(0, false);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        return view;
    }

    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        btnBack.setVisibility(View.INVISIBLE);

        btnList = (Button) view.findViewById(R.id.btn_list);
        btnHistory = (Button) view.findViewById(R.id.btn_history);
        viewPager = (MyViewPager) l().findViewById(R.id.search_viewPager);
        viewPager.setScrollble(false);

        // This initial styling copies the btnList click branch, so the list button starts
        // highlighted to match page 0 set in setupViewPager. Keep both in sync when changing
        // skins.
        if(SkinPreferences.getSkin(d()).equals("灰色")){
            btnList.setTextColor(f().getColor(R.color.black));
            btnHistory.setTextColor(f().getColor(R.color.white));

            btnList.setBackground(f().getDrawable(R.drawable.btn_corner_gray_left_clicked));
            btnHistory.setBackground(f().getDrawable(R.drawable.btn_corner_gray_right));

        }else{
            btnList.setTextColor(f().getColor(R.color.white));
            btnHistory.setTextColor(f().getColor(R.color.actionbar_blue));
            btnList.setBackground(f().getDrawable(R.drawable.btn_corner_blue_left_clicked));
            btnHistory.setBackground(f().getDrawable(R.drawable.btn_corner_blue_right));
        }

        btnList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The skin is reread on each click, so a changed skin shows on the next tab
                // switch.
                if(SkinPreferences.getSkin(d()).equals("灰色")){
                    btnList.setTextColor(f().getColor(R.color.black));
                    btnHistory.setTextColor(f().getColor(R.color.white));

                    btnList.setBackground(f().getDrawable(R.drawable.btn_corner_gray_left_clicked));
                    btnHistory.setBackground(f().getDrawable(R.drawable.btn_corner_gray_right));
                }else{
                    btnList.setTextColor(f().getColor(R.color.white));
                    btnHistory.setTextColor(f().getColor(R.color.actionbar_blue));

                    btnList.setBackground(f().getDrawable(R.drawable.btn_corner_blue_left_clicked));
                    btnHistory.setBackground(f().getDrawable(R.drawable.btn_corner_blue_right));
                }

                viewPager.a(0, false);
            }
        });

        btnHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(SkinPreferences.getSkin(d()).equals("灰色")){
                    btnHistory.setTextColor(f().getColor(R.color.black));
                    btnList.setTextColor(f().getColor(R.color.white));

                    // Both buttons are restyled on every click because the previous selection is
                    // not tracked.
                    btnList.setBackground(f().getDrawable(R.drawable.btn_corner_gray_left));
                    btnHistory.setBackground(f().getDrawable(R.drawable.btn_corner_gray_right_clicked));
                }else{
                    btnHistory.setTextColor(f().getColor(R.color.white));
                    btnList.setTextColor(f().getColor(R.color.actionbar_blue));

                    btnList.setBackground(f().getDrawable(R.drawable.btn_corner_blue_left));
                    btnHistory.setBackground(f().getDrawable(R.drawable.btn_corner_blue_right_clicked));
                }

                viewPager.a(1, false);
            }
        });

        // Runs after the listeners are attached; viewPager was looked up earlier in this method.
        setupViewPager();
    }
}
