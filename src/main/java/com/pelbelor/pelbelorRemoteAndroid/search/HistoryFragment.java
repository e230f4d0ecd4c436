/*
 * Shows the stored check-list records as rows, newest first, and opens a DetailActivity for the
 * tapped record. onViewCreated finds the row container and fills it, and later calls to
 * setUserVisibleHint(true) refill it. refreshHistory is where rows are built, and it reads the
 * application's DAO session each time, so it picks up records saved by the list page.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.Activity.DetailActivity;
import com.pelbelor.pelbelorRemoteAndroid.DAO.CheckList;
import com.pelbelor.pelbelorRemoteAndroid.PelbelorRemoteApplication;
import com.pelbelor.pelbelorRemoteAndroid.R;

import java.util.List;

public class HistoryFragment extends Fragment {

    private LinearLayout historyContainer;

    /**
     * Passes the record's id and equipmentType as the extras "id" and "equipmentType"; unlike the
     * list page, no "projectName" extra is sent.
     */
    private void openHistoryDetail(int id, int equipmentType){
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", id);

        intent.putExtra("equipmentType", equipmentType);
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list is rebuilt on every call with true, so entries saved from the list page show up
        // when switching to this page. Before its view is made, onViewCreated builds it.
        if(isVisibleToUser && historyContainer != null){
            refreshHistory();
        }
    }

    /**
     * Needs historyContainer, assigned in onViewCreated. Removing all views first keeps repeated
     * refreshes from stacking duplicate rows.
     */
    public void refreshHistory(){
        historyContainer.removeAllViews();
        // A query builder with no conditions returns every CheckList row, so the page shows the
        // whole table. getActivity() must be non-null here, which holds while the fragment is
        // attached.
        final List<CheckList> checkLists = ((PelbelorRemoteApplication)getActivity().getApplicationContext()).getDaoSession().getCheckListDao().queryBuilder().list();
        if(checkLists != null){
            // newest entries first
            for(int i = checkLists.size()-1; i >=0; i--){
                final String mainTitle = checkLists.get(i).getMainTitle();
                String subTitle = checkLists.get(i).getSubTitle();
                final int id = checkLists.get(i).getId();
                // Each row is the list_unit_boil view found in a fresh inflation of item_list, so
                // rows never share views.
                LinearLayout listItem = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.item_list, null).findViewById(R.id.list_unit_boil);
                ((TextView)listItem.findViewById(R.id.main_title)).setText(mainTitle);
                ((TextView)listItem.findViewById(R.id.sub_title)).setText(subTitle);
                // i is not final, so its value is copied; each listener then reads the
                // equipmentType of its own record from the list loaded by this refresh.
                final int index = i;
                listItem.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        openHistoryDetail(id, checkLists.get(index).getEquipmentType());
                    }
                });
                historyContainer.addView(listItem);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history, container, false);

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned before refreshHistory, which uses historyContainer without a null check.
        historyContainer = (LinearLayout) getView().findViewById(R.id.ll_checklist);
        refreshHistory();
    }
}
