// Stand-in for the Android support library's SwipeRefreshLayout: a pull down on its one child (a
// list or a scroll view at its top) starts a refresh; a filled circle shows while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    /** Told when a pull starts a refresh. */
    public interface b {
        void a();
    }

    private final int touchSlop;
    private final Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private b listener;
    private boolean refreshing;
    private boolean tracking;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator.setColor(Color.GRAY);
    }

    public void setOnRefreshListener(b listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulled(event);
        return isEnabled();
    }

    /** Follows a gesture; true when it has just started a refresh. */
    private boolean pulled(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && event.getY() - downY > touchSlop && isEnabled() && !refreshing
                        && !canChildScrollUp()) {
                    tracking = false;
                    setRefreshing(true);
                    if (listener != null) {
                        listener.a();
                    }
                    return true;
                }
                break;
            default:
                tracking = false;
                break;
        }
        return false;
    }

    private boolean canChildScrollUp() {
        View child = getChildAt(0);
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            float radius = 12 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() / 2f, 2 * radius, radius, indicator);
        }
    }
}
