/*
 * Shows one boiler's live readings: it loads the machine's configuration from the server, builds a
 * two-column list of data rows, then polls current values and updates the status text, error code,
 * boiler image and each row. onViewCreated starts a loader thread whose fetchConfig queues UI
 * tasks for the title, the machine name and the rows. The handler then starts a polling thread, or
 * reloads every 2 seconds while tagToId is still null. Each polling tick submits one request to
 * the executor, and ValueUpdateTask applies each non-empty reply on the UI thread.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * View work runs on the main thread through runOnUiThread or the handler, while network calls run
 * on the loader thread and on the executor.
 */
public class BoilerDetailFragment extends Fragment {

    //页面根部view
    private View rootView;
    private TextView titleView;
     /**
      * Checked by every polling loop; setUserVisibleHint and onDestroy set it.
      */
     Boolean stopped = false;
     /**
      * Machine id from the hosting activity's "id" extra, 0 when absent; both the config URL and
      * the value URL end with it.
      */
     int machineId = 0;

     /**
      * Parsed configuration, written by fetchConfig on the loader thread and read on the UI thread
      * for the title, the graph type and the click extras; null until a fetch succeeds.
      */
     ProjectDescription project;

     /**
      * Rows to display; fetchConfig replaces it with a copy of the project's addresses and
      * DataListBuilder sorts it in place.
      */
     List<DataDescription> dataList = new ArrayList<>();

    /**
     * Maps a reply key (a row's communication tag) to the row's id, which is also the row view's
     * tag; null until DataListBuilder first runs, and both the handler and ValueUpdateTask treat
     * null as "list not built".
     */
    public Map<String, Integer> tagToId;

    //提交取数据的时间点
     Date lastDataTime = null;
    /**
     * Inclusive upper column bounds of successive row groups, e.g. columns up to 16 form the first
     * group and 17 to 48 the second.
     */
    private int[] columnBreaks = {16, 48, 56, 80, 84, 100, Integer.MAX_VALUE};
    private ImageButton backButton;

    /**
     * Runs the value requests; with ten threads, replies from several slow ticks can be in flight
     * at once and may finish out of order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * The newest polling loop; an older one ends after its current sleep.
     */
    private volatile Thread poller;

    /**
     * True once values have been applied since the last offline reply; while false, the next
     * online reply makes the data list visible.
     */
    private boolean dataLoaded = false;

