// Stand-in for the RenderScript support library's ScriptIntrinsicColorMatrix, written from this
// app's calls: create, setColorMatrix(Matrix3f) and forEach(in, out), computed in Java.
package android.support.v8.renderscript;

public class ScriptIntrinsicColorMatrix extends Script {
    private float[] m;

    private ScriptIntrinsicColorMatrix() {
    }

    public static ScriptIntrinsicColorMatrix create(RenderScript rs) {
        return new ScriptIntrinsicColorMatrix();
    }

    /** The matrix multiplies each pixel's (R, G, B) column; alpha is kept. */
    public void setColorMatrix(Matrix3f matrix) {
        m = matrix.values;
    }

    public void forEach(Allocation in, Allocation out) {
        for (int i = 0; i < in.pixels.length; i++) {
            int p = in.pixels[i];
            int r = p >> 16 & 0xFF, g = p >> 8 & 0xFF, b = p & 0xFF;
            int o = p & 0xFF000000;
            for (int row = 0; row < 3; row++) {
                float v = m[row] * r + m[3 + row] * g + m[6 + row] * b;
                o |= Math.round(Math.min(255f, Math.max(0f, v))) << (16 - 8 * row);
            }
            out.pixels[i] = o;
        }
    }
}
