// Stand-in for hellocharts' PointValue (obfuscated as lecho.lib.hellocharts.f.g): one point of a line.
package lecho.lib.hellocharts.f;

public class g {
    private final float x;
    private final float y;

    public g(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Its x. */
    public float b() {
        return x;
    }

    /** Its y. */
    public float c() {
        return y;
    }
}
