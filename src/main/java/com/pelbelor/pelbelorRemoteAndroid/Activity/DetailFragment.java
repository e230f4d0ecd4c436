/*
 * Shows the live values of one project. It loads the project description for the intent's id,
 * builds one clickable row per data item, then polls the value endpoint and writes each returned
 * value into its row. loadProject runs fetchProject on a plain thread and then sends message 1.
 * The handler answers with message 2, a reload after two seconds, until dataList and tagToId
 * exist, and only then starts the poller. The poller sleeps according to the "frequency"
 * preference and hands each fetch to the executor, whose results reach views only through
 * runOnUiThread. stopped, poller, lastUpdate and tagToId are shared by the UI thread, the poller
 * and the executor threads.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelbelor.pelbelorRemoteAndroid.bean.DataDescription;
import com.pelbelor.pelbelorRemoteAndroid.bean.ProjectDescription;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DetailFragment extends Fragment {
    private View rootView;
    private ImageButton backButton;
    /**
     * Reset to false in onViewCreated and set to true in onDestroy; the polling loop checks it
     * once per pass.
     */
    Boolean stopped = false;
    /**
     * Read from the intent extra "id", defaulting to 0, and placed into every config and value
     * request URL.
     */
    int projectId = 0;
    ProjectDescription project;
    /**
     * Null until fetchProject gets a non-null project; the handler treats null as "not loaded yet"
     * and retries.
     */
    List<DataDescription> dataList;
    /**
     * Null makes the next value request send reset=true. It is set after each non-empty response
     * and cleared by ValuesUpdater while tagToId is null.
     */
    Date lastUpdate = null;
    /**
     * Filled by ListBuilder; if two items share a tag, the later item's id wins.
     */
    public Map<String, Integer> tagToId; // 通信变量名称和id的映射
    /**
     * Column thresholds for row breaks. Example with columns 10, 20, 50: 10 fits under 16. 20
     * exceeds 16, adds a spacer and moves rowIndex to 1. 50 exceeds 48, adds a spacer and moves it
     * to 2. The last threshold is never passed, so rowIndex stays inside the array.
     */
    private int[] columnLimits = { 16, 48, 56, 80, 84, 100, Integer.MAX_VALUE };


    /**
     * Each fetchValues call submits one task, so at most ten requests run at once and the rest
     * queue; shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * The newest polling loop; an older one ends after its current sleep.
     */
    private volatile Thread poller;
    /**
     * False until one ValuesUpdater pass runs to its end; an "OS" value of "False" sets it back,
     * so the next full pass redoes the first-time view setup.
     */
    private boolean initialized = false;


    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * these cases run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nothing more once the fragment has left its activity.
            if (getActivity() == null) return;
            // 1 means a load attempt finished, whether or not it succeeded; 2 means load again.
            switch (msg.what) {
                case 1:
                    // Until both are set, the project is loaded again every 2 seconds.
                    // ListBuilder is posted to the UI thread before message 1 is sent, so on the
                    // same looper tagToId is already assigned when checked.
                    if (dataList == null || tagToId == null) {
                        sendEmptyMessageDelayed(2, 2000);
                        return;
                    }
                    startPolling();
                    break;
                case 2:
                    loadProject();
            }
        }
    };


    /**
     * Every call starts a fresh thread. Message 1 is sent even when fetchProject failed, which
     * lets the handler decide whether to retry.
     */
    private void loadProject() {
        new Thread(new Runnable() {
            public void run() {
                fetchProject();
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendEmptyMessage(msg.what);
            }
        }).start();
    }

    /**
     *开始轮询数据
     */
    private void startPolling() {
        // poller is assigned before start(), so the new thread finds itself in poller while any
        // older loop finds another thread and exits.
        poller = new Thread() {
            public void run() {
                FragmentActivity context = getActivity();
                SharedPreferences config = context.getSharedPreferences("config", 0);
                // Read once per loop, so a changed setting applies only from the next
                // startPolling; an empty or unknown value gives the 5-second interval.
                String frequeency = config.getString("frequency", "").toString();
                // With "30s" the loop submits a fetch, sleeps 30 s and submits again; it never
                // waits for the response, because fetchValues only queues the request.
                while (!stopped && poller == this) {
                    fetchValues();
                    try {
                        if (frequeency.equals("15s")) {
                            Thread.sleep(15000);
                        } else if (frequeency.equals("30s")) {
                            Thread.sleep(30000);
                        } else {
                            Thread.sleep(5000);
                        }
                    } catch (InterruptedException e1) {
                        // An interrupt only cuts the sleep short; the loop ends only when stopped
                        // is true or a newer loop has started.
                        e1.printStackTrace();
                    }
                }
            }
        };
        poller.start();
    }


    /**
     * 获取项目配置
     */
    private void fetchProject() {
        try {
            // For projectId 7 this requests apiUrl + "api/config?id=7".
            String json = HttpUtil.getInstance().get(ServerUrls.apiUrl + "api/config?id=" + projectId);
            System.out.println(json);
            Gson gson = new Gson();
            // Gson returns null for a null or empty body, and that skips every UI step below.
            project = gson.fromJson(json, ProjectDescription.class);
            if (project != null) {
                // TitleUpdater is queued first, and dataList is filled before ListBuilder is
                // queued, so ListBuilder reads the new list when it runs on the UI thread.
                getActivity().runOnUiThread(new TitleUpdater(project));
                // The addresses are copied into a new ArrayList rather than keeping the project's
                // own list.
                dataList = new ArrayList<>(project.getAddresses());
                getActivity().runOnUiThread(new ListBuilder(project.getId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据
     */
    private void fetchValues() {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                try {
                    String json;
                    // The first request after start, or after lastUpdate is cleared, sends
                    // reset=true; later ones send reset=false.
                    if (lastUpdate == null) {
                        json = HttpUtil.getInstance().get(ServerUrls.apiUrl + "api/value?id=" + projectId + "&reset=true");
                        System.out.println(json);
                    } else {
                        json = HttpUtil.getInstance().get(ServerUrls.apiUrl + "api/value?id=" + projectId + "&reset=false");
                        System.out.println(json);
                    }
                    Gson gson = new Gson();
                    Map<String, String> dataMap = gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
                    // An empty or null map leaves lastUpdate unchanged, so while it is still null
                    // the next request again sends reset=true.
                    if (dataMap != null && dataMap.size() > 0) {
                        lastUpdate = new Date();
                        getActivity().runOnUiThread(new ValuesUpdater(dataMap));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }}});
    }

    /**
     * 动画
     * @param what
     */
    private void setBoilerAnimation(boolean what) {
        // The flame drawable is set again on every call before the running check, and stopping
        // puts the static boiler image back.
        ImageView sp = (ImageView) rootView.findViewById(R.id.boiler_image);
        sp.setBackground(getResources().getDrawable(R.drawable.flameanimation_4));
        AnimationDrawable ani = (AnimationDrawable) sp.getBackground();
        if (what) {
            if (!ani.isRunning()) {
                ani.start();
            }
        } else {
            ani.stop();
            sp.setBackground(getResources().getDrawable(R.mipmap.boiler_4));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so rows built earlier stay; inflate
        // with a null parent attaches it nowhere.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_detail_aux, null);
        }
        // 缓存的视图需先从原来的父容器中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stopped = false;
        // The id comes from the hosting activity's intent; a missing extra gives 0.
        projectId = getActivity().getIntent().getIntExtra("id", 0);
        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Every onViewCreated starts a new load, and the startPolling that follows replaces any
        // earlier poller.
        loadProject();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop ends after its current sleep. shutdown lets fetches already submitted finish
        // but refuses new ones.
        stopped = true;
        executor.shutdown();
    }

    /**
     * Runs on the UI thread. It rebuilds tagToId and appends one row per data item to ll_data,
     * adding a spacer view wherever an item's column passes the current threshold in columnLimits.
     */
    private class ListBuilder implements Runnable {
        private int projectId;
        ListBuilder(int projectId) {
            this.projectId = projectId;
        }
        @Override
        public void run() {
            // The map is created even for an empty list, so the handler's readiness check then
            // passes and polling starts with no rows.
            tagToId = new HashMap<String, Integer>();
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            rootView.findViewById(R.id.variable_show_layout).setVisibility(View.VISIBLE);

            LinearLayout variableShowLayout = (LinearLayout) rootView.findViewById(R.id.ll_data);
            int listIndex = 0;
            int rowIndex = 0;

            for (final DataDescription dataDescription : dataList) {
                listIndex++;
                tagToId.put(dataDescription.getCommunicationTag(), dataDescription.getId());
                // list_unit is inflated without a parent only to take out the ll_text_unit view.
                LinearLayout showTextUnit = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_unit, null).findViewById(R.id.ll_text_unit);
                ((LinearLayout) showTextUnit.getParent()).removeView(showTextUnit); // 从临时父布局中移除，才能添加到 ll_data
                final TextView tvName = (TextView) showTextUnit.findViewById(R.id.tv_name);
                TextView tvUnit = (TextView) showTextUnit.findViewById(R.id.tv_unit);
                tvName.setText(dataDescription.getName());
                tvUnit.setText(dataDescription.getUnit());
                // The tag is the item's id; ValuesUpdater finds the row with
                // findViewWithTag(tagToId.get(key)), which compares the Integer by equals.
                showTextUnit.setTag(dataDescription.getId());
                showTextUnit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DiagramActivity.class);
                        intent.putExtra("communicationTag", dataDescription.getCommunicationTag());
                        // This projectId is ListBuilder's own field, taken from project.getId()
                        // and not from the intent extra.
                        intent.putExtra("id", projectId);
                        intent.putExtra("name", dataDescription.getName());
                        intent.putExtra("projectName", project.getProjectName());
                        intent.putExtra("machineName", project.getMachineName());
                        intent.putExtra("unit", dataDescription.getUnit());
                        startActivity(intent);
                    }
                });
                // listIndex != 1 keeps a spacer off the first row, but the while loop still
                // advances rowIndex. A first column of 50 adds no spacer and moves rowIndex from 0
                // to 2 (limit 56), so a next column of 52 adds none either.
                if (dataDescription.getColumn() > columnLimits[rowIndex] && listIndex != 1) {
                    View viewMarginBig = getActivity().getLayoutInflater().inflate(R.layout.list_unit, null).findViewById(R.id.view_margin_big);
                    ((LinearLayout) viewMarginBig.getParent()).removeView(viewMarginBig);
                    variableShowLayout.addView(viewMarginBig);
                }
                // One item can pass several thresholds: column 90 at rowIndex 0 moves to index 5
                // (limit 100), with a single spacer added above.
                while (dataDescription.getColumn() > columnLimits[rowIndex]) {
                    rowIndex++;
                }
                variableShowLayout.addView(showTextUnit);
            }
        }
    }

    /**
     * Runs on the UI thread and shows the title bar with the project name and the machine name.
     */
    private class TitleUpdater implements Runnable {
        private final ProjectDescription project;

        public TitleUpdater(ProjectDescription project) {
            this.project = project;
        }

        @Override
        public void run() {
            LinearLayout llTitle = (LinearLayout) rootView.findViewById(R.id.ll_title);
            llTitle.setVisibility(View.VISIBLE);
            TextView tvNameProject = (TextView) rootView.findViewById(R.id.tv_name_project);
            TextView tvNameMachine = (TextView) rootView.findViewById(R.id.tv_name_machine);
            tvNameProject.setText(project.getProjectName());
            tvNameMachine.setText(project.getMachineName());
        }
    }

    /**
     * Runs on the UI thread and applies one parsed value response to the rows and the boiler icon.
     */
    private class ValuesUpdater implements Runnable {
        private final Map<String, String> values;

        public ValuesUpdater(Map<String, String> values) {
            this.values = values;
        }

        @Override
        public void run() {
            // Without tagToId no rows exist yet; clearing lastUpdate makes the next request send
            // reset=true.
            if (tagToId == null) {
                lastUpdate = null;
                return;
            } else if (values.containsKey("OS") && values.get("OS").equals("False")) {
                initialized = false;
                return;
            }
            if (!initialized) {
                rootView.findViewById(R.id.variable_show_layout).setVisibility(View.VISIBLE);
            }
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // EC and WS are consumed here without touching any row, RS drives the flame
                // animation, and every other key goes to the row lookup.
                switch (entry.getKey()) {//单独处理的三个值（图标），其他通用
                    case "EC":
                        if (!initialized) {

                        }
                        break;
                    case "RS":
                        if (!initialized) {

                            View viewFlameImage = rootView.findViewById(R.id.boiler_image);
                            ((RelativeLayout) viewFlameImage.getParent()).setVisibility(View.VISIBLE);
                        }
                        // Any value other than exactly "False", such as "True" or "1", starts the
                        // animation.
                        if (!entry.getValue().equals("False")) {
                            setBoilerAnimation(true);
                        } else {
                            setBoilerAnimation(false);
                        }
                        break;
                    case "WS":
                        if (!initialized) {

                        }
                        break;
                    default:
                        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.variable_show_layout);
                        // A key missing from tagToId gives a null tag, for which findViewWithTag
                        // returns null, so the key is skipped.
                        LinearLayout ll = (LinearLayout) linearLayout.findViewWithTag(tagToId.get(entry.getKey()));
                        if (ll != null) {
                            TextView tv = (TextView) ll.findViewById(R.id.tv_value);
                            tv.setText(entry.getValue());
                        }
                        break;
                }
            }
            // Reached only when no early return happened, so only a full pass counts as
            // initialization.
            initialized = true;
        }
    }
}
