/*
 * Shows one boiler's live readings. It loads the boiler's configuration from the server, builds a
 * two-column list of data rows from it, then polls for values and writes them into those rows and
 * the boiler picture. startLoading fetches the config off the main thread and posts a message to
 * LoadHandler, which either retries two seconds later or starts polling. Each poll sends its HTTP
 * request through the executor and posts a DataUpdateTask back to the UI thread. boilerTagIds,
 * filled by DataListBuilder, links the two phases by mapping each communication tag to its row's
 * view tag; the stopped flag, set in onPause/onStop and cleared in onResume, ends the polling
 * loop.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;
import com.pelbelor.pelbelorRemoteAndroid.bean.DataDescription;
import com.pelbelor.pelbelorRemoteAndroid.bean.ProjectDescription;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BoilerDetailActivity extends AppCompatActivity {

    /**
     * Message code that startLoading sends when the config request has finished, successfully or
     * not; LoadHandler's case 1 must use the same value.
     */
    private static final int GET_CONFIG = 1;
    /**
     * Read by the polling loop before each fetch; once true, the loop exits after its current
     * sleep.
     */
    Boolean stopped = false;
    int boilerId = 0;
    private TextView titleView;
    private ImageButton backButton;
    ProjectDescription project;
    /**
     * Replaced by fetchConfig with a copy of the project's address list; DataListBuilder sorts
     * this list in place on the UI thread.
     */
    List<DataDescription> dataDescriptions = new ArrayList<>();
    /**
     * Null until a non-empty value map arrives; while null, fetchData asks the server with
     * reset=true, and DataUpdateTask sets it back to null when rows are not built yet.
     */
    Date lastUpdate = null;
    /**
     * Ascending column boundaries that split the data rows into sections; a row whose column
     * passes the current boundary starts a new section. The final Integer.MAX_VALUE guarantees the
     * index-advancing loop in DataListBuilder stops inside the array.
     */
    private int[] columnThresholds = {16, 48, 56, 80, 84, 100, Integer.MAX_VALUE};
    /**
     * Runs the value requests; polling only submits work here, so a slow request does not delay
     * the loop's sleep timing.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * The newest polling loop; an older one ends after its current sleep.
     */
    private volatile Thread poller;
    /**
     * Communication tag to DataDescription id, which is also the view tag of that row; stays null
     * until DataListBuilder has run, and LoadHandler and DataUpdateTask use that null as "config
     * not loaded".
     */
    public Map<String, Integer> boilerTagIds;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main thread.
     */
    private final LoadHandler handler = new LoadHandler(this);
    /**
     * Set after a reading is applied and cleared when the device reports OS as "False".
     */
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色"))//黑色主题
        {

            setTheme(R.style.BlackTheme);
        } else  //蓝色主题
        {
            setTheme(R.style.BlueTheme);
        }

        setContentView(R.layout.activity_detail_boiler);

        stopped = false;
        Intent intent = getIntent();
        // 0 is used when the caller passes no id; the value goes straight into the config and
        // value URLs.
        boilerId = intent.getIntExtra("id", 0);

        titleView = (TextView) findViewById(R.id.tv_title_header);
        titleView.setText(intent.getStringExtra("ProjectName"));
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Only the config is loaded here; polling is started by onResume, which follows onCreate,
        // and again by LoadHandler once the config has arrived.
        startLoading();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The current polling loop sees this and exits after its sleep; onResume starts a fresh
        // one.
        stopped = true;
        super.onPause();
    }

    /**
     * Lays out the rows on the UI thread, alternating between the left and right columns within
     * each section and padding with invisible rows so both columns start each section on the same
     * line.
     */
    private class DataListBuilder implements Runnable {
        private int id;

        /**
         * The project id, not a row id; it is what the row click passes as the "id" extra.
         */
        DataListBuilder(int projectId) {
            id = projectId;
        }

        @Override
        public void run() {
            // Created before the empty check, so an empty address list still leaves a non-null map
            // and lets LoadHandler start polling.
            boilerTagIds = new HashMap<String, Integer>();
            if (dataDescriptions != null && dataDescriptions.size() > 0) {
                findViewById(R.id.ll_data_list).setVisibility(View.VISIBLE);
                for (DataDescription dd : dataDescriptions) {
                    // Copies the column into the sort key before sorting, so rows are grouped in
                    // column order, which the section breaks below depend on.
                    dd.setOrder(dd.getColumn());
                }
                Collections.sort(dataDescriptions);
                LinearLayout topInsertPoint;
                topInsertPoint = (LinearLayout) findViewById(R.id.ll_data_left);
                LinearLayout topInsertPoint2 = (LinearLayout) findViewById(R.id.ll_data_right);
                int tcn = 0;
                int order = 0;
                int rowCount = 0;
                for (final DataDescription item : dataDescriptions) {
                    order++;
                    rowCount++;
                    boilerTagIds.put(item.getCommunicationTag(), item.getId());


                    LayoutInflater layoutInflater = (LayoutInflater) getLayoutInflater();
                    // The row is inflated inside its own layout and then detached from that
                    // parent, because a view that still has a parent cannot be added to another
                    // layout.
                    LinearLayout unit = (LinearLayout) layoutInflater.inflate(R.layout.list_unit, null).findViewById(R.id.ll_text_unit);
                    ((LinearLayout) unit.getParent()).removeView(unit);
                    ((TextView) unit.findViewById(R.id.tv_name)).setText(item.getName());

                    ((TextView) unit.findViewById(R.id.tv_unit)).setText(item.getUnit());

                    // The id tag lets DataUpdateTask find this row through boilerTagIds.
                    unit.setTag(item.getId());

                    unit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(getApplication(), DiagramActivity.class);
                            intent.putExtra("communicationTag", item.getCommunicationTag());
                            intent.putExtra("id", id);
                            intent.putExtra("name", item.getName());
                            intent.putExtra("projectName", project.getProjectName());
                            intent.putExtra("machineName", project.getMachineName());
                            intent.putExtra("unit", item.getUnit());
                            startActivity(intent);
                        }
                    });

                    // Starts a new section when the row's column passes the current boundary.
                    // Example with columns 10, 20, 30, 50: row 10 goes left; row 20 passes 16, so
                    // margins are added, a placeholder fills the right side, and it goes left; row
                    // 30 goes right; row 50 passes 48 and starts another section on the left.
                    if (item.getColumn() > columnThresholds[tcn] && order != 1) {
                        View vw = layoutInflater.inflate(R.layout.list_unit, null).findViewById(R.id.view_margin_big);
                        ((LinearLayout) vw.getParent()).removeView(vw);
                        topInsertPoint.addView(vw);
                        //保证左右新起栏目时行数一致
                        if (rowCount % 2 == 0) {
                            // rowCount already counts this row, so an even value means the
                            // finished section had an odd count and its right column is one short;
                            // the invisible row evens it.
                            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.list_unit, null).findViewById(R.id.ll_text_unit);
                            ((LinearLayout) ll.getParent()).removeView(ll);
                            ll.setVisibility(View.INVISIBLE);
                            topInsertPoint2.addView(ll);
                        }

                        vw = layoutInflater.inflate(R.layout.list_unit, null).findViewById(R.id.view_margin_big);
                        ((LinearLayout) vw.getParent()).removeView(vw);
                        topInsertPoint2.addView(vw);
                        // The current row becomes the first of the new section and so goes to the
                        // left column.
                        rowCount = 1;
                    }
                    //保证全部结束时奇数时处理
                    if (order == dataDescriptions.size() && rowCount % 2 != 0) {
                        // The last row is going to the left column with nothing beside it, so an
                        // invisible row is added on the right to keep the two columns the same
                        // length.
                        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.list_unit, null).findViewById(R.id.ll_text_unit);
                        ((LinearLayout) ll.getParent()).removeView(ll);
                        ll.setVisibility(View.INVISIBLE);
                        topInsertPoint2.addView(ll);
                    }
                    // Skips every boundary the row's column has passed, so a jump over several
                    // boundaries still yields a single section break.
                    while (item.getColumn() > columnThresholds[tcn]) {
                        tcn++;
                    }

                    // Odd positions within a section go left and even ones go right.
                    if (rowCount % 2 == 0) {
                        topInsertPoint2.addView(unit);
                    } else {
                        topInsertPoint.addView(unit);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Clearing the flag before startPolling lets the new loop's first check pass.
        stopped = false;
        // Assigning poller makes any older loop exit at its next check, so only one loop keeps
        // fetching.
        startPolling();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Also stops polling when the activity is hidden without passing through onPause.
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Queued requests may still finish, but the executor accepts no new ones after this.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Picks the flame animation for the project's graph type 1 to 12; on stop it swaps back to the
     * static boiler picture.
     */
    private void updateFlameAnimation(boolean start) {

        ImageView imgV = (ImageView) findViewById(R.id.boiler_image);
        switch (project.getGraphTypeId()) {
            case 1:
                imgV.setImageResource(R.drawable.flameanimation_1);
                break;
            case 2:
                imgV.setImageResource(R.drawable.flameanimation_2);
                break;
            case 3:
                imgV.setImageResource(R.drawable.flameanimation_3);
                break;
            case 4:
                imgV.setImageResource(R.drawable.flameanimation_4);
                break;
            case 5:
                imgV.setImageResource(R.drawable.flameanimation_5);
                break;
            case 6:
                imgV.setImageResource(R.drawable.flameanimation_6);
                break;
            case 7:
                imgV.setImageResource(R.drawable.flameanimation_7);
                break;
            case 8:
                imgV.setImageResource(R.drawable.flameanimation_8);
                break;
            case 9:
                imgV.setImageResource(R.drawable.flameanimation_9);
                break;
            case 10:
                imgV.setImageResource(R.drawable.flameanimation_10);
                break;
            case 11:
                imgV.setImageResource(R.drawable.flameanimation_11);
                break;
            case 12:
                imgV.setImageResource(R.drawable.flameanimation_12);
                break;
            default:
                // An unknown graph type leaves the picture unchanged and skips the animation
                // entirely.
                return;
        }

        // The cast depends on each flameanimation resource being an animation drawable.
        AnimationDrawable boilerAnimation = (AnimationDrawable) imgV.getDrawable();
        if (start) {
            if (!boilerAnimation.isRunning()) {
                boilerAnimation.start();
            }
        } else {
            boilerAnimation.stop();
            // Replaces the stopped animation with the still image for the same graph type.
            showBoilerImage();
            ((RelativeLayout) findViewById(R.id.boiler_image).getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static and holding only a weak reference, so delayed retry messages do not keep a finished
     * activity alive.
     */
    private static class LoadHandler extends Handler {
        WeakReference<BoilerDetailActivity> activityRef;

        LoadHandler(BoilerDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected activity means the screen is gone, and the message is dropped.
            BoilerDetailActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // boilerTagIds is set only by DataListBuilder, which was posted before
                        // this message, so null here means the config request failed. Loading is
                        // then retried every 2 seconds until it succeeds.
                        if (activity.dataDescriptions == null || activity.boilerTagIds == null) {
                            sendEmptyMessageDelayed(2, 2000);
                        } else {
                            // Starts a new loop that replaces the one begun in onResume.
                            activity.startPolling();
                        }

                        break;
                    case 2:
                        // Repeats the whole config request; this continues until a config load
                        // succeeds.
                        activity.startLoading();
                        break;
                }
            }
        }
    }

    /**
     * The network request runs on a new thread because HTTP calls are not allowed on the main
     * thread; the message is sent whether or not fetchConfig succeeded.
     */
    private void startLoading() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchConfig();
                Message m = Message.obtain();
                m.what = GET_CONFIG;
                handler.sendMessage(m);
            }
        }).start();
    }
    /**
     * Each call starts a new thread and makes it the current poller.
     */
    private void startPolling() {

        poller = new Thread() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                // Read once per loop, so a changed frequency setting applies only to the next
                // loop.
                String preferenceFrequency = sp.getString("frequency", "").toString();

                // Checked before each fetch, so a loop that has been stopped or replaced ends
                // after its current sleep.
                while (!stopped && poller == this) {
                    fetchData();
                    try {
                        // "5s" waits 5 seconds, "15s" waits 15, and any other value, including a
                        // missing setting, waits 30.
                        if (preferenceFrequency.equals("5s")) {
                            Thread.sleep(5000);
                        } else if (preferenceFrequency.equals("15s")) {
                            Thread.sleep(15000);
                        } else {
                            Thread.sleep(30000);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current wait short. The loop ends only when
                        // stopped is set or a newer loop has started.
                        e.printStackTrace();
                    }
                }
            }
        };
        poller.start();
    }

    /**
     * On success it sets project and dataDescriptions and posts the title and list building to the
     * UI thread; any failure is printed and leaves boilerTagIds null, which makes LoadHandler
     * retry.
     */
    private void fetchConfig() {
        try {
            String responseText = HttpUtil.getInstance().get(ServerUrls.apiUrl + "api/config/" + boilerId);
            System.out.println("GetConfig"+responseText);

            // Gson returns null for an empty response, which skips the UI updates below.
            project = new Gson().fromJson(responseText, ProjectDescription.class);
            if (project != null) {
                runOnUiThread(new TitleUpdateTask(project));
                // Copied into a new list so that sorting in DataListBuilder leaves the project's
                // own list untouched.
                dataDescriptions = new ArrayList<>(project.getAddresses());
                runOnUiThread(new BoilerDetailActivity.DataListBuilder(project.getId()));

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns at once; the request and parsing run on the executor.
     */
    private void fetchData() {

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseText = "";
                    // reset=true is sent until the first non-empty reply has been received, and
                    // again after DataUpdateTask clears lastUpdate.
                    if (lastUpdate == null)
                        responseText = HttpUtil.getInstance().get(ServerUrls.apiUrl + "api/value/" + boilerId + "?reset=true");
                    else
                        responseText = HttpUtil.getInstance().get(ServerUrls.apiUrl + "api/value/" + boilerId + "?reset=false");
                    System.out.println("GetData"+responseText);

                    Map<String, String> vals = new Gson().fromJson(responseText, new TypeToken<Map<String, String>>() {
                    }.getType());
                    if (vals != null && vals.size() > 0) {
                        // Set before posting, so the next poll sends reset=false.
                        lastUpdate = new Date();
                        runOnUiThread(new DataUpdateTask(vals));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies one map of readings on the UI thread: OS, WS, RS and EC are device-wide keys, and
     * all other keys are communication tags of data rows.
     */
    private class DataUpdateTask implements Runnable {

        private final Map<String, String> data;

        public DataUpdateTask(Map<String, String> value) {
            data = value;
        }

        @Override
        public void run() {
            if (boilerTagIds == null) {
                // Readings that arrive before the rows exist are dropped, and the next request
                // asks again with reset=true.
                lastUpdate = null;
            } else {
                ((RelativeLayout) findViewById(R.id.rl_image_boiler)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_machine_info)).setVisibility(View.VISIBLE);
                // Shows the still image first; an RS entry later in the map may replace it with
                // the animation.
                showBoilerImage();
                // An OS value of "False" shows the off status and background and skips every other
                // key in this map.
                if (data.containsKey("OS") && data.get("OS").equals("False")) {
                    dataLoaded = false;
                    ((TextView) findViewById(R.id.tv_status)).setText(getResources().getString(R.string.device_office));
                    ((LinearLayout) findViewById(R.id.ll_machine_info)).setBackground(getResources().getDrawable(R.drawable.corner_machine_info_off));

                } else {

                    LinearLayout dataList;

                    if (dataLoaded)
                        dataList = (LinearLayout) findViewById(R.id.ll_data_list);
                    else {
                        findViewById(R.id.ll_data_list).setVisibility(View.VISIBLE);
                        dataList = (LinearLayout) findViewById(R.id.ll_data_list);
                    }

                    for (Map.Entry<String, String> e : data.entrySet()) {
                        switch (e.getKey()) {
                            // The status text takes the raw value.
                            case "WS":
                                ((TextView) findViewById(R.id.tv_status)).setText(e.getValue());
                                break;
                            case "RS":
                                if (!dataLoaded) {
                                }
                                // Only the exact text "False" stops the flame; any other value
                                // starts it.
                                if (e.getValue().equals("False")) {

                                    updateFlameAnimation(false);
                                } else {
                                    updateFlameAnimation(true);

                                }
                                break;
                            // The error-code area is shown once any EC entry arrives; nothing here
                            // hides it again.
                            case "EC":
                                ((LinearLayout) findViewById(R.id.ll_errorcode)).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_errorcode)).setText(e.getValue());
                                break;
                            default:
                                // Looks the row up by tag id; a key whose lookup finds no view
                                // leaves every row unchanged.
                                LinearLayout line = (LinearLayout) dataList.findViewWithTag(boilerTagIds.get(e.getKey()));
                                if (line != null) {
                                    ((TextView) line.findViewById(R.id.tv_value)).setText(e.getValue());
                                }
                                break;
                        }
                    }

                    dataLoaded = true;
                }
            }
        }
    }

    /**
     * Sets the still picture for graph types 1 to 12; any other type leaves the image as it was.
     */
    public void showBoilerImage() {
        ImageView imgV = (ImageView) findViewById(R.id.boiler_image);
        switch (project.getGraphTypeId()) {
            case 1:
                imgV.setImageResource(R.mipmap.boiler_1);
                break;
            case 2:
                imgV.setImageResource(R.mipmap.boiler_2);
                break;
            case 3:
                imgV.setImageResource(R.mipmap.boiler_3);
                break;
            case 4:
                imgV.setImageResource(R.mipmap.boiler_4);
                break;
            case 5:
                imgV.setImageResource(R.mipmap.boiler_5);
                break;
            case 6:
                imgV.setImageResource(R.mipmap.boiler_6);
                break;
            case 7:
                imgV.setImageResource(R.mipmap.boiler_7);
                break;
            case 8:
                imgV.setImageResource(R.mipmap.boiler_8);
                break;
            case 9:
                imgV.setImageResource(R.mipmap.boiler_9);
                break;
            case 10:
                imgV.setImageResource(R.mipmap.boiler_10);
                break;
            case 11:
                imgV.setImageResource(R.mipmap.boiler_11);
                break;
            case 12:
                imgV.setImageResource(R.mipmap.boiler_12);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the machine name into the inner title; it is posted from fetchConfig to the UI thread.
     */
    private class TitleUpdateTask implements Runnable {
        private final ProjectDescription projectDescription;

        public TitleUpdateTask(ProjectDescription value) {
            projectDescription = value;
        }

        public void run() {
            ((TextView) findViewById(R.id.inner_title)).setText(projectDescription.getMachineName());
        }
    }
}
