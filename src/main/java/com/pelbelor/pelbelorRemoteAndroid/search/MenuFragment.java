/*
 * Menu tab of five rows, each opening its own activity through the fragment's single onClick,
 * which picks the activity by the clicked view's id. The view inflated the first time is kept in
 * rootView and returned again whenever the fragment's view is recreated. onViewCreated then finds
 * the rows again and reattaches the listeners.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelbelor.pelbelorRemoteAndroid.Activity.Menu.AboutActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.Menu.ChangePwActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.Menu.LastCheckActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.Menu.SystemSetActivity;
import com.pelbelor.pelbelorRemoteAndroid.Activity.Menu.UserInfoActivity;
import com.pelbelor.pelbelorRemoteAndroid.R;

public class MenuFragment extends Fragment implements View.OnClickListener {
    private ImageButton backButton;
    private LinearLayout userLayout;
    private LinearLayout changePwLayout;
    private LinearLayout setLayout;
    private LinearLayout aboutLayout;
    private LinearLayout lastCheckLayout;
    /**
     * Lives as long as the fragment object, so the layout is inflated only once per instance.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent; the fragment manager attaches the returned view to the
            // container.
            rootView = inflater.inflate(R.layout.fragment_menu, null);
        }

        // A reused view may still belong to the old container, and adding a view that already has
        // a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userLayout = (LinearLayout) view.findViewById(R.id.ll_user);
        changePwLayout = (LinearLayout) view.findViewById(R.id.ll_changepw);
        setLayout = (LinearLayout) view.findViewById(R.id.ll_set);
        aboutLayout = (LinearLayout) view.findViewById(R.id.ll_about);
        lastCheckLayout = (LinearLayout) view.findViewById(R.id.ll_lastcheck);

        // One listener serves all rows; onClick tells them apart by id.
        userLayout.setOnClickListener(this);
        changePwLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        lastCheckLayout.setOnClickListener(this);

        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        // INVISIBLE rather than GONE keeps the button's space.
        backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one activity, started from the host activity's context; an id with no
        // case does nothing.
        switch (v.getId()) {
            case R.id.ll_user:
                Intent intentUser = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intentUser);
                break;
            case R.id.ll_changepw:
                Intent intentChangePw = new Intent(getActivity(), ChangePwActivity.class);
                startActivity(intentChangePw);
                break;
            case R.id.ll_set:
                Intent intentSet = new Intent(getActivity(), SystemSetActivity.class);
                startActivity(intentSet);
                break;
            case R.id.ll_about:
                Intent intentAbout = new Intent(getActivity(), AboutActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.ll_lastcheck:
                Intent intentLastCheck = new Intent(getActivity(), LastCheckActivity.class);
                startActivity(intentLastCheck);
                break;
        }
    }
}
