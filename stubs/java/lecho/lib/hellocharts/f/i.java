// Stand-in for hellocharts' ValueShape (obfuscated as lecho.lib.hellocharts.f.i): how a line's points
// are drawn.
package lecho.lib.hellocharts.f;

public enum i {
    CIRCLE
}
