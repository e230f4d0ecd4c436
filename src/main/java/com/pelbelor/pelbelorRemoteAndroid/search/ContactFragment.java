/*
 * Shows a grouped contact list fetched from the server's contact endpoint and lets the user place
 * a call from any entry. loadContacts fetches and parses the JSON on a worker thread into
 * contactGroups, then sends message 300. The handler turns that into one message 100 per group and
 * one message 200 per contact, which run later on the UI thread in queue order. Tapping a contact
 * stores its number in callNumber, then either asks for the call permission, finishing in
 * handleCallPermissionResult, or shows a confirmation dialog that starts the call.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;

public class ContactFragment extends Fragment {
    private ImageButton backButton;
    private LinearLayout groupLayout;
    private LinearLayout contactLayout;
    private SwipeRefreshLayout refreshLayout;
    private JsonArray contactGroups;
    private View viewMargin;
    /**
     * Request code sent with the call permission request and checked again when the result comes
     * back.
     */
    private int callPermissionRequestCode = 0;
    /**
     * Number of the contact tapped last, kept so the permission result can still dial it after the
     * request returns.
     */
    private String callNumber = "";

    /**
     * Every view change runs here, on the looper of the thread that builds the fragment. The codes
     * are 100 for a group header, 200 for a contact row and 300 to rebuild the whole list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // The list's own context, so rows are still built once the activity is gone.
                    LayoutInflater inflater = LayoutInflater.from(contactLayout.getContext());
                    View view = inflater.inflate(R.layout.list_unit, null);
                    // groupLayout is shared with case 200: each contact row is added to the group
                    // whose header was built most recently.
                    groupLayout = (LinearLayout) view.findViewById(R.id.ll_contact_unit);
                    TextView tv_mainTitle = (TextView) groupLayout.findViewById(R.id.tv_mainTitle);
                    tv_mainTitle.setText(msg.obj.toString());
                    ((LinearLayout) groupLayout.getParent()).removeView(groupLayout);
                    contactLayout.addView(groupLayout);
                    break;
                case 200:
                    LayoutInflater inflater1 = LayoutInflater.from(contactLayout.getContext());
                    View view1 = inflater1.inflate(R.layout.list_unit, null);
                    RelativeLayout itemLayout = (RelativeLayout) view1.findViewById(R.id.rl_item);
                    final Bundle bundle = (Bundle) msg.obj;
                    TextView tvName = (TextView) itemLayout.findViewById(R.id.tv_contact_name);
                    TextView tvPhone = (TextView) itemLayout.findViewById(R.id.tv_contact_phone);
                    // The bundle holds the name and phoneNumber strings that case 300 put there.
                    tvName.setText(bundle.get("name").toString());
                    tvPhone.setText(bundle.get("phoneNumber").toString());
                    ((LinearLayout) itemLayout.getParent()).removeView(itemLayout);
                    // Messages run in the order they were sent, so a group's 200 messages follow
                    // its 100 and land under it. For example, group A with two contacts and group
                    // B with one queue 100, 200, 200, 100, 200, so the third row goes to B.
                    groupLayout.addView(itemLayout);
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callNumber = bundle.get("phoneNumber").toString();
                            // Without the permission, no dialog is shown now. The request's result
                            // reaches onRequestPermissionsResult, which shows the same dialog once
                            // the permission is granted.
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
                            } else {
                                new AlertDialog.Builder(getContext())
                                        .setTitle("呼叫")
                                        .setMessage("确认呼叫 " + callNumber + " ?")
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // ACTION_CALL dials at once without the dialer's own
                                                // confirmation, so it follows this dialog and needs
                                                // CALL_PHONE.
                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
                                                startActivity(intent);
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
                    break;
                case 300:
                    // Cleared first, with the rows an earlier 300 has still queued, so that
                    // repeated refreshes or repeated showContacts calls do not duplicate the groups.
                    handler.removeMessages(100);
                    handler.removeMessages(200);
                    contactLayout.removeAllViews();
                    // With no groups loaded yet, the rebuild only empties the list.
                    if (contactGroups != null) {
                        for (int i = 0; i < contactGroups.size(); i++) {
                            String groupName = ((JsonObject) contactGroups.get(i)).get("name").getAsString();
                            Message groupNameMessage = new Message();
                            groupNameMessage.obj = groupName;
                            groupNameMessage.what = 100;
                            handler.sendMessage(groupNameMessage);
                            Gson gson = new Gson();
                            // Each group's contacts field is read as an array of objects, each
                            // with name and phoneNumber strings.
                            JsonArray contacts = gson.fromJson(((JsonObject) contactGroups.get(i)).get("contacts"), JsonArray.class);
                            for (int j = 0; j < contacts.size(); j++) {
                                String name = ((JsonObject) contacts.get(j)).get("name").getAsString();
                                String phoneNumber = ((JsonObject) contacts.get(j)).get("phoneNumber").getAsString();
                                Message contactMessage = new Message();
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("name", name);
                                bundle1.putString("phoneNumber", phoneNumber);
                                contactMessage.obj = bundle1;
                                contactMessage.what = 200;
                                handler.sendMessage(contactMessage);
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only a result for callPermissionRequestCode with its first entry granted leads to the
     * dialog; a denial does nothing.
     */
    private void handleCallPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == callPermissionRequestCode) {
            // An empty result means the permission request was cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(getContext())
                        .setTitle("呼叫")
                        .setMessage("确认呼叫" + callNumber + " ?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    private void refreshContacts() {
        // Needed for the first load, which is started from code rather than by a swipe.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_boil_list);
        swipeRefreshLayout.setRefreshing(true);
        loadContacts();
    }

    private void showContacts() {
        handler.sendEmptyMessage(300);
    }

    void loadContacts() {
        new Thread() {
            @Override
            public void run() {
                // The reply is expected to be a JSON array of groups, each with a name and a
                // contacts array.
                String url = ServerUrls.apiUrl + "api/contact";
                String response = HttpUtil.getInstance().get(url);
                System.out.println(response);
                Gson gson = new Gson();
                // Written on this worker thread and read later, when message 300 is handled. A reply
                // that is no JSON keeps the groups held.
                try {
                    // Gson returns null for a null reply, which clears the held groups, so the
                    // next rebuild leaves the list empty.
                    contactGroups = gson.fromJson(response, JsonArray.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The rebuild is queued rather than run here, because the views may only be
                // touched on the UI thread.
                showContacts();
                // The spinner belongs to the UI, so it is stopped on the UI thread, even when the
                // activity is gone.
                handler.post(new Runnable() {
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the call dialog can follow a granted permission.
        handleCallPermissionResult(requestCode, grantResults);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contactView = inflater.inflate(R.layout.fragment_contact, container, false);

        return contactView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View viewTemp = inflater.inflate(R.layout.list_unit, null);
        viewMargin = viewTemp.findViewById(R.id.view_margin);
        contactLayout = (LinearLayout) view.findViewById(R.id.ll_contact);
        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        backButton.setVisibility(View.INVISIBLE);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_boil_list);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContacts();
            }
        });
        // A recreated view reuses the groups this fragment already holds instead of fetching
        // again, and onResume then rebuilds the list from them.
        if (contactGroups == null) {
            // Posting runs the first refresh on the UI thread after onViewCreated returns, once
            // the layout is attached.
            refreshLayout.post(new Runnable() {
                public void run() {
                    refreshContacts();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume queues a full rebuild from contactGroups; before the first load finishes,
        // that only clears the list.
        showContacts();
    }
}
