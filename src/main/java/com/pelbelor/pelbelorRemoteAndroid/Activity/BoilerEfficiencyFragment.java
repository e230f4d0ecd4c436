/*
 * Shows one boiler's efficiency analysis and keeps it current while the page is visible. The
 * boiler id comes from the host activity's intent. Each fetch runs on the executor, parses the
 * server's JSON with Gson and posts an EfficiencyUpdater to the UI thread. The updater picks one
 * of three panels: not communicating, not running, or normal readings. A polling thread started
 * from setUserVisibleHint repeats the fetch at the interval stored in the "config" preferences,
 * and onViewCreated also fetches once on its own. The shared stopped flag ends the loop and makes
 * any update still queued skip the views.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.bean.MachineEfficiencyMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BoilerEfficiencyFragment extends Fragment {
    private View rootView;//缓存Fragment布局

    /**
     * Read from the host activity's intent extra "id" in onViewCreated, 0 when the extra is
     * absent, and appended to the request path.
     */
    private int boilerId;
    private ImageButton backButton;
    /**
     * Set by setUserVisibleHint and onDestroy, cleared in onViewCreated; the polling loop checks
     * it between sleeps and EfficiencyUpdater checks it before touching views.
     */
    Boolean stopped=false;
    /**
     * Runs each HTTP fetch off the UI thread, up to ten at a time; after onDestroy shuts it down,
     * any later submit throws RejectedExecutionException.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * The newest polling loop; an older one ends after its current sleep.
     */
    private volatile Thread poller;

    /**
     * Each call starts a new loop thread, which the older one gives way to. The interval is read
     * once per thread, so a changed preference applies only the next time polling starts.
     */
    private void startPolling(){
        poller = new Thread(){
            public void run(){
                FragmentActivity activity=getActivity();
                getContext();
                // The interval is read from the "config" preference file before the loop starts,
                // so this worker needs the fragment to still have its activity at that moment.
                SharedPreferences config=activity.getSharedPreferences("config", Activity.MODE_PRIVATE);
                // A missing key gives the empty string, which falls through to the 30-second
                // default below.
                String frequency=config.getString("frequency","").toString();
                // The loop ends when stopped is set or when startPolling has installed a newer
                // thread, in both cases only after the current sleep, since nothing interrupts it.
                while(!stopped && poller == this){
                    fetchEfficiencyData();
                    try {
                        // Example: "5s" gives 5000 ms and "15s" gives 15000 ms; any other value,
                        // including "" or "30s", gives 30000 ms.
                        if(frequency.equals("5s")){
                            sleep(5000);
                        }else if(frequency.equals("15s")){
                            sleep(15000);
                        }else{
                            sleep(30000);
                        }

                    } catch (InterruptedException e) {
                        // An interrupt only cuts the sleep short; the loop then checks its
                        // condition again.
                        e.printStackTrace();
                    }
                }
            }
        };
        poller.start();
    }
    void fetchEfficiencyData(){
        // Each call submits its own task, so with several pool threads the replies of overlapping
        // calls can reach the UI thread in any order.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking GET whose reply is parsed as a JSON object shaped like
                    // MachineEfficiencyMessage.
                    String jsonData= HttpUtil.getInstance().get(ServerUrls.apiUrl+"api/boilerAnalysis/getBoilerAnalysisDataToSql/"+boilerId);
                    MachineEfficiencyMessage efficiencyMessage=new Gson().fromJson(jsonData, MachineEfficiencyMessage.class);
                    // Gson returns null for null or empty input. That case is turned into a
                    // message with collectState 0, so the not-communicating panel shows instead of
                    // a blank screen.
                    if(efficiencyMessage!=null){
                        getActivity().runOnUiThread(new EfficiencyUpdater(efficiencyMessage));
                    }else{
                        efficiencyMessage=new MachineEfficiencyMessage();
                        efficiencyMessage.setCollectState(0);
                        getActivity().runOnUiThread(new EfficiencyUpdater(efficiencyMessage));
                    }
                } catch (Exception e) {
                    // Any network, parse or posting failure is only logged, and the next poll
                    // simply tries again.
                    e.printStackTrace();
                }

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the fragment's view is recreated.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.fragment_boiler_efficiency,null);}
        // A view can have only one parent, so the reused view is detached from its old container
        // before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Cleared so EfficiencyUpdater applies results again when the view is created anew.
        stopped=false;
        boilerId=getActivity().getIntent().getIntExtra("id",0);
        backButton=(ImageButton)view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // One immediate fetch, separate from the polling thread that setUserVisibleHint starts.
        fetchEfficiencyData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility drives polling. Becoming visible starts a new loop, and the old one exits
        // after its sleep because poller no longer points to it; becoming hidden sets stopped,
        // which ends the loop and drops queued UI updates.
        if(isVisibleToUser){
            stopped=false;
            startPolling();
        }else{
            stopped=true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks already submitted still run after shutdown, but stopped keeps their results off
        // the views.
        stopped=true;
        executor.shutdown();
    }

    /**
     * Applies one message to the views on the UI thread; collectState 0 takes precedence over
     * runState 0, and the readings appear only when both are nonzero.
     */
    private class EfficiencyUpdater implements Runnable {
        private final MachineEfficiencyMessage message;

        public EfficiencyUpdater(MachineEfficiencyMessage message) {
            this.message = message;
        }

        public void run() {
            float loadRate=message.getLoadRate();
            float efficiency=message.getEfficiency();
            float efficiencyStandard=message.getEfficiencyStandard();
            float smokeTemperature=message.getSmokeTemperature();
            float smokeTemperatureStandard=message.getSmokeTemperatureStandard();
            float airCoefficient=message.getAirCoefficient();
            float airCoefficientStandard=message.getAirCoefficientStandard();
            // Checked when the update runs, not when it was posted, so an update queued before the
            // page was hidden is dropped.
            if(!stopped){
                if(message.getCollectState()==0){
                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_notCom)).setText(Html.fromHtml(getResources().getString(R.string.boiler_efficiency_notCom)+"。"));
                    rootView.findViewById(R.id.ll_efficiency_notCom).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_efficiency_notRun).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_efficiency_normal).setVisibility(View.GONE);
                }
                else if(message.getRunState()==0){
                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_notRun)).setText(Html.fromHtml(getResources().getString(R.string.boiler_efficiency_notRun)+"。"));
                    rootView.findViewById(R.id.ll_efficiency_notCom).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_efficiency_notRun).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_efficiency_normal).setVisibility(View.GONE);
                }else{
                    // In the normal panel each reading is compared strictly to its standard, good
                    // values are dark green and poor ones orange. Efficiency must exceed its
                    // standard (85.0 against 85.0 is orange), while smoke temperature and air
                    // coefficient must stay below theirs.
                    rootView.findViewById(R.id.ll_efficiency_notCom).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_efficiency_notRun).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_efficiency_normal).setVisibility(View.VISIBLE);
                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_run)).setText(Html
                            .fromHtml(getResources().getString(R.string.boiler_efficiency_run)+" "+
                                    (efficiency>efficiencyStandard?
                                            "<b><font color=\"#006400\">" + efficiency + "</b>":"<b><font color=\"#FFA500\">"+efficiency+"</b>")+"，"

                            ));
                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_run_standard)).setText(Html.fromHtml(efficiency>efficiencyStandard?
                            getResources().getString(R.string.boiler_efficiency_run_normal_standard):getResources().getString(R.string.boiler_efficiency_run_warning_standard)
                            +"（"+efficiencyStandard+"）"+"，"));
                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_run_description)).setText(Html.fromHtml((efficiency>efficiencyStandard?
                            getResources().getString(R.string.boiler_efficiency_run_normal_description):getResources().getString(R.string.boiler_efficiency_run_warning_description))
                            +"。"));


                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_load)).setText(Html
                            .fromHtml(getResources().getString(R.string.boiler_efficiency_load)+" "+
                                    (loadRate>70?
                                            "<b><font color=\"#006400\">" + loadRate + "</b>":"<b><font color=\"#FFA500\">"+loadRate+"</b>")+"，"

                            ));
                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_load_description)).setText(Html.fromHtml(
                            getResources().getString(R.string.boiler_efficiency_load_warning_description)
                                    +"。"));
                    // The load warning row and its divider show for a loadRate of 70 or more, so
                    // 70 shows them and 69.9 hides them; the number is green only above 70, so at
                    // exactly 70 it is orange with the row shown.
                    rootView.findViewById(R.id.ll_efficiency_load).setVisibility(loadRate<70?View.GONE:View.VISIBLE);
                    rootView.findViewById(R.id.v_efficiency_load).setVisibility(loadRate<70?View.GONE:View.VISIBLE);

                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_smoke)).setText(Html
                            .fromHtml(getResources().getString(R.string.boiler_efficiency_smoke)+" "+
                                    (smokeTemperature<smokeTemperatureStandard?
                                            "<b><font color=\"#006400\">" + smokeTemperature + "</b>":"<b><font color=\"#FFA500\">"+smokeTemperature+"</b>")+"，"
                            ));
                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_smoke_standard)).setText(Html.fromHtml(
                            getResources().getString(R.string.boiler_efficiency_smoke_warning_standard)+"（"+smokeTemperatureStandard+"），"));
                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_smoke_description)).setText(Html.fromHtml(
                            getResources().getString(R.string.boiler_efficiency_smoke_warning_description)
                                    +"。"));
                    // The smoke warning row is hidden while the temperature is below its standard
                    // and shown once it reaches it, equality included.
                    rootView.findViewById(R.id.ll_efficiency_smoke).setVisibility(smokeTemperature<smokeTemperatureStandard?View.GONE:View.VISIBLE);;
                    rootView.findViewById(R.id.v_efficiency_smoke).setVisibility(smokeTemperature<smokeTemperatureStandard?View.GONE:View.VISIBLE);;

                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_air)).setText(Html
                            .fromHtml(getResources().getString(R.string.boiler_efficiency_air)+" "+
                                    (airCoefficient<airCoefficientStandard?
                                            "<b><font color=\"#006400\">" + airCoefficient + "</b>":"<b><font color=\"#FFA500\">"+airCoefficient+"</b>")+"，"
                            ));
                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_air_standard)).setText(Html.fromHtml(
                            getResources().getString(R.string.boiler_efficiency_air_warning_standard)+"（"+airCoefficientStandard+"），"));
                    ((TextView)rootView.findViewById(R.id.boiler_efficiency_air_description)).setText(Html.fromHtml(
                            getResources().getString(R.string.boiler_efficiency_air_warning_description)
                                    +"。"));
                    // The air warning row follows the same rule: hidden below the standard, shown
                    // at or above it.
                    rootView.findViewById(R.id.ll_efficiency_air).setVisibility(airCoefficient<airCoefficientStandard?View.GONE:View.VISIBLE);
                    rootView.findViewById(R.id.v_efficiency_air).setVisibility(airCoefficient<airCoefficientStandard?View.GONE:View.VISIBLE);


                }
            }
        }
    }
}
