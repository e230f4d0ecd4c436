// Stand-in for the Android support library's Fragment under its plain names; the obfuscated
// callbacks of android.support.v4.a.h hand on to them.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.a.h;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends h {
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        onViewCreated(view, savedInstanceState);
    }

    @Override
    public void c(boolean isVisibleToUser) {
        setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean a(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public void w() {
        onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onDestroy() {
    }

    public FragmentActivity getActivity() {
        return e();
    }

    public Context getContext() {
        return d();
    }

    public Resources getResources() {
        return f();
    }

    public void startActivity(Intent intent) {
        a(intent);
    }
}
