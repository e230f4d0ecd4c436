/*
 * Shows a live detail screen for one project, with one row per data point and a boiler image. The
 * project id comes from the launching intent, and the project configuration is fetched over HTTP
 * on a background thread. The rows are built on the UI thread, and the screen then polls current
 * values at an interval chosen in preferences and writes them into those rows. Config loading ends
 * by posting message 1 to the handler, which either retries the load after two seconds or starts
 * polling. The stopped flag, lastUpdate, tagIdMap and valuesShown are shared between the polling
 * threads, the pool and the UI thread.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AuxDetailActivity extends AppCompatActivity {
    private ImageButton backButton;
    /**
     * 标记暂停标记
     */
    Boolean stopped = false;
    /**
     * 工程 ID
     */
    int projectId = 0;
    /**
     * 上次更新时间
     */
    Date lastUpdate = null;
    /**
     * 数据配置列表
     */
    List<DataDescription> dataList;
    /**
     * 通信点对应 id 的Map
     */
    public Map<String, Integer> tagIdMap;
    /**
     * 工程配置项
     */
    ProjectDescription project;
    /**
     * 按列号分组时插入间隔的节点
     */
    private int[] columnBreaks = {16, 48, 56, 80, 84, 100, Integer.MAX_VALUE};

    /**
     * Each fetchValues call submits one request here and returns at once, so a slow response can
     * overlap later polls; onDestroy shuts the pool down.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * 当前的轮询线程；新的轮询开始后，旧线程在本次等待结束时退出
     */
    private volatile Thread poller;
    /**
     * UI 线程 Handler
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * 标记是否已经显示数值
     */
    private boolean valuesShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置主题
        //判断主题是哪个
        if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色")) {
            setTheme(R.style.BlackTheme);
        } else if (SkinPreferences.getSkin(getApplicationContext()).equals("蓝色")) {
            setTheme(R.style.BlueTheme);
        }
        setContentView(R.layout.activity_detail_aux);
        stopped = false;

        Intent intent = getIntent();
        // A missing extra gives 0, which is then sent to the server as the project id.
        projectId = intent.getIntExtra("id", 0);

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuxDetailActivity.this.finish();
            }
        });

        // onResume runs after this and starts polling before the configuration has arrived; those
        // early results are dropped by ValueUpdater until tagIdMap exists.
        loadProjectAsync();
    }

    /**
     * 动画表示锅炉的运转状态
     *
     * @param run 表示是否打开
     */
    private void animateBoiler(boolean run) {
        ImageView imageView = (ImageView) findViewById(R.id.boiler_image);
        // The background is replaced on every call, and the cast below requires that resource to
        // be a frame animation.
        imageView.setBackground(getResources().
                getDrawable(R.drawable.flameanimation_4));
        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
        if (run) {
            if (!frameAnimation.isRunning())
                frameAnimation.start();
        } else {
            frameAnimation.stop();
            // Stopping also swaps back to the static boiler picture, so the last flame frame does
            // not stay on screen.
            imageView.setBackground(getResources().getDrawable(R.mipmap.boiler_4));
        }
    }

    /**
     * 异步读取显示工程配置信息
     */
    private void loadProjectAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // fetchProjectConfig queues its UI work with runOnUiThread before this message is
                // sent, and both go to the main looper in order, so the handler sees tagIdMap
                // already built when the load succeeded.
                fetchProjectConfig();
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 开始刷新数据值，根据 Preference 中的频率值进行刷新
     */
    private void startPolling() {
        poller = new Thread() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                // "15s" and "30s" select those intervals; anything else, including a missing key
                // (""), polls every 5 seconds.
                String frequency = sp.getString("frequency", "").toString();

                // The stop flag and the newest loop are only checked between sleeps, so the thread
                // ends after its current wait.
                while (!stopped && poller == this) {
                    // Because fetchValues only submits a task, the interval is measured between
                    // submissions, not from the end of one response.
                    fetchValues();
                    // 间隔多长时间
                    try {
                        if (frequency.equals("15s")) {
                            Thread.sleep(15 * 1000);
                        } else if (frequency.equals("30s")) {
                            Thread.sleep(30 * 1000);
                        } else
                            Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt only ends the current wait; the loop then rechecks stopped
                        // and poller as usual.
                        e.printStackTrace();
                    }
                }
            }
        };
        poller.start();
    }

    /**
     * 获取工程配置信息
     */
    private void fetchProjectConfig() {
        try {
            String response = HttpUtil.getInstance().get(ServerUrls.apiUrl + "api/config?id=" +
                    projectId);
            System.out.println(response);
            // If Gson yields null for an empty body, or any step throws, dataList stays null and
            // the handler retries the whole load two seconds later.
            project = new Gson().fromJson(response, ProjectDescription.class);
            if (project != null) {
                runOnUiThread(new TitleUpdater(project));
                dataList = new ArrayList<>(project.getAddresses());
                // The layout builder is given the id reported by the fetched configuration; row
                // clicks forward that id rather than the intent's.
                runOnUiThread(new DataLayoutBuilder(project.getId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态加载数据值
     */
    private void fetchValues() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String response;
                    // lastUpdate is null before the first non-empty result and again whenever
                    // ValueUpdater finds the rows not yet built, so those requests ask with
                    // reset=true and later ones with reset=false.
                    if (lastUpdate == null) {
                        response = HttpUtil.getInstance().get(ServerUrls.apiUrl
                                + "api/value?id=" + projectId + "&reset=true");
                        System.out.println(response);
                    } else {
                        response = HttpUtil.getInstance().get(ServerUrls.apiUrl
                                + "api/value?id=" + projectId + "&reset=false");
                        System.out.println(response);
                    }
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic Map<String, String> type,
                    // which a plain class literal would lose.
                    Map<String, String> valueMap = gson.fromJson(response, new TypeToken<Map<String,
                            String>>() {
                    }.getType());
                    // A null or empty map leaves lastUpdate unchanged and schedules no UI update.
                    if (valueMap != null) {
                        if (valueMap.size() > 0) {
                            lastUpdate = new Date();
                            runOnUiThread(new ValueUpdater(valueMap));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No menu item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Polling threads read this flag only between sleeps, so one more request may already be
        // queued when the activity pauses.
        stopped = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        stopped = false;
        // A new poller replaces the field, so a thread left from before a quick pause and resume
        // exits after its wait even though stopped is false again.
        startPolling();
        super.onResume();
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * 更新项目名称、机组名称
     */
    private class TitleUpdater implements Runnable {

        /**
         * Each value is written into its row inside a layout whose rows carry the id as their tag;
         * that id comes from tagIdMap.
         */
        private final ProjectDescription project;

        public TitleUpdater(ProjectDescription project) {
            this.project = project;
        }

        @Override
        public void run() {
            // The title bar is made visible only once a configuration has actually been parsed.
            LinearLayout titleLayout = (LinearLayout) AuxDetailActivity.this.findViewById(R.id.ll_title);
            titleLayout.setVisibility(View.VISIBLE);

            TextView projectNameTv = (TextView) AuxDetailActivity.this.findViewById(R.id.tv_name_project);
            TextView machineNameTv = (TextView) AuxDetailActivity.this.findViewById(R.id.tv_name_machine);
            projectNameTv.setText(project.getProjectName());
            machineNameTv.setText(project.getMachineName());
        }
    }

    /**
     * 构造通信点
     */
    private class DataLayoutBuilder implements Runnable {

        private int projectId;

        /**
         * 初始化 ProjectID
         *
         * @param projectId 工程 ID
         */
        DataLayoutBuilder(int projectId) {
            this.projectId = projectId;
        }

        @Override
        public void run() {
            // The map is created before the empty check, so an empty dataList still leaves
            // tagIdMap non-null and lets the handler start polling with no rows.
            tagIdMap = new HashMap<>();
            if (dataList == null || dataList.size() <= 0) return;
            AuxDetailActivity.this.findViewById(R.id.variable_show_layout).setVisibility(View.VISIBLE);
            LinearLayout dataLayout = (LinearLayout) AuxDetailActivity.this
                    .findViewById(R.id.ll_data);
            int count = 0;
            int marginBreakCount = 0;
            for (final DataDescription description : dataList) {
                count++;
                // A repeated communication tag keeps only the later id, so values for that tag
                // reach only that row.
                tagIdMap.put(description.getCommunicationTag(), description.getId());
                View unitView = AuxDetailActivity.this.getLayoutInflater().inflate(R.layout
                        .list_unit, null);
                LinearLayout l = (LinearLayout) unitView.findViewById(R.id.ll_text_unit);
                // 从父节点删除
                LinearLayout container = ((LinearLayout) l.getParent());
                // The row is detached from the inflated template first because a view that still
                // has a parent cannot be added to dataLayout.
                container.removeView(l);

                LinearLayout unitLayout = l;
                ((TextView) unitLayout.findViewById(R.id.tv_name))
                        .setText(description.getName());
                ((TextView) unitLayout.findViewById(R.id.tv_unit))
                        .setText(description.getUnit());
                // This Integer tag is what ValueUpdater matches with findViewWithTag to find the
                // row for a value.
                unitLayout.setTag(description.getId());
                unitLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplication(), DiagramActivity.class);
                        intent.putExtra("communicationTag", description.getCommunicationTag());
                        intent.putExtra("id", projectId);
                        intent.putExtra("name", description.getName());
                        // The outer project field is read when the row is clicked, not when the
                        // row is built.
                        intent.putExtra("projectName", project.getProjectName());
                        intent.putExtra("machineName", project.getMachineName());
                        intent.putExtra("unit", description.getUnit());
                        AuxDetailActivity.this.startActivity(intent);
                    }
                });

                // A spacer goes in when the column passes the current break, except before the
                // first row. Example with columns 10, 20, 50, 60: 10 adds none; 20 > 16 adds one;
                // 50 > 48 adds one; 60 > 56 adds one.
                if (description.getColumn() > columnBreaks[marginBreakCount] && count != 1) {
                    // 添加一项空行
                    View v = AuxDetailActivity.this.getLayoutInflater().inflate(R.layout
                            .list_unit, null);
                    View margin = v.findViewById(R.id.view_margin_big);
                    // 从父节点移除
                    ((LinearLayout) margin.getParent()).removeView(margin);

                    dataLayout.addView(margin);
                }
                // The index skips every break the column exceeds, so a jump from column 10 to 90
                // inserts one spacer and moves to the 100 break; the Integer.MAX_VALUE entry keeps
                // the loop in range.
                while (description.getColumn() > columnBreaks[marginBreakCount]) {
                    marginBreakCount++;
                }
                dataLayout.addView(unitLayout);
            }
        }
    }

    /**
     * 更新通信点变量值
     */
    private class ValueUpdater implements Runnable {

        private final Map<String, String> values;

        public ValueUpdater(Map<String, String> values) {
            this.values = values;
        }

        @Override
        public void run() {
            // Values that arrive before the rows exist are discarded, and clearing lastUpdate
            // makes the next poll request a reset.
            if (tagIdMap == null) {
                // 还没准备好
                lastUpdate = null;
            } else {
                if (values.containsKey("OS")) {
                    // OS 为 False 时重置显示标记
                    if (values.get("OS").equals("False")) {
                        // An OS value of "False" skips the whole update, including the boiler
                        // state, and makes the next update show the layout again.
                        valuesShown = false;
                        return;
                    }
                }
                // After a reset or an OS "False", the first accepted update makes the value area
                // visible again.
                if (!valuesShown) {
                    // 更改显示
                    AuxDetailActivity.this.findViewById(R.id.variable_show_layout).setVisibility(View.VISIBLE);
                }
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    switch (entry.getKey()) {
                        // 不处理
                        case "WS":
                            break;
                        // 不处理
                        case "EC":
                            break;
                        // 是否运行
                        case "RS":
                            // The boiler image's container is shown only on the first accepted
                            // update, along with the value area.
                            if (!valuesShown) {
                                ((RelativeLayout) AuxDetailActivity.this.findViewById(R.id.boiler_image).getParent()).setVisibility(View.VISIBLE);
                            }
                            // Any value other than "False" counts as running and starts the flame
                            // animation.
                            if (entry.getValue().equals("False")) {
                                animateBoiler(false);
                            } else {
                                animateBoiler(true);
                            }
                            break;
                        default:
                            // A key that is not in tagIdMap gives a null tag, which
                            // findViewWithTag answers with null, so unknown keys are skipped.
                            LinearLayout ll = (LinearLayout) ((LinearLayout) AuxDetailActivity.this.findViewById(R.id.variable_show_layout))
                                    .findViewWithTag(tagIdMap.get(entry.getKey()));
                            if (ll != null)
                                ((TextView) ll.findViewById(R.id.tv_value))
                                        .setText(entry.getValue());
                    }
                }
                // The flag is set only after the whole map is applied, so the visibility changes
                // above happen once per reset.
                valuesShown = true;
            }
        }
    }

    /**
     * The handler is static and holds the activity weakly, so a delayed retry message does not
     * keep a finished activity in memory.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<AuxDetailActivity> activityRef;

        ActivityHandler(AuxDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AuxDetailActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped and no load or
            // poll starts.
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    // dataList 或 tagIdMap 为 null 时 2 秒后重新加载，否则开始刷新
                    if (activity.dataList == null || activity.tagIdMap == null) {
                        // The retry posts message 2, which starts a fresh background load, and
                        // that load sends message 1 again, so loading repeats every two seconds
                        // until it succeeds.
                        sendEmptyMessageDelayed(2, 2000);
                    } else {
                        // This poller becomes the current one, so the poller started earlier by
                        // onResume exits after its current wait.
                        activity.startPolling();
                    }
                    break;
                case 2:
                    activity.loadProjectAsync();
                    break;
                default:
                    break;
            }
        }
    }
}
