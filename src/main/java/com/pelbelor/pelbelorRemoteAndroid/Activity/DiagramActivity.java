/*
 * Shows a line chart of one measured value's history for the item passed in the launching intent,
 * switching between a three-day view and a thirty-day view. Each load method starts a background
 * thread that fetches the series into HistoryData and caches it, then posts drawChart and
 * setViewport to the UI thread. The cached dayHistory and monthHistory fields are written on that
 * thread and read on the UI thread. The axisType field is set by whichever load ran last, and the
 * message handler uses it to pick which cached series to read when ValueTouchListener reports a
 * tapped point. The day and month buttons restyle themselves for the current skin and trigger the
 * matching load.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.SkinPreferences;
import com.pelbelor.pelbelorRemoteAndroid.bean.HistoryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class DiagramActivity extends Activity {
    private LineChartView chartView;
    private LineChartData lineChartData;
    private boolean hasLines = true;

    TextView unitView;
    TextView dateView;

    /**
     * Created on the UI thread while the activity is constructed, so handleMessage runs there and
     * may touch views. Message code 100 carries a tapped point: obj is its y value and arg1 its
     * index in the series.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    // The unit suffix comes from the launching intent's "unit" extra, so
                    // getExtras() must be non-null here.
                    unitView.setText((Float) msg.obj
                            +" "+getIntent().getExtras().getString("unit"));
                    // Picks the series that matches the chart now shown; arg1 indexes its labels
                    // the same way drawChart indexed the points. Characters 5–9 and 11–12 of the
                    // label are shown, so a label shorter than 13 characters throws
                    // StringIndexOutOfBoundsException.
                    switch (axisType){
                        case AXIS_TYPE_DAY:
                            dateView.setText(dayHistory.getLabels().get(msg.arg1).substring(5, 10) + " " + dayHistory.getLabels().get(msg.arg1).substring(11, 13) + "时");
                            break;
                        case AXIS_TYPE_MONTH:
                            dateView.setText(monthHistory.getLabels().get(msg.arg1).substring(5, 10) + " " + monthHistory.getLabels().get(msg.arg1).substring(11, 13) + "时");
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Forwards chart taps to messageHandler rather than changing views itself, so all view updates
     * for a selection happen in handleMessage.
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            Message msg = new Message();
            // getY() is autoboxed to Float, which the handler casts back.
            msg.obj = value.getY();
            msg.arg1 = pointIndex;
            msg.what = 100;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onValueDeselected() {

        }
    }

    enum AxisType {
        AXIS_TYPE_DAY,
        AXIS_TYPE_MONTH
    }

    /**
     * 设置视图视窗 - 控制数据放大缩小后，Viewport的坐标位置
     */
    private void setViewport(float top, float bottom, float right, float left) {
        // Parameters come in top, bottom, right, left order. The maximum viewport bounds how far
        // the user can pan or zoom out, and the current viewport then shows only the leftmost
        // third of it. Example: 72 points give right = 71, so the first screen spans x from 0 to
        // about 23.7 and the rest is reached by scrolling.
        Viewport v = new Viewport(chartView.getMaximumViewport());
        v.bottom = bottom;
        v.top = top;
        v.left = left;
        v.right = right;
        chartView.setMaximumViewport(v);
        // v2 copies the maximum viewport just set, so it starts from the same bounds before its
        // right edge is cut to a third.
        Viewport v2 = new Viewport(chartView.getMaximumViewport());
        v2.bottom = bottom;
        v2.top = top;
        v2.left = left;
        v2.right = right/3f;
        chartView.setCurrentViewport(v2);
        System.out.println(bottom + " " + top + " " + left + " " + right);
    }

    private boolean showAxes = true;
    private boolean showGrid = true;

    private int selectedIndex = 0;
    /**
     * Cached series, each fetched once per activity instance and reused when its button is pressed
     * again; written by the load threads and read on the UI thread.
     */
    private HistoryData dayHistory;
    private HistoryData monthHistory;

    /**
     * Builds a single white line whose points have the series index as x and the parsed value as
     * y, with bottom-axis labels on every second point, and installs it in chartView; callers set
     * the viewport afterwards. Labels and series must each hold at least data.getSize() entries,
     * and every series entry must parse as a float, or indexing or parsing throws.
     */
    private void drawChart(HistoryData data, AxisType axisType) {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> points = new ArrayList<PointValue>();

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // Copies into ArrayLists so the loop can read both by position, whatever collection
        // HistoryData returns.
        ArrayList<String> labels = new ArrayList<String>(data.getLabels());
        ArrayList<String> datas = new ArrayList<String>(data.getSeries());

        for (int i = 0; i < data.getSize(); i++) {
            float value = Float.parseFloat(datas.get(i));
            String time = labels.get(i);
            points.add(new PointValue(i, value));
            AxisValue axisValue = new AxisValue(i);
            // Only even indices get text and odd ones an empty label, which halves the label
            // density: indices 0, 2 and 4 show text while 1, 3 and 5 show nothing. Day mode shows
            // characters 11–12 of the time followed by 时, and month mode shows characters 8–9
            // followed by 日.
            if (i % 2 == 0) {
                switch (axisType) {
                    case AXIS_TYPE_DAY:
                        axisValue.setLabel(time.substring(11, 13) + "时");
                        break;
                    case AXIS_TYPE_MONTH:
                        axisValue.setLabel(time.substring(8, 10) + "日");
                        break;
                    default:
                        // Not reachable with the two current enum values; a new AxisType ends up
                        // here until this switch handles it.
                        throw new UnsupportedOperationException("传入了不支持的AxisType");
                }
            } else {
                axisValue.setLabel("");
            }
            System.out.println(i + " " + time.substring(5, 10) + "/" + time.substring(11, 13) + "时");
            axisValues.add(axisValue);
        }

        Line line = new Line(points);
        line.setShape(pointShape);
        line.setCubic(cubic);
        line.setFilled(filled);
        line.setHasLabels(hasLabels);
        line.setHasLabelsOnlyForSelected(hasLabelsOnlyForSelected);
        line.setHasLines(hasLines);
        line.setPointColor(getResources().getColor(R.color.white));
        line.setColor(getResources().getColor(R.color.white));
        line.setHasPoints(hasPoints);


        lines.add(line);

        lineChartData = new LineChartData(lines);
        lineChartData.setValueLabelsTextColor(getResources().getColor(R.color.black));//文字颜色
        lineChartData.setValueLabelBackgroundColor(getResources().getColor(R.color.black));//文字颜色
        // With showAxes true, default axes are created here. The left one is reused below, while
        // the bottom one is replaced by an axis built from axisValues. The code after this block
        // reads getAxisYLeft() and calls methods on it, so it needs that axis to exist.
        if (showAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            lineChartData.setAxisXBottom(axisX);
            lineChartData.setAxisYLeft(axisY);
        } else {
            lineChartData.setAxisXBottom(null);
            lineChartData.setAxisYLeft(null);
        }
        Axis axisX = new Axis(axisValues);
        Axis axisY = lineChartData.getAxisYLeft();
        axisX.setTextColor(R.color.black);
        axisY.setTextColor(R.color.black);
        // A base value of negative infinity makes the filled area reach the bottom of the chart
        // instead of stopping at zero.
        lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartData.setAxisXBottom(axisX);
        axisY.setMaxLabelChars(5);//y轴文字个数
        lineChartData.setAxisYLeft(axisY);
        chartView.setLineChartData(lineChartData);
    }

    /**
     * Finds the largest value by parsing each series string in turn. The first entry seeds the
     * maximum, so an empty series throws IndexOutOfBoundsException; callers only reach this after
     * getSize() > 0.
     */
    float getMaxValue(HistoryData data) {
        ArrayList<String> datas = new ArrayList<String>(data.getSeries());
        float max = Float.parseFloat(datas.get(0));
        for (int i = 1; i < datas.size(); i++) {
            float d = Float.parseFloat(datas.get(i));
            if (max < d) {
                max = d;
            }
        }
        return max;
    }

    /**
     * Shows the three-day chart. axisType is switched at once, before any data arrives, so taps
     * are resolved against dayHistory from this point on. The request runs on a new thread because
     * Android disallows network calls on the main thread, and every view change is posted back
     * with runOnUiThread.
     */
    void loadDayData() {
        axisType = AxisType.AXIS_TYPE_DAY;
        new Thread() {
            @Override
            public void run() {
                // The first call fetches and caches the series; later calls skip the request and
                // redraw from the cache.
                if (dayHistory == null) {
                    // getDayRange returns the later time first. startTime here therefore holds the
                    // current hour and endTime the time three days earlier. The URL sends endTime
                    // as its startTime parameter and startTime as its endTime, which gives an
                    // earliest-to-latest range; getCount=72 matches 3 days × 24 hours.
                    String startTime = getDayRange()[0];
                    String endTime = getDayRange()[1];
                    String url = "api/history?type=m&boilerId=" + getIntent().getExtras().getInt("id") +
                            "&communicationTag=" + getIntent().getExtras().getString("communicationTag")
                            + "&startTime=" + endTime + "&endTime=" + startTime + "&getCount=72";
                    System.out.println(url);
                    String response = HttpUtil.getInstance().get(ServerUrls.apiUrl + url);
                    dayHistory = new Gson().fromJson(response, HistoryData.class);
                    System.out.println("曲线" + response);
                    // Only a non-empty series is drawn, which also keeps getMaxValue and
                    // getMinValue away from an empty list.
                    if (dayHistory.getSize() > 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                drawChart(dayHistory, AxisType.AXIS_TYPE_DAY);
                                System.out.println("chart:" + chartView.getZoomLevel());
                                // Turns off the chart's automatic viewport fitting so the manual
                                // viewport set just below stays in place.
                                chartView.setViewportCalculationEnabled(false);
                                // Pads the y range by a tenth of its span on each side, with a
                                // floor of 0.001 so a flat series still gets a non-zero height.
                                // Example: max 80 and min 60 give scale 2, so the y axis runs from
                                // 58 to 82, while a constant 50 gives 49.999 to 50.001. The x
                                // range runs from 0 to size − 1.
                                float scale = (getMaxValue(dayHistory) - getMinValue(dayHistory)) / 10;
                                if (scale < 0.001f) {
                                    scale = 0.001f;
                                }
                                setViewport(getMaxValue(dayHistory) + scale, getMinValue(dayHistory) - scale, dayHistory.getSize() - 1, 0f);
                            }
                        });
                    } else {
                        // The chart and the toast are only touched on the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "无数据", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // The same drawing path as above, using the cached series.
                    if (dayHistory.getSize() > 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                drawChart(dayHistory, AxisType.AXIS_TYPE_DAY);
                                System.out.println("chart:" + chartView.getZoomLevel());
                                chartView.setViewportCalculationEnabled(false);
                                float scale = (getMaxValue(dayHistory) - getMinValue(dayHistory)) / 10;
                                if (scale < 0.001f) {
                                    scale = 0.001f;
                                }
                                setViewport(getMaxValue(dayHistory) + scale, getMinValue(dayHistory) - scale, dayHistory.getSize() - 1, 0f);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "无数据", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Mirror of getMaxValue for the smallest value, with the same requirement that the series is
     * non-empty.
     */
    float getMinValue(HistoryData data) {
        ArrayList<String> datas = new ArrayList<>(data.getSeries());
        float min = Float.parseFloat(datas.get(0));
        for (int i = 1; i < datas.size(); i++) {
            float d = Float.parseFloat(datas.get(i));
            if (min > d) {
                min = d;
            }
        }
        return min;
    }

    /**
     * Follows the same flow as loadDayData for the thirty-day series, cached in monthHistory. The
     * query uses type=y and asks for 30 points over the range from getMonthRange.
     */
    void loadMonthData() {
        axisType = AxisType.AXIS_TYPE_MONTH;
        new Thread() {
            @Override
            public void run() {
                if (monthHistory == null) {
                    // As in the day case, index 0 is the later bound, and it is sent as the
                    // endTime parameter.
                    String startTime = getMonthRange()[0];
                    String endTime = getMonthRange()[1];
                    String url = "api/history?type=y&boilerId=" + getIntent().getExtras().getInt("id") +
                            "&communicationTag=" + getIntent().getExtras().getString("communicationTag")
                            + "&startTime=" + endTime + "&endTime=" + startTime + "&getCount=30";
                    System.out.println(url);
                    String response = HttpUtil.getInstance().get(ServerUrls.apiUrl + url);
                    monthHistory = new Gson().fromJson(response, HistoryData.class);
                    System.out.println("曲线" + response);
                    if (monthHistory.getSize() > 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                drawChart(monthHistory, AxisType.AXIS_TYPE_MONTH);
                                chartView.setViewportCalculationEnabled(false);
                                // The same 10% padding with a 0.001 floor as the day chart.
                                float scale = (getMaxValue(monthHistory) - getMinValue(monthHistory)) / 10;
                                if (scale < 0.001f) {
                                    scale = 0.001f;
                                }
                                setViewport(getMaxValue(monthHistory) + scale, getMinValue(monthHistory) - scale, monthHistory.getSize() - 1, 0f);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "无数据", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    if (monthHistory.getSize() > 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                drawChart(monthHistory, AxisType.AXIS_TYPE_MONTH);
                                chartView.setViewportCalculationEnabled(false);
                                float scale = (getMaxValue(monthHistory) - getMinValue(monthHistory)) / 10;
                                if (scale < 0.001f) {
                                    scale = 0.001f;
                                }
                                setViewport(getMaxValue(monthHistory) + scale, getMinValue(monthHistory) - scale, monthHistory.getSize() - 1, 0f);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "无数据", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Returns {end, start}: the current time rounded down to the hour, and the same moment three
     * calendar days earlier. Both are formatted yyyy-MM-dd'T'HH:mm:ss in the device's default time
     * zone. Example: at 14:37 the end is 14:00:00 today and the start is 14:00:00 three days back.
     */
    public String[] getDayRange() {
        Calendar cNow = Calendar.getInstance();
        cNow.setTimeInMillis(System.currentTimeMillis());
        cNow.set(Calendar.MINUTE, 0);
        cNow.set(Calendar.SECOND, 0);
        cNow.set(Calendar.MILLISECOND, 0);
        Date dateTo = cNow.getTime();
        cNow.add(Calendar.DAY_OF_MONTH, -3);
        Date dateFrom = cNow.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String timeTo = sdf.format(dateTo);
        String timeFrom = sdf.format(dateFrom);
        System.out.println(timeTo + " " + timeFrom);
        return new String[]{timeTo, timeFrom};
    }

    /**
     * Returns {end, start} for the thirty-day chart: the start of today and the moment thirty
     * calendar days before it, in the same format as getDayRange.
     */
    public String[] getMonthRange() {
        Calendar cNow = Calendar.getInstance();
        cNow.setTimeInMillis(System.currentTimeMillis());
        // The end time is today's midnight.
        cNow.set(Calendar.HOUR_OF_DAY, 0);
        cNow.set(Calendar.MINUTE, 0);
        cNow.set(Calendar.SECOND, 0);
        cNow.set(Calendar.MILLISECOND, 0);
        Date dateTo = cNow.getTime();
        cNow.add(Calendar.DAY_OF_MONTH, -30);
        Date dateFrom = cNow.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String timeTo = sdf.format(dateTo);
        String timeFrom = sdf.format(dateFrom);
        System.out.println(timeTo + " " + timeFrom);
        return new String[]{timeTo, timeFrom};
    }

    /**
     * Line styling flags that drawChart applies to the line it builds.
     */
    private boolean hasPoints = true;
    private ValueShape pointShape = ValueShape.CIRCLE;

    private boolean filled = true;
    private boolean hasLabels = false;
    private boolean cubic = false;
    private boolean hasLabelsOnlyForSelected = false;

    private TextView machineNameView;
    private TextView argumentView;
    private TextView titleView;

    private Button dayButton;
    private Button monthButton;
    private ImageButton backButton;

    /**
     * The chart currently selected. loadDayData and loadMonthData set it, and messageHandler reads
     * it to choose which cached labels to show. It starts at day to match the first load in
     * onCreate.
     */
    private AxisType axisType = AxisType.AXIS_TYPE_DAY;

    /**
     * Binds views and fills the header texts from the intent's machineName, name and projectName
     * extras, so getExtras() must be non-null. It then applies the saved skin, wires the buttons
     * and starts the day load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagram);
        //设置标题栏背景色
        View headerView = findViewById(R.id.header);
        //设置下方主内容区背景色
        LinearLayout mainContentLayout = (LinearLayout) findViewById(R.id.ll_below);

        getWindowManager().getDefaultDisplay().getWidth();
        dayButton = (Button) findViewById(R.id.btn_day);
        monthButton = (Button) findViewById(R.id.btn_month);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        machineNameView = (TextView) findViewById(R.id.tv_boilname);
        argumentView = (TextView) findViewById(R.id.tv_boil_argument);

        machineNameView.setText(getIntent().getExtras().getString("machineName"));
        argumentView.setText(getIntent().getExtras().getString("name"));
        titleView = (TextView) findViewById(R.id.tv_title_header);
        titleView.setText(getIntent().getStringExtra("projectName"));

        dateView = (TextView) findViewById(R.id.tv_date);
        unitView = (TextView) findViewById(R.id.tv_unit);

        // The skin preference decides the colours: "灰色" selects gray styling and any other value
        // blue. In both branches the day button is drawn as selected, because onCreate loads the
        // day chart first.
        if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色")) {//设置主题
            setTheme(R.style.BlackTheme);
            mainContentLayout.setBackgroundColor(getResources().getColor(R.color.main_bg_gray));
            headerView.setBackgroundColor(getResources().getColor(R.color.actionbar_gray));

            dayButton.setTextColor(getResources().getColor(R.color.black));
            monthButton.setTextColor(getResources().getColor(R.color.white));
            dayButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_left_clicked));
            monthButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_right));

            machineNameView.setTextColor(getResources().getColor(R.color.white));
            argumentView.setTextColor(getResources().getColor(R.color.white));

        } else{//蓝色主题
            setTheme(R.style.BlueTheme);
            mainContentLayout.setBackgroundColor(getResources().getColor(R.color.main_bg_blue));
            headerView.setBackgroundColor(getResources().getColor(R.color.actionbar_blue));

            dayButton.setTextColor(getResources().getColor(R.color.white));
            monthButton.setTextColor(getResources().getColor(R.color.actionbar_blue));
            dayButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_left_clicked));
            monthButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_right));

            machineNameView.setTextColor(getResources().getColor(R.color.black));
            argumentView.setTextColor(getResources().getColor(R.color.black));

        }

        // Each tab click re-applies both buttons' selected and unselected drawables for the
        // current skin, then loads that chart. After the first fetch, the load reuses cached data.
        dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色")) {
                    dayButton.setTextColor(getResources().getColor(R.color.black));
                    monthButton.setTextColor(getResources().getColor(R.color.white));
                    dayButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_left_clicked));
                    monthButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_right));
                } else {
                    dayButton.setTextColor(getResources().getColor(R.color.white));
                    monthButton.setTextColor(getResources().getColor(R.color.actionbar_blue));
                    dayButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_left_clicked));
                    monthButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_right));
                }

                loadDayData();
            }
        });
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SkinPreferences.getSkin(getApplicationContext()).equals("灰色")){
                    monthButton.setTextColor(getResources().getColor(R.color.black));
                    dayButton.setTextColor(getResources().getColor(R.color.white));
                    dayButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_left));
                    monthButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_right_clicked));
                }else{
                    monthButton.setTextColor(getResources().getColor(R.color.white));
                    dayButton.setTextColor(getResources().getColor(R.color.actionbar_blue));
                    dayButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_left));
                    monthButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue_right_clicked));
                }

                loadMonthData();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The load starts before chartView is looked up. This works because its drawing is posted
        // to the UI thread, which is still busy in onCreate, so the posted code runs only after
        // chartView and its listener are set below.
        loadDayData();

        chartView = (LineChartView) findViewById(R.id.chart);
        chartView.setOnValueTouchListener(new ValueTouchListener());
        // Zooming stretches only the x axis, so the y range chosen in setViewport is kept.
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setBackgroundColor(getResources().getColor(R.color.bg_diagram));//设置底色
    }
}
