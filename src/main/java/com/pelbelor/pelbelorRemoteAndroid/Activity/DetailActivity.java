/*
 * Hosts a three-tab pager for one machine: an info page, a detail page and an efficiency page. The
 * middle page is a boiler-specific fragment when the launching intent's equipmentType is 1, and a
 * generic detail fragment otherwise. onCreate applies the theme, fills the tab titles and reads
 * the equipment type before initViewPager builds the adapter, because the adapter reads both.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.pelbelor.pelbelorRemoteAndroid.MyViewPager;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * Stays -1 when the intent carries no equipmentType, which selects the generic detail page.
     */
    private int equipmentType = -1;

    private void initViewPager() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Must match the three titles added in onCreate, because getPageTitle indexes
                // tabTitles by position.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                if (position == 0) {
                    fragment = new MachineInfoFragment();
                } else if (position == 1) {
                    // Only type 1 gets the boiler page.
                    if (equipmentType == 1) {
                        fragment = new BoilerDetailFragment();
                    } else {
                        fragment = new DetailFragment();
                    }

                } else if (position == 2) {
                    fragment = new BoilerEfficiencyFragment();
                }
                return fragment;
            }
        });

        // Keeps all three pages alive, so switching tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        // Opens on the middle, detail page without a scroll animation.
        viewPager.setCurrentItem(1, false);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.bottombar_focus));

        // This second call overrides the colour set just above, so the indicator ends up white.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色"))//黑色主题
        {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_gray));
        } else  //蓝色主题
        {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_blue));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A skin matching neither value calls no setTheme, so the activity keeps its default
        // theme.
        if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色"))//黑色主题
        {
            setTheme(R.style.BlackTheme);
        } else if (SkinPreferences.getSkin(getApplicationContext()).equals("蓝色"))  //蓝色主题
        {
            setTheme(R.style.BlueTheme);
        }
        setContentView(R.layout.activity_detail);

        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        // The order here sets the tab order: info, boiler, efficiency.
        tabTitles.add(getResources().getString(R.string.tab_info));
        tabTitles.add(getResources().getString(R.string.tab_boiler));
        tabTitles.add(getResources().getString(R.string.tab_efficiency));


        Intent intent = getIntent();
        // Read before initViewPager, because the adapter creates pages only after it has been set
        // up.
        equipmentType = intent.getIntExtra("equipmentType", -1);


        initViewPager();

    }


}