    //1:配置加载完成后开始轮询，否则 2 秒后重新加载(3)；2:设置标题
    Handler handler = new Handler() {
        // Runs on the looper of the thread that built the fragment. Message 1 follows each
        // fetchConfig, and since dataList is never null, the choice turns on whether
        // DataListBuilder, queued on the main thread ahead of message 1, has set tagToId; if not,
        // message 3 reloads after 2 seconds, repeating until a fetch succeeds.
        @Override
        public void handleMessage(Message msg) {
            // Nothing more once the fragment has left its activity.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 1:
                    if (dataList != null && tagToId != null) {
                        startPolling();
                    } else {
                        sendEmptyMessageDelayed(3, 2000);
                    }
                    break;
                case 3:
                    startLoading();
                    break;
                case 2:
                    // Message 2 is sent only after project was parsed non-null, so project is set
                    // here.
                    titleView.setText(project.getProjectName());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs fetchConfig off the main thread, then sends message 1 whether or not the fetch
     * succeeded, leaving the handler to choose between polling and another attempt.
     */
    private void startLoading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchConfig();
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Every call starts its own loop thread; the loop ends when stopped is true or a newer loop
     * has started.
     */
    private void startPolling() {
        poller = new Thread() {
            @Override
            public void run() {
                FragmentActivity fa = getActivity();
                getContext();
                // The activity must be attached when the thread starts. The interval is read once
                // per loop, so a changed setting takes effect at the next startPolling.
                SharedPreferences sp = fa.getSharedPreferences("config", Context.MODE_PRIVATE);
                String frequency = sp.getString("frequency","").toString();
                while (true) {
                    // Both conditions are checked before every request; once
                    // setUserVisibleHint(false) or onDestroy has run, or a newer loop exists, this
                    // loop sends nothing more and ends.
                    if (!stopped && poller == this) {
                        fetchData();
                    }
                    else {
                        break;
                    }
                    try {
                        // "5s" gives 5000 ms, "15s" gives 15000 ms, and any other value, including
                        // the empty default, gives 30000 ms.
                        if(frequency.equals("5s")) {
                            sleep(5000);
                        }
                        else if(frequency.equals("15s")) {
                            sleep(15000);
                        }
                        else {
                            sleep(30000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        poller.start();
    }

    private void fetchConfig() {
        try {
            // For example, machineId 7 gives apiUrl + "api/config/7".
            String cfgUrlStr = ServerUrls.apiUrl + "api/config/" + machineId;
            String configStr = HttpUtil.getInstance().get(cfgUrlStr);
            System.out.println("GetConfig" + configStr);

            Gson gson = new Gson();
            // A null or empty reply gives null and a malformed one throws into the catch; either
            // way no UI task is queued and tagToId is left as it was.
            project = gson.fromJson(configStr, ProjectDescription.class);

            if (project != null) {
                //设置title与data信息
                handler.sendEmptyMessage(2);
                //设置拼接任务
                getActivity().runOnUiThread(new ProjectTitleTask(project));
                // The copy is made before DataListBuilder is queued, because that task reads and
                // sorts dataList on the UI thread.
                dataList = new ArrayList<>(project.getAddresses());
                getActivity().runOnUiThread(new DataListBuilder(project.getId()));
            }
        } catch (Exception ex) {
            // Failures are only printed; startLoading still sends message 1, which retries while
            // the list was never built.
            ex.printStackTrace();
        }
    }

    private void fetchData() {
        // Handing each request to the executor keeps the polling thread on schedule even when the
        // server is slow.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url;
                    // lastDataTime is null before the first non-empty reply and after
                    // ValueUpdateTask clears it, so such a request sends reset=true; any other
                    // sends reset=false.
                    if (lastDataTime == null) {
                        url = ServerUrls.apiUrl + "api/value/" + machineId + "?reset=true";
                    } else {
                        url = ServerUrls.apiUrl + "api/value/" + machineId + "?reset=false";
                    }
                    String responseStr = HttpUtil.getInstance().get(url);
                    System.out.println("GetData" + responseStr);
                    Gson gson = new Gson();
                    //最新数据存放Map
                    Map<String, String> valueToDisplay = gson.fromJson(responseStr, new TypeToken<Map<String, String>>() {
                    }.getType());
                    // Null or empty replies change nothing, so the next request keeps the same
                    // reset flag.
                    if (valueToDisplay != null && valueToDisplay.size() > 0) {
                        // Set on the executor thread before the UI task runs; ValueUpdateTask sets
                        // it back to null when the list is not yet built.
                        lastDataTime = new Date();
                        getActivity().runOnUiThread(new ValueUpdateTask(valueToDisplay));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Graph types 1–12 pick the flame animation; other ids keep the current drawable and are not
     * animated. Stopping shows the static image again.
     */
    private void setBoilerAnimating(boolean animating) {
        //锅炉图片
        ImageView boilerImgView = (ImageView) rootView.findViewById(R.id.boiler_image);
        int boilerTypeId = project.getGraphTypeId();
        switch (boilerTypeId) {
            case 1:
                boilerImgView.setImageResource(R.drawable.flameanimation_1);
                break;
            case 2:
                boilerImgView.setImageResource(R.drawable.flameanimation_2);
                break;
            case 3:
                boilerImgView.setImageResource(R.drawable.flameanimation_3);
                break;
            case 4:
                boilerImgView.setImageResource(R.drawable.flameanimation_4);
                break;
            case 5:
                boilerImgView.setImageResource(R.drawable.flameanimation_5);
                break;
            case 6:
                boilerImgView.setImageResource(R.drawable.flameanimation_6);
                break;
            case 7:
                boilerImgView.setImageResource(R.drawable.flameanimation_7);
                break;
            case 8:
                boilerImgView.setImageResource(R.drawable.flameanimation_8);
                break;
            case 9:
                boilerImgView.setImageResource(R.drawable.flameanimation_9);
                break;
            case 10:
                boilerImgView.setImageResource(R.drawable.flameanimation_10);
                break;
            case 11:
                boilerImgView.setImageResource(R.drawable.flameanimation_11);
                break;
            case 12:
                boilerImgView.setImageResource(R.drawable.flameanimation_12);
                break;
            default:
                return;
        }
        // The cast expects each flameanimation resource to be an animation drawable, which
        // setImageResource above has just installed.
        AnimationDrawable bla = (AnimationDrawable) boilerImgView.getDrawable();
        if (animating) {

            if (!bla.isRunning()) {
                bla.start();
            }
        } else {
            // After stopping, setBoilerImage puts back the static picture for the same graph type,
            // and the image's parent container is made visible.
            bla.stop();

            setBoilerImage();
            RelativeLayout bigContainer = (RelativeLayout) rootView.findViewById(R.id.boiler_image).getParent();
            bigContainer.setVisibility(View.VISIBLE);


        }


    }

    /**
     * Shows the static boiler picture for graph types 1–12; any other type leaves the current
     * image unchanged. ValueUpdateTask calls it on every reply, before an RS entry may swap in the
     * animation.
     */
    public void setBoilerImage() {
        ImageView boilerImgView = (ImageView) rootView.findViewById(R.id.boiler_image);
        int boilerTypeId = project.getGraphTypeId();
        switch (boilerTypeId) {
            case 1:
                boilerImgView.setImageResource(R.mipmap.boiler_1);
                break;
            case 2:
                boilerImgView.setImageResource(R.mipmap.boiler_2);
                break;
            case 3:
                boilerImgView.setImageResource(R.mipmap.boiler_3);
                break;
            case 4:
                boilerImgView.setImageResource(R.mipmap.boiler_4);
                break;
            case 5:
                boilerImgView.setImageResource(R.mipmap.boiler_5);
                break;
            case 6:
                boilerImgView.setImageResource(R.mipmap.boiler_6);
                break;
            case 7:
                boilerImgView.setImageResource(R.mipmap.boiler_7);
                break;
            case 8:
                boilerImgView.setImageResource(R.mipmap.boiler_8);
                break;
            case 9:
                boilerImgView.setImageResource(R.mipmap.boiler_9);
                break;
            case 10:
                boilerImgView.setImageResource(R.mipmap.boiler_10);
                break;
            case 11:
                boilerImgView.setImageResource(R.mipmap.boiler_11);
                break;
            case 12:
                boilerImgView.setImageResource(R.mipmap.boiler_12);
                break;
        }
    }

    /**
     * Applies one reply on the UI thread: keys OS, WS, EC and RS drive the status area and the
     * boiler picture, and every other key is matched to a data row through tagToId.
     */
    private class ValueUpdateTask implements Runnable {
        private final Map<String, String> values;

        public ValueUpdateTask(Map<String, String> values) {
            this.values = values;
        }

        @Override
        public void run() {
            // With no row map the reply cannot be placed, so lastDataTime is cleared and the next
            // request goes out with reset=true.
            if (tagToId == null) {
                lastDataTime = null;
            } else {
                //设置锅炉图片
                RelativeLayout rl_boiler = (RelativeLayout)rootView.findViewById(R.id.rl_image_boiler);
                rl_boiler.setVisibility(View.VISIBLE);
                //显示机器信息框
                LinearLayout ll_machine_info = (LinearLayout)rootView.findViewById(R.id.ll_machine_info);
                ll_machine_info.setVisibility(View.VISIBLE);

                // Reset to the static picture first; an RS entry later in this reply may replace
                // it with the animation.
                setBoilerImage();

                //OS状态值:是否处于联网，False为离线
                if (values.containsKey("OS") && values.get("OS").equals("False")) {
                    dataLoaded = false;
                    TextView wsStatus = (TextView) rootView.findViewById(R.id.tv_status);//机器状态
                    wsStatus.setText(getResources().getString(R.string.device_office));
                    ll_machine_info.setBackground(getResources().getDrawable(R.drawable.corner_machine_info_off));//锅炉图框
                } else {
                    if (!dataLoaded) {
                        rootView.findViewById(R.id.ll_data_list).setVisibility(View.VISIBLE);
                    }
                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        switch (entry.getKey()) {
                            case "WS":
                                TextView wsStatus = (TextView) rootView.findViewById(R.id.tv_status);//机器状态
                                wsStatus.setText(entry.getValue());

                                break;
                            case "EC":
                                LinearLayout errorLayout = (LinearLayout) rootView.findViewById(R.id.ll_errorcode);
                                // The error row stays visible after the first EC entry; nothing
                                // here hides it again.
                                errorLayout.setVisibility(View.VISIBLE);
                                TextView errorInfo = (TextView) rootView.findViewById(R.id.tv_errorcode);
                                errorInfo.setText(entry.getValue());
                                break;
                            case "RS":
                                if (!dataLoaded) {
                                }
                                // Any RS value other than the exact string "False" counts as
                                // running.
                                if (entry.getValue().equals("False")) {
                                    setBoilerAnimating(false);
                                } else {
                                    setBoilerAnimating(true);
                                }

                                break;
                            default:
                                // A key missing from tagToId yields a null tag, and no row is
                                // found for it, so such keys are skipped by the null check below.
                                Integer viewID = tagToId.get(entry.getKey());
                                LinearLayout listLayout = (LinearLayout) rootView.findViewById(R.id.ll_data_list);
                                // Rows carry their Integer id as tag, set in DataListBuilder, and
                                // findViewWithTag matches it with equals.
                                LinearLayout divider = (LinearLayout) listLayout.findViewWithTag(viewID);
                                if (divider != null) {
                                    TextView valueView = (TextView) divider.findViewById(R.id.tv_value);
                                    valueView.setText(entry.getValue());
                                }
                        }
                    }
                    dataLoaded = true;
                }
            }
        }
    }


    /**
     * Puts the machine name from the parsed configuration into the inner title, using the project
     * reference it was given.
     */
    private class ProjectTitleTask implements Runnable {
        private final ProjectDescription project;

        public ProjectTitleTask(ProjectDescription project) {
            this.project = project;
        }

        @Override
        public void run() {
            TextView machineView = (TextView) rootView.findViewById(R.id.inner_title);

            machineView.setText(project.getMachineName());
        }
    }

    /**
     * Rebuilds the rows from dataList on the UI thread and refills tagToId. Rows alternate left
     * and right; when a row's column passes the current bound a new group starts, with spacers in
     * both columns and an invisible filler on the right after an odd-sized group, so both columns
     * stay aligned. The id is the project id sent to the diagram screen.
     */
    private class DataListBuilder implements Runnable {
        private int id;

        DataListBuilder(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            // A fresh map is set even when dataList is empty, so the handler still starts polling
            // in that case.
            tagToId = new HashMap<>();

            if (dataList != null && dataList.size() > 0) {
                rootView.findViewById(R.id.ll_data_list).setVisibility(View.VISIBLE);
                for (DataDescription data : dataList) {
                    // Order is copied from the column before Collections.sort, which uses
                    // DataDescription's natural ordering.
                    data.setOrder(data.getColumn());
                }
                Collections.sort(dataList);

                LinearLayout leftColumn = (LinearLayout) rootView.findViewById(R.id.ll_data_left);
                LinearLayout rightColumn = (LinearLayout) rootView.findViewById(R.id.ll_data_right);
                // The root view is reused when the view is made again, so old rows go first.
                leftColumn.removeAllViews();
                rightColumn.removeAllViews();
                // currentDisplayed counts rows placed so far, counter counts rows in the current
                // group (odd goes left, even goes right), and currentBreak indexes columnBreaks.
                int currentDisplayed = 0;
                int counter = 0;
                int currentBreak = 0;

                for (final DataDescription dataDescription : dataList) {
                    currentDisplayed++;
                    counter++;
                    tagToId.put(dataDescription.getCommunicationTag(), dataDescription.getId());

                    //能显示name、unit、value的布局
                    LinearLayout listUnit = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_unit, null).findViewById(R.id.ll_text_unit);
                    //在父布局删除，新增到对应布局下
                    LinearLayout parent = (LinearLayout) listUnit.getParent();
                    parent.removeView(listUnit);

                    //设置name、unit显示
                    TextView textView = (TextView) listUnit.findViewById(R.id.tv_name);
                    textView.setText(dataDescription.getName());
                    TextView unitView = (TextView) listUnit.findViewById(R.id.tv_unit);
                    unitView.setText(dataDescription.getUnit());

                    listUnit.setTag(dataDescription.getId());
                    // Opens DiagramActivity for this row with its communication tag, name and
                    // unit, plus the project id, project name and machine name.
                    listUnit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), DiagramActivity.class);
                            intent.putExtra("communicationTag", dataDescription.getCommunicationTag());
                            intent.putExtra("id", id);
                            intent.putExtra("name", dataDescription.getName());
                            intent.putExtra("projectName", project.getProjectName());
                            intent.putExtra("machineName", project.getMachineName());
                            intent.putExtra("unit", dataDescription.getUnit());

                            startActivity(intent);
                        }
                    });

                    //判断是否进入新的分组
                    if (dataDescription.getColumn() > columnBreaks[currentBreak] && currentDisplayed != 1) {
                        View viewMarginBig = (View) getActivity().getLayoutInflater().inflate(R.layout.list_unit, null).findViewById(R.id.view_margin_big);
                        LinearLayout viewParent1 = (LinearLayout) viewMarginBig.getParent();
                        viewParent1.removeView(viewMarginBig);
                        leftColumn.addView(viewMarginBig);

                        if (counter % 2 == 0) {
                            LinearLayout unitText = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_unit, null).findViewById(R.id.ll_text_unit);
                            LinearLayout unitTextParent = (LinearLayout) unitText.getParent();
                            unitTextParent.removeView(unitText);
                            unitText.setVisibility(View.INVISIBLE);

                            rightColumn.addView(unitText);
                        }

                        View viewMarginBig2 = (View) getActivity().getLayoutInflater().inflate(R.layout.list_unit, null).findViewById(R.id.view_margin_big);
                        LinearLayout viewParent2 = (LinearLayout) viewMarginBig2.getParent();
                        viewParent2.removeView(viewMarginBig2);

                        //添加到右侧底部
                        rightColumn.addView(viewMarginBig2);

                        counter = 1;
                    }

                    //判断当前为列表中的最后一项，且显示Item数为奇数
                    if (currentDisplayed == dataList.size()) {
                        if (counter % 2 != 0) {
                            LinearLayout unitText = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_unit, null).findViewById(R.id.ll_text_unit);

                            LinearLayout unitTextParent = (LinearLayout) unitText.getParent();
                            unitTextParent.removeView(unitText);
                            unitText.setVisibility(View.INVISIBLE);

                            rightColumn.addView(unitText);
                        }
                    }

                    // The last break is never passed, so currentBreak stays inside the array.
                    while (dataDescription.getColumn() > columnBreaks[currentBreak]) {
                        currentBreak++;
                    }

                    if (counter % 2 == 0) {
                        rightColumn.addView(listUnit);
                    } else {
                        leftColumn.addView(listUnit);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and kept when the view is made again; a reused root is first
        // detached from its old container, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_detail_boiler,null);

        }

        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Re-enables polling and reads the machine id before startLoading builds URLs from it.
        stopped = false;
        machineId = intent.getIntExtra("id", 0); //读取该机器id

        backButton = (ImageButton)view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleView = (TextView) view.findViewById(R.id.tv_title_header);
        // Loading runs on each view creation, rebuilding the rows and, once tagToId is set,
        // starting another polling loop.
        startLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            stopped = false;
            startPolling();
        }
        else {
            stopped = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
        executor.shutdown();
    }



}
