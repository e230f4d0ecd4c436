// Stand-in for the Android support library's AlertDialog (obfuscated as android.support.v7.app.b);
// only its builder, b.a, on the framework's AlertDialog.Builder.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class b {
    private b() {
    }

    public static class a extends AlertDialog.Builder {
        public a(Context context) {
            super(context);
        }

        /** Title. */
        public a a(CharSequence title) {
            setTitle(title);
            return this;
        }

        /** Message. */
        public a b(CharSequence message) {
            setMessage(message);
            return this;
        }

        /** Positive button. */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        /** Negative button. */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        /** Creates and shows the dialog. */
        public AlertDialog c() {
            return show();
        }
    }
}
