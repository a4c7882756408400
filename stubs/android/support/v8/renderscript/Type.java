// Stand-in for the RenderScript support library's Type, written from this app's calls: the size of
// a two-dimensional allocation, as returned by Allocation.getType() and passed to createTyped.
package android.support.v8.renderscript;

public class Type {
    final int x;
    final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
