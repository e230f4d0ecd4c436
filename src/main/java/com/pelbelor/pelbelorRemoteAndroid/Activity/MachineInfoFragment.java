/*
 * Shows a machine's registration details: on view creation it fetches the machine record on a
 * background thread and parses it into a MachineMessage. The handler then appends each value to
 * the TextView whose tag matches its key, adding the suffix "1" for entries of getCreateCorp and
 * "2" for those of getUsingCorp.
 */
package com.pelbelor.pelbelorRemoteAndroid.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.bean.MachineMessage;

import java.util.Map;

public class MachineInfoFragment extends Fragment {
    private View rootView;
    private ImageButton backButton;

    private int machineId; //设备Id
    /**
     * Written by the loader thread and read by the handler; null until a parse succeeds.
     */
    private MachineMessage machine;

    //加载设备信息
    void loadMachineInfo() {
        //请求网络
        new Thread() {
            @Override
            public void run() {
                // For example, machineId 7 gives apiUrl + "api/config/get/7", whose reply is the
                // one parsed below.
                String machineInfoUrlStr = ServerUrls.apiUrl + "api/config/get/" + machineId;
                String countryInfoUrlStr = ServerUrls.apiUrl + "api/config/" + machineId;
                String machineInfoStr = HttpUtil.getInstance().get(machineInfoUrlStr);
                HttpUtil.getInstance().get(countryInfoUrlStr);

                Gson gson = new Gson();
                machine = gson.fromJson(machineInfoStr, MachineMessage.class);
                // Message 0 is sent only for a parsed record, so the handler can read machine
                // without a null check.
                if (machine != null) {
                    //将数据传入UI更新线程
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is not used; views are filled from machine. Text is appended
            // rather than set, so each run adds to what a view already shows.
            Map description = machine.getMachineDetail();
            for (Object i : description.entrySet()) {
                if (((Map.Entry) i).getValue() != null) {
                    try {
                        // createTime and startTime keep their first 10 characters. A shorter
                        // value, a missing tag or a non-String value throws, and the empty catch
                        // skips that key.
                        if (((Map.Entry) i).getKey().equals("createTime") || ((Map.Entry) i).getKey().equals("startTime")) {
                            ((TextView) rootView.findViewWithTag(((Map.Entry) i).getKey())).append(((String) ((Map.Entry) i).getValue()).substring(0, 10));
                        }
                        else {
                            ((TextView) rootView.findViewWithTag(((Map.Entry) i).getKey())).append((String) ((Map.Entry) i).getValue());
                        }
                    } catch (Exception e) {};
                }
            }
            Map createCorp = machine.getCreateCorp();
            for (Object i : createCorp.entrySet()) {
                try {
                    // Keys id and corpType are skipped; any other key fills the view tagged key +
                    // "1", e.g. a key "phone" would fill tag "phone1".
                    if (((Map.Entry) i).getValue() != null && !((Map.Entry) i).getKey().equals("id") && !((Map.Entry) i).getKey().equals("corpType"))
                        ((TextView) rootView.findViewWithTag(((Map.Entry) i).getKey() + "1")).append((String) ((Map.Entry) i).getValue());
                } catch (Exception e) {}
            }
            Map usingCorp = machine.getUsingCorp();
            for (Object i : usingCorp.entrySet()) {
                try {
                    // Same pattern with suffix "2", also skipping safeIndustryName, orgCode and
                    // postCode.
                    if (((Map.Entry) i).getValue() != null && !((Map.Entry) i).getKey().equals("id") && !((Map.Entry) i).getKey().equals("corpType")
                            && !((Map.Entry) i).getKey().equals("safeIndustryName") && !((Map.Entry) i).getKey().equals("orgCode") && !((Map.Entry) i).getKey().equals("postCode"))
                        ((TextView) rootView.findViewWithTag(((Map.Entry) i).getKey() + "2")).append((String) ((Map.Entry) i).getValue());
                } catch (Exception e) {}
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused; a reused root is detached from its old container
        // first, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info, null);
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
        // Defaults to 0 when the extra is absent; it is set before loadMachineInfo builds its
        // URLs.
        machineId = intent.getIntExtra("id", 0); //读取该机器id

        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        //加载设备信息；复用的视图已填好时不再加载，以免数值重复追加
        if (machine == null) {
            loadMachineInfo();
        }
    }
}
