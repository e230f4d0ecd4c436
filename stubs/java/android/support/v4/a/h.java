// Stand-in for the Android support library's Fragment (obfuscated as android.support.v4.a.h): a part
// of an activity's screen with its own view, attached by the fragment manager (l).
package android.support.v4.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class h {
    l manager;
    View view;
    /** The manager of the fragments nested in its view, made on first use. */
    l children;

    public h() {
    }

    /** Makes its view; null for none. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Its view was made. */
    public void a(View view, Bundle savedInstanceState) {
    }

    /** Shown to the user or not. */
    public void c(boolean isVisibleToUser) {
    }

    /** Resumed. */
    public void n() {
    }

    /** Destroyed with its activity; it is detached right after. */
    public void w() {
    }

    /** Its activity as context. */
    public Context d() {
        return e();
    }

    /** Its activity, null while not attached. */
    public i e() {
        return manager == null ? null : (i) manager.host;
    }

    public Resources f() {
        return e().getResources();
    }

    /** The fragment manager for fragments nested in its view. */
    public l k() {
        if (children == null) {
            children = new l(manager.host);
            children.resumed = manager.resumed;
        }
        return children;
    }

    /** Its view. */
    public View l() {
        return view;
    }

    public void a(Intent intent) {
        e().startActivity(intent);
    }

    /** Asks for permissions through its activity; the answer comes to a(int, String[], int[]). */
    public void a(String[] permissions, int requestCode) {
        manager.asker = this;
        e().requestPermissions(permissions, requestCode);
    }

    /** The answer to a(String[], int). */
    public void a(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean a(MenuItem item) {
        return false;
    }

    /** Ends the host activity. */
    public void r() {
        e().finish();
    }
}
