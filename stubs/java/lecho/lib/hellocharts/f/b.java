// Stand-in for hellocharts' Axis (obfuscated as lecho.lib.hellocharts.f.b): an axis's values and
// look. Kept only: the stand-in draws no axes.
package lecho.lib.hellocharts.f;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final List<c> values;
    private boolean hasLines;
    private int textColor;
    private int maxLabelChars;

    public b() {
        this(new ArrayList<c>());
    }

    public b(List<c> values) {
        this.values = values;
    }

    /** Sets whether it draws grid lines. */
    public b a(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    /** Sets its text colour. */
    public void a(int textColor) {
        this.textColor = textColor;
    }

    /** Sets how many characters its labels may take. */
    public void b(int maxLabelChars) {
        this.maxLabelChars = maxLabelChars;
    }
}
