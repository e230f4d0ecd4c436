// Stand-in for the Android design library's TabLayout: a row of tabs (icon above title) kept in step
// with a ViewPager, with a coloured bar under the selected tab.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.a.q;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    /** A tab. */
    public static class e {
        private final TextView view;

        e(TextView view) {
            this.view = view;
        }

        /** Sets its icon, shown above the title. */
        public void a(Drawable icon) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }

    /** Told when a tab is selected (a), unselected (b) or selected again (c). */
    public interface b {
        void a(e tab);

        void b(e tab);

        void c(e tab);
    }

    private final List<e> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private int selected = -1;
    private b listener;
    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Makes one tab per page of the pager's adapter, selects its current page and follows it. */
    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        tabs.clear();
        q adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.b();
        for (int i = 0; i < count; i++) {
            TextView view = new TextView(getContext());
            view.setText(adapter.c(i));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE); // reads on both skins' bars
            final int index = i;
            view.setOnClickListener(v -> tap(index));
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(new e(view));
        }
        selected = -1;
        if (count > 0) {
            mark(viewPager.getCurrentItem());
        }
        if (pager != viewPager) {
            pager = viewPager;
            viewPager.addOnPageChangeListener(this::follow);
        }
    }

    /** The tab at index, null when there is none. */
    public e a(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void setOnTabSelectedListener(b listener) {
        this.listener = listener;
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    private void tap(int index) {
        if (index == selected) {
            if (listener != null) {
                listener.c(tabs.get(index));
            }
            return;
        }
        select(index);
        pager.a(index, false);
    }

    private void follow(int position) {
        if (position != selected && position < tabs.size()) {
            select(position);
        }
    }

    private void select(int index) {
        int old = selected;
        mark(index);
        if (listener != null) {
            if (old >= 0) {
                listener.b(tabs.get(old));
            }
            listener.a(tabs.get(index));
        }
    }

    private void mark(int index) {
        selected = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected(i == index);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected >= 0 && selected < getChildCount()) {
            View tab = getChildAt(selected);
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicator);
        }
    }
}
