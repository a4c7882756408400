// Stand-in for the RenderScript support library's Matrix3f, written from this app's calls: a 3x3
// matrix built from its nine values, for ScriptIntrinsicColorMatrix.
package android.support.v8.renderscript;

public class Matrix3f {
    final float[] values;

    /** values[column * 3 + row], column-major like the real library. */
    public Matrix3f(float[] values) {
        // Keeps the caller's array; the library copies it.
        this.values = values;
    }
}
