// Stand-in for hellocharts' ZoomType (obfuscated as lecho.lib.hellocharts.d.e): the directions a
// chart may zoom in.
package lecho.lib.hellocharts.d;

public enum e {
    HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
}
