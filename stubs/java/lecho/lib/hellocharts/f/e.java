// Stand-in for hellocharts' Line (obfuscated as lecho.lib.hellocharts.f.e): one line's points and
// look. The stand-in's view draws it straight, without fill or labels; those settings are kept.
package lecho.lib.hellocharts.f;

import java.util.List;

public class e {
    private final List<g> points;
    private int color = 0xFF000000;
    private int pointColor = 0xFF000000;
    private i shape = i.CIRCLE;
    private boolean hasPoints = true;
    private boolean hasLines = true;
    private boolean hasLabels;
    private boolean cubic;
    private boolean filled;
    private boolean pointsHidden;

    public e(List<g> points) {
        this.points = points;
    }

    /** Its points. */
    public List<g> a() {
        return points;
    }

    /** Sets its colour. */
    public void a(int color) {
        this.color = color;
    }

    /** Its colour. */
    public int b() {
        return color;
    }

    /** Sets its points' colour. */
    public void b(int pointColor) {
        this.pointColor = pointColor;
    }

    /** Its points' colour. */
    public int c() {
        return pointColor;
    }

    /** Sets its points' shape. */
    public void a(i shape) {
        this.shape = shape;
    }

    /** Sets whether its points are drawn. */
    public void a(boolean hasPoints) {
        this.hasPoints = hasPoints;
    }

    /** Sets whether its values are labelled. */
    public void b(boolean hasLabels) {
        this.hasLabels = hasLabels;
    }

    /** Sets whether it is drawn as a curve. */
    public void c(boolean cubic) {
        this.cubic = cubic;
    }

    /** Sets whether its points are hidden. */
    public void d(boolean pointsHidden) {
        this.pointsHidden = pointsHidden;
    }

    /** Sets whether the area below it is filled. */
    public void e(boolean filled) {
        this.filled = filled;
    }

    /** Sets whether its points are joined. */
    public void g(boolean hasLines) {
        this.hasLines = hasLines;
    }

    /** Whether its points are joined. */
    public boolean d() {
        return hasLines;
    }

    /** Whether its points are drawn (shown and not hidden). */
    public boolean e() {
        return hasPoints && !pointsHidden;
    }
}
