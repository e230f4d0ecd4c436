// Stand-in for the Android support library's ViewPager: puts every page of its adapter in itself at
// once and shows one of them; no paging by touch.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.a.h;
import android.support.v4.a.q;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    /** Told when another page is shown. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private q adapter;
    private final List<h> pages = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int current;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes every page: each fragment goes to the adapter's manager, which makes its view in this
     * pager. Page 0 is shown; then each fragment learns whether it is shown.
     */
    public void setAdapter(q adapter) {
        removeAllViews();
        pages.clear();
        this.adapter = adapter;
        current = 0;
        int count = adapter == null ? 0 : adapter.b();
        for (int i = 0; i < count; i++) {
            h page = adapter.a(i);
            pages.add(page);
            adapter.getManager().add(page, this);
            show(i, i == current);
        }
        for (int i = 0; i < count; i++) {
            pages.get(i).c(i == current);
        }
    }

    public q getAdapter() {
        return adapter;
    }

    /** Every page is kept alive anyway: all are made at once. */
    public void setOffscreenPageLimit(int limit) {
    }

    public int getCurrentItem() {
        return current;
    }

    /** Shows page item instead of the current one. */
    public void a(int item, boolean smoothScroll) {
        if (item < 0 || item >= pages.size() || item == current) {
            return;
        }
        int old = current;
        current = item;
        show(old, false);
        show(item, true);
        pages.get(old).c(false);
        pages.get(item).c(true);
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void show(int position, boolean shown) {
        View view = pages.get(position).l();
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
