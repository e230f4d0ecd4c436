// Stand-in for the Android support library's fragment manager: keeps the hosting activity and its
// fragments, makes their views and passes resume, destruction and permission answers on to them.
package android.support.v4.a;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class l {
    final FragmentActivity host;
    private final List<h> fragments = new ArrayList<>();
    boolean resumed;
    /** The fragment waiting for a permission answer. */
    h asker;

    public l(FragmentActivity host) {
        this.host = host;
    }

    /**
     * Attaches the fragment to the host, makes its view with the host's inflater and adds it to
     * container, then resumes it when the host already is.
     */
    public void add(h fragment, ViewGroup container) {
        fragment.manager = this;
        fragments.add(fragment);
        View view = fragment.a(host.getLayoutInflater(), container, null);
        fragment.view = view;
        if (view != null) {
            container.addView(view);
            fragment.a(view, null);
        }
        if (resumed) {
            fragment.n();
        }
    }

    /** Called by the host: on resume every fragment's n() runs; nested managers follow. */
    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        for (h fragment : new ArrayList<>(fragments)) {
            if (resumed) {
                fragment.n();
            }
            if (fragment.children != null) {
                fragment.children.setResumed(resumed);
            }
        }
    }

    /** Called by the host when it is destroyed: every fragment's w() runs, then it is detached. */
    public void destroy() {
        for (h fragment : new ArrayList<>(fragments)) {
            if (fragment.children != null) {
                fragment.children.destroy();
            }
            fragment.w();
            fragment.manager = null;
        }
    }

    /** Hands a permission answer to the fragment that asked. */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        h fragment = asker;
        asker = null;
        if (fragment != null) {
            fragment.a(requestCode, permissions, grantResults);
        }
    }
}
