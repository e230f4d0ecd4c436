// Stand-in for hellocharts' AxisValue (obfuscated as lecho.lib.hellocharts.f.c): a value on an axis
// and its label. Kept only: the stand-in draws no axes.
package lecho.lib.hellocharts.f;

public class c {
    private final float value;
    private String label;

    public c(float value) {
        this.value = value;
    }

    /** Sets its label. */
    public c a(String label) {
        this.label = label;
        return this;
    }
}
