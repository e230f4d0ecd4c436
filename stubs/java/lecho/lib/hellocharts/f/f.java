// Stand-in for hellocharts' LineChartData (obfuscated as lecho.lib.hellocharts.f.f): the lines of a
// chart, its axes and text colours.
package lecho.lib.hellocharts.f;

import java.util.List;

public class f {
    private final List<e> lines;
    private b axisX;
    private b axisY;
    private int valueLabelColor;
    private int axesTextColor;
    private float baseValue;

    public f(List<e> lines) {
        this.lines = lines;
    }

    /** Its lines. */
    public List<e> a() {
        return lines;
    }

    /** Sets the text colour of value labels. */
    public void a(int color) {
        valueLabelColor = color;
    }

    /** Sets the text colour of the axes. */
    public void b(int color) {
        axesTextColor = color;
    }

    /** Sets the X axis (null: none). */
    public void a(b axis) {
        axisX = axis;
    }

    /** Sets the Y axis (null: none). */
    public void b(b axis) {
        axisY = axis;
    }

    /** The Y axis. */
    public b b() {
        return axisY;
    }

    /** Sets the value filled areas reach down to. */
    public void b(float baseValue) {
        this.baseValue = baseValue;
    }
}
