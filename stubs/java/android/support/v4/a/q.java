// Stand-in for the Android support library's FragmentPagerAdapter (obfuscated as
// android.support.v4.a.q): gives a ViewPager its pages as fragments of one fragment manager.
package android.support.v4.a;

public abstract class q {
    private final l manager;

    public q(l manager) {
        this.manager = manager;
    }

    /** The fragment of page position. */
    public abstract h a(int position);

    /** The number of pages. */
    public abstract int b();

    /** The title of page position. */
    public CharSequence c(int position) {
        return null;
    }

    /** The fragment manager the pages go to. */
    public l getManager() {
        return manager;
    }
}
