// Stand-in for the Android support library's FragmentActivity (obfuscated as android.support.v4.a.i):
// f() gives its fragment manager.
package android.support.v4.a;

import android.support.v4.app.FragmentActivity;

public class i extends FragmentActivity {
    /** Its fragment manager. */
    public l f() {
        return fragments;
    }
}
