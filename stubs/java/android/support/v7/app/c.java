// Stand-in for the Android support library's AppCompatActivity (obfuscated as android.support.v7.app.c).
package android.support.v7.app;

public class c extends android.support.v4.a.i {
}
