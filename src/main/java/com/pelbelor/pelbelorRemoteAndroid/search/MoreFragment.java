package com.pelbelor.pelbelorRemoteAndroid.search;

import android.os.Bundle;
import android.support.v4.a.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.pelbelorRemoteAndroid.R;

/**
 * Static tab. Unlike the other tabs, it does not look up or hide a back button.
 */
public class MoreFragment extends h {
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View moreView = inflater.inflate(R.layout.fragment_more, container, false);

        return moreView;
    }
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }
}
