// Stand-in for the Android support library's FragmentActivity: an Activity that hosts fragments and
// passes its resume, destruction and permission answers on to them.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.a.l;

public class FragmentActivity extends Activity {
    /** The fragment manager of this activity. */
    protected final l fragments = new l(this);

    @Override
    protected void onResume() {
        super.onResume();
        fragments.setResumed(true);
    }

    @Override
    protected void onPause() {
        fragments.setResumed(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragments.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragments.onPermissionsResult(requestCode, permissions, grantResults);
    }
}
