/*
 * Hosts the project list at page 0 and the history at page 1 of a MyViewPager, switched only by
 * two buttons because swiping is turned off with setScrollble(false). Each button click styles
 * both buttons for the skin read from SkinPreferences, using a gray set for "灰色" and a blue set
 * otherwise. The shown page's button gets a "_clicked" drawable, and then the pager moves without
 * animation.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelbelor.pelbelorRemoteAndroid.MyViewPager;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;

public class SearchTabsFragment extends Fragment{
    private MyViewPager viewPager;
    private ImageButton btnBack;
    private Button btnList;
    private Button btnHistory;

    private void setupViewPager() {
        // Uses the child fragment manager so both pages belong to this fragment;
        // FragmentPagerAdapter asks getItem only for a position that has no fragment yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            private boolean initialized;

            {
                initialized = true;
            }
            @Override
            public Fragment getItem(int index) {
                // Index 1 builds the history page and any other index the list page; getCount
                // keeps the indexes at 0 and 1.
                return index == 1 ? new HistoryFragment() : new ProjectListFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Starts on the list page, which matches the button styling set in onViewCreated.
        viewPager.setCurrentItem(0, false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        // INVISIBLE hides the back button but keeps its space in the layout.
        btnBack.setVisibility(View.INVISIBLE);

        btnList = (Button) view.findViewById(R.id.btn_list);
        btnHistory = (Button) view.findViewById(R.id.btn_history);
        viewPager = (MyViewPager) getView().findViewById(R.id.search_viewPager);
        viewPager.setScrollble(false);

        // Initial styling matches the list page being shown, the same as a click on btnList.
        if(SkinPreferences.getSkin(getContext()).equals("灰色")){
            btnList.setTextColor(getResources().getColor(R.color.black));
            btnHistory.setTextColor(getResources().getColor(R.color.white));

            btnList.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_left_clicked));
            btnHistory.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_right));

        }else{
            btnList.setTextColor(getResources().getColor(R.color.white));
            btnHistory.setTextColor(getResources().getColor(R.color.actionbar_blue));
            btnList.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_left_clicked));
            btnHistory.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_right));
        }

        btnList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The skin is read again on every click.
                if(SkinPreferences.getSkin(getContext()).equals("灰色")){
                    btnList.setTextColor(getResources().getColor(R.color.black));
                    btnHistory.setTextColor(getResources().getColor(R.color.white));

                    btnList.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_left_clicked));
                    btnHistory.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_right));
                }else{
                    btnList.setTextColor(getResources().getColor(R.color.white));
                    btnHistory.setTextColor(getResources().getColor(R.color.actionbar_blue));

                    btnList.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_left_clicked));
                    btnHistory.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_right));
                }

                viewPager.setCurrentItem(0, false);
            }
        });

        btnHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mirror of the list button: history gets the clicked look and the list button its
                // plain drawable.
                if(SkinPreferences.getSkin(getContext()).equals("灰色")){
                    btnHistory.setTextColor(getResources().getColor(R.color.black));
                    btnList.setTextColor(getResources().getColor(R.color.white));

                    btnList.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_left));
                    btnHistory.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_right_clicked));
                }else{
                    btnHistory.setTextColor(getResources().getColor(R.color.white));
                    btnList.setTextColor(getResources().getColor(R.color.actionbar_blue));

                    btnList.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_left));
                    btnHistory.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_right_clicked));
                }

                // When page 1 becomes the current page, FragmentPagerAdapter calls
                // setUserVisibleHint(true) on it, which makes HistoryFragment reload its rows.
                viewPager.setCurrentItem(1, false);
            }
        });

        // Set after the buttons are styled; setupViewPager also selects page 0.
        setupViewPager();
    }
}
