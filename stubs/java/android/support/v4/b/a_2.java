// Stand-in for the Android support library's ContextCompat (obfuscated as android.support.v4.b.a).
package android.support.v4.b;

import android.content.Context;
import android.os.Process;

public final class a_2 {
    private a_2() {
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for permission in context. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
