/*
 * Wraps a RenderScript colour-matrix intrinsic as a saturation control: setSaturation rebuilds the
 * 3x3 matrix and apply runs it over a whole allocation. Both methods are synchronized on the same
 * instance, so a matrix change never lands while a pass is running.
 */
package brightness;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Matrix3f;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptIntrinsicColorMatrix;

public final class SaturationFilter {
    // Luminance weights of red, green and blue. Each column of the matrix keeps this share of grey,
    // so a pixel's luminance is the same at every saturation.
    private static final float[] LUMINANCE = {0.213f, 0.715f, 0.072f};

    private final ScriptIntrinsicColorMatrix colorMatrix;

    public SaturationFilter(RenderScript rs) {
        colorMatrix = ScriptIntrinsicColorMatrix.create(rs);
    }

    /**
     * 0 turns the picture grey, 1 leaves it unchanged and 2 doubles each colour's distance from
     * its grey.
     */
    public final synchronized void setSaturation(float saturation) {
        float[] m = new float[9];
        for (int column = 0; column < 3; column++) {
            for (int row = 0; row < 3; row++) {
                // At saturation 0, every entry of a column equals that column's weight; for
                // example, all three entries of column 0 are 0.213. At 1 the result is the
                // identity. At 0.5 the column-0 diagonal is 0.213*0.5+0.5=0.6065 and its other two
                // entries are 0.1065.
                m[column * 3 + row] = LUMINANCE[column] * (1f - saturation) + (row == column ? saturation : 0f);
            }
        }
        colorMatrix.setColorMatrix(new Matrix3f(m));
    }

    /**
     * Writes the adjusted picture of in to out, which must have the same size. The whole picture
     * is always processed, so options may be null.
     */
    public final synchronized void apply(Allocation in, Allocation out, Script.LaunchOptions options) {
        colorMatrix.forEach(in, out);
    }
}
