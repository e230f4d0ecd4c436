/*
 * Feeds a list of ProjectDescription items to a list view, one row per project. Each row shows the
 * project name over the machine name, with a background colour chosen by online status. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.pelbelor.pelbelorRemoteAndroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.bean.ProjectDescription;

import java.util.ArrayList;
import java.util.List;

// Project list adapter; the row background shows the online status
public class ProjectListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProjectDescription> projectList = new ArrayList<>();

    public ProjectListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself, not a copy. BaseAdapter redraws only after
     * notifyDataSetChanged, which this setter does not call.
     */
    public void setProjectList(List<ProjectDescription> data) {
        projectList = data;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public Object getItem(int position) {
        return projectList == null ? null : projectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched; a recycled row gets its two TextViews back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_list, null);
            holder.mainTitle = (TextView) convertView.findViewById(R.id.main_title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mainTitle.setText(projectList.get(position).getProjectName());
        holder.subTitle.setText(projectList.get(position).getMachineName());

        // Both branches set a colour, because a recycled row still carries the previous item's
        // background.
        if (projectList.get(position).getOnlineStatus()){
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.os_true));
        }
        else {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.os_flase));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView mainTitle;
        TextView subTitle;
    }
}
