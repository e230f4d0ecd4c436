// Stand-in for hellocharts' LineChartView (lecho.lib.hellocharts.view.LineChartView): draws each line
// of its data as a straight polyline in the current viewport, mapped onto the view less its
// padding, tells its listener which point a tap lands near, and moves the current viewport along x
// when dragged, within the maximum viewport. No axes and no zoom gestures; the zoom type is kept.
// Setters may be called from any thread: they only call postInvalidate().
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import lecho.lib.hellocharts.d.e;
import lecho.lib.hellocharts.e.c;
import lecho.lib.hellocharts.f.f;
import lecho.lib.hellocharts.f.g;
import lecho.lib.hellocharts.f.j;

public class LineChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private f data;
    private j maximum = new j();
    private j current = new j();
    private boolean calculateViewport = true;
    private c listener;
    private e zoomType = e.HORIZONTAL_AND_VERTICAL;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float downX, downY, lastX;
    private boolean dragging;

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the lines; while viewport calculation is on, both viewports become their bounds. */
    public synchronized void setLineChartData(f data) {
        this.data = data;
        if (calculateViewport) {
            j bounds = null;
            for (lecho.lib.hellocharts.f.e line : data.a()) {
                for (g point : line.a()) {
                    if (bounds == null) {
                        bounds = new j();
                        bounds.a = bounds.c = point.b();
                        bounds.b = bounds.d = point.c();
                    }
                    bounds.a = Math.min(bounds.a, point.b());
                    bounds.c = Math.max(bounds.c, point.b());
                    bounds.b = Math.max(bounds.b, point.c());
                    bounds.d = Math.min(bounds.d, point.c());
                }
            }
            maximum = bounds == null ? new j() : bounds;
            current = new j(maximum);
        }
        postInvalidate();
    }

    /** Sets whether new data recomputes the viewports. */
    public synchronized void setViewportCalculationEnabled(boolean enabled) {
        calculateViewport = enabled;
    }

    public synchronized j getMaximumViewport() {
        return new j(maximum);
    }

    /** Keeps a copy as the largest window the chart may show. */
    public synchronized void setMaximumViewport(j viewport) {
        maximum = new j(viewport);
        postInvalidate();
    }

    public synchronized j getCurrentViewport() {
        return new j(current);
    }

    /** Keeps a copy as the window shown. */
    public synchronized void setCurrentViewport(j viewport) {
        current = new j(viewport);
        postInvalidate();
    }

    /** How far the current viewport is zoomed in: the larger of the width and height ratios. */
    public synchronized float getZoomLevel() {
        float width = current.c - current.a;
        float height = current.b - current.d;
        float x = width > 0 ? (maximum.c - maximum.a) / width : 1f;
        float y = height > 0 ? (maximum.b - maximum.d) / height : 1f;
        return Math.max(x, y);
    }

    public synchronized void setOnValueTouchListener(c listener) {
        this.listener = listener;
    }

    public synchronized void setZoomType(e zoomType) {
        this.zoomType = zoomType;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || !hasArea()) {
            return;
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        for (lecho.lib.hellocharts.f.e line : data.a()) {
            List<g> points = line.a();
            paint.setStrokeWidth(2 * density);
            paint.setColor(line.b());
            for (int i = 1; line.d() && i < points.size(); i++) {
                canvas.drawLine(toX(points.get(i - 1)), toY(points.get(i - 1)),
                        toX(points.get(i)), toY(points.get(i)), paint);
            }
            paint.setColor(line.c());
            for (int i = 0; line.e() && i < points.size(); i++) {
                canvas.drawCircle(toX(points.get(i)), toY(points.get(i)), 3 * density, paint);
            }
        }
        canvas.restore();
    }

    /**
     * A drag moves the current viewport along x, no further than the maximum viewport's edges; a
     * tap (down, then up without moving) near a point in the current viewport reports the nearest
     * such point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        c target;
        int lineIndex = -1;
        int pointIndex = -1;
        g nearest = null;
        synchronized (this) {
            target = listener;
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            }
            if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
                return true;
            }
            dragging |= Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
            if (dragging && hasArea()) {
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                float shift = (lastX - event.getX()) / width * (current.c - current.a);
                shift = Math.max(maximum.a - current.a, Math.min(maximum.c - current.c, shift));
                current.a += shift;
                current.c += shift;
                lastX = event.getX();
                invalidate();
            }
            if (dragging || action == MotionEvent.ACTION_MOVE || target == null) {
                return true;
            }
            float best = 24 * density;
            for (int l = 0; data != null && hasArea() && l < data.a().size(); l++) {
                List<g> points = data.a().get(l).a();
                for (int p = 0; p < points.size(); p++) {
                    g point = points.get(p);
                    if (point.b() < current.a || point.b() > current.c
                            || point.c() < current.d || point.c() > current.b) {
                        continue;
                    }
                    float distance = (float) Math.hypot(toX(point) - event.getX(),
                            toY(point) - event.getY());
                    if (distance <= best) {
                        best = distance;
                        lineIndex = l;
                        pointIndex = p;
                        nearest = point;
                    }
                }
            }
        }
        if (nearest != null) {
            target.a(lineIndex, pointIndex, nearest);
        } else {
            target.a();
        }
        return true;
    }

    /** Whether the current viewport and the content area both have a size. */
    private boolean hasArea() {
        return current.c > current.a && current.b > current.d
                && getWidth() > getPaddingLeft() + getPaddingRight()
                && getHeight() > getPaddingTop() + getPaddingBottom();
    }

    private float toX(g point) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (point.b() - current.a) / (current.c - current.a) * width;
    }

    private float toY(g point) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return getHeight() - getPaddingBottom() - (point.c() - current.d) / (current.b - current.d) * height;
    }
}
