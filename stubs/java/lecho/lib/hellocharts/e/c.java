// Stand-in for hellocharts' LineChartOnValueSelectListener (obfuscated as lecho.lib.hellocharts.e.c):
// told which point a touch landed on, or that it landed on none.
package lecho.lib.hellocharts.e;

import lecho.lib.hellocharts.f.g;

public interface c {
    /** A touch landed near point pointIndex of line lineIndex. */
    void a(int lineIndex, int pointIndex, g value);

    /** A touch landed near no point. */
    void a();
}
