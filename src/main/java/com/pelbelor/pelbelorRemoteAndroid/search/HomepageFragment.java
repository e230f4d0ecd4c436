/*
 * Home tab that inflates its layout and hides its back button.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelbelor.pelbelorRemoteAndroid.R;

public class HomepageFragment extends Fragment {
    private ImageButton backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View homeView = inflater.inflate(R.layout.fragment_home, container, false);

        return homeView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        // INVISIBLE keeps the button's space in the layout, unlike GONE, so the surrounding views
        // keep their places.
        backButton.setVisibility(View.INVISIBLE);
    }
}
