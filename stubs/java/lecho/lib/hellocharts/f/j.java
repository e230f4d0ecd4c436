// Stand-in for hellocharts' Viewport (obfuscated as lecho.lib.hellocharts.f.j): a window on the chart
// in data values; the top is the larger y.
package lecho.lib.hellocharts.f;

public class j {
    /** Left, top, right and bottom. */
    public float a, b, c, d;

    public j() {
    }

    public j(j other) {
        a = other.a;
        b = other.b;
        c = other.c;
        d = other.d;
    }
}
