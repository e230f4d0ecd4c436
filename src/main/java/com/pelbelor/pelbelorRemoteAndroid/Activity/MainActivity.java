/*
 * Hosts the main screen with five tabs: a ViewPager with one fragment per page, linked to a
 * TabLayout and coloured by the saved skin. onCreate must fill tabTitles before initViews, because
 * setupWithViewPager builds the tabs from the adapter's getPageTitle, which indexes that list.
 * initViews must run before setupTabListener, because the listener uses the tab fields set there.
 * Every touch event goes to the registered TouchListeners before normal dispatch. On creation the
 * push client id is also sent to the API server from a background thread.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;
import com.pelbelor.pelbelorRemoteAndroid.bean.ProjectDescription;
import com.pelbelor.pelbelorRemoteAndroid.search.ContactFragment;
import com.pelbelor.pelbelorRemoteAndroid.search.HomepageFragment;
import com.pelbelor.pelbelorRemoteAndroid.search.MenuFragment;
import com.pelbelor.pelbelorRemoteAndroid.search.MoreFragment;
import com.pelbelor.pelbelorRemoteAndroid.search.SearchTabsFragment;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles = new ArrayList<>();
    private List<ProjectDescription> projects = new ArrayList<>();
    /**
     * Each listener sees every touch event first; its return value is ignored and normal dispatch
     * always follows.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>(10);
    private TabLayout.Tab menuTab;
    private TabLayout.Tab homepageTab;
    private TabLayout.Tab searchTab;
    private TabLayout.Tab contactTab;
    private TabLayout.Tab moreTab;

    /**
     * The boolean result is not read by dispatchTouchEvent.
     */
    public interface TouchListener {
        public boolean onTouch(MotionEvent event);
    }

    /**
     * Each callback compares the tab by identity with tabLayout.getTabAt(0..4). The first callback also
     * hands the same index to viewPager, so tab i always goes with page i.
     */
    private void setupTabListener () {
        // For each tab, select and unselect set the same drawable, so selection shows only through
        // the indicator and the page change.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == tabLayout.getTabAt(0)) {
                    menuTab.setIcon(getResources().getDrawable(R.mipmap.menu));
                    // false switches pages without the smooth-scroll animation.
                    viewPager.setCurrentItem(0, false);
                } else if (tab == tabLayout.getTabAt(1)) {
                    homepageTab.setIcon(getResources().getDrawable(R.mipmap.homepage));
                    viewPager.setCurrentItem(1, false);
                } else if (tab == tabLayout.getTabAt(2)) {
                    searchTab.setIcon(getResources().getDrawable(R.mipmap.search));
                    viewPager.setCurrentItem(2, false);
                } else if (tab == tabLayout.getTabAt(3)) {
                    contactTab.setIcon(getResources().getDrawable(R.mipmap.contact));
                    viewPager.setCurrentItem(3, false);
                } else if (tab == tabLayout.getTabAt(4)) {
                    moreTab.setIcon(getResources().getDrawable(R.mipmap.more));
                    viewPager.setCurrentItem(4, false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == tabLayout.getTabAt(0)) {
                    menuTab.setIcon(getResources().getDrawable(R.mipmap.menu));
                } else if (tab == tabLayout.getTabAt(1)) {
                    homepageTab.setIcon(getResources().getDrawable(R.mipmap.homepage));
                } else if (tab == tabLayout.getTabAt(2)) {
                    searchTab.setIcon(getResources().getDrawable(R.mipmap.search));
                } else if (tab == tabLayout.getTabAt(3)) {
                    contactTab.setIcon(getResources().getDrawable(R.mipmap.contact));
                } else if (tab == tabLayout.getTabAt(4)) {
                    moreTab.setIcon(getResources().getDrawable(R.mipmap.more));
                }
            }

            // Reselecting the current tab does nothing; the page stays where it is.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 1, and any index not listed, gets HomepageFragment.
                if (position == 0) {
                    return new MenuFragment();
                } else if (position == 2) {
                    return new SearchTabsFragment();
                } else if (position == 3) {
                    return new ContactFragment();
                } else if (position == 4) {
                    return new MoreFragment();
                }
                return new HomepageFragment();
            }

            // Returns 5, which must not exceed the size of tabTitles, because getPageTitle indexes that list.
            // Fewer titles would throw IndexOutOfBoundsException.
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        // A limit of 5 keeps all four other pages alive, so switching tabs never destroys a tab's
        // fragment.
        viewPager.setOffscreenPageLimit(5);
        // Page 1 is selected before the tabs are linked, so the home tab starts selected.
        viewPager.setCurrentItem(1, false);
        tabLayout.setupWithViewPager(viewPager);
        if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色")) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_gray));
        } else {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_blue));
        }
        // The white colour set further down replaces this indicator colour.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.bottombar_focus));

        // The tabs exist only after setupWithViewPager, so these lookups must come after it; index
        // i matches page i.
        menuTab = tabLayout.getTabAt(0);
        homepageTab = tabLayout.getTabAt(1);
        searchTab = tabLayout.getTabAt(2);
        contactTab = tabLayout.getTabAt(3);
        moreTab = tabLayout.getTabAt(4);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        menuTab.setIcon(getResources().getDrawable(R.mipmap.menu));
        homepageTab.setIcon(getResources().getDrawable(R.mipmap.homepage));
        searchTab.setIcon(getResources().getDrawable(R.mipmap.search));
        contactTab.setIcon(getResources().getDrawable(R.mipmap.contact));
        moreTab.setIcon(getResources().getDrawable(R.mipmap.more));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Listeners are called in the order they were added.
        for (TouchListener listener : touchListeners) {
            listener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    void registerNotification() {
        new Thread() {
            public void run() {
                // The client id can be null before the push SDK has registered; then nothing is
                // sent and no retry happens here.
                if (PushManager.getInstance().getClientid(getApplicationContext()) != null) {
                    Uri.Builder uriBuilder = new Uri.Builder();
                    uriBuilder.appendQueryParameter("notificationKey", PushManager.getInstance().getClientid(getApplicationContext()).toString());
                    uriBuilder.appendQueryParameter("platform", "android");
                    // Here the leading "?" is kept, giving apiUrl +
                    // "api/notification/register?notificationKey=...&platform=android" with no
                    // request body.
                    String json = HttpUtil.getInstance().postNoBody(ServerUrls.apiUrl + "api/notification/register" + uriBuilder.toString());
                    System.out.println("getUI:" + json);
                }
            }
        }.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it; unknown skin
        // names keep the default theme.
        if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色")) {
            setTheme(R.style.BlackTheme);
        } else if (SkinPreferences.getSkin(getApplicationContext()).equals("蓝色")) {
            setTheme(R.style.BlueTheme);
        }
        setContentView(R.layout.activity_main);
        // The five titles must be added in page order, since getPageTitle reads tabTitles by page
        // index.
        tabTitles.add(getResources().getString(R.string.tab_one));
        tabTitles.add(getResources().getString(R.string.tab_two));
        tabTitles.add(getResources().getString(R.string.tab_three));
        tabTitles.add(getResources().getString(R.string.tab_four));
        tabTitles.add(getResources().getString(R.string.tab_five));
        initViews();
        setupTabListener();
        // Runs on every onCreate, so the id is registered again each time the activity is created.
        registerNotification();
    }

}
