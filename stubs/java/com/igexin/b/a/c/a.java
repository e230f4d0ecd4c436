// Stand-in for the Getui push SDK's log (obfuscated as com.igexin.b.a.c.a): writes to android.util.Log.
package com.igexin.b.a.c;

import android.util.Log;

public final class a {
    private a() {
    }

    /** Logs a warning. */
    public static void b(String message) {
        Log.w("GTSdk", message);
    }
}
