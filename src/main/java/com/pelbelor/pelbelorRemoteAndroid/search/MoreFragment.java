/*
 * Tab that only inflates its layout; onViewCreated adds nothing beyond the base call.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.pelbelorRemoteAndroid.R;

public class MoreFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View moreView = inflater.inflate(R.layout.fragment_more, container, false);

        return moreView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
