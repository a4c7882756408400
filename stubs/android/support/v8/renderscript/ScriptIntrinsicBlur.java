// Stand-in for the RenderScript support library's ScriptIntrinsicBlur, written from this app's
// calls: create, setRadius, setInput and forEach(out). It is a real Gaussian blur of all four
// channels, computed in Java in two one-dimensional passes; edge pixels are repeated outwards.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur extends Script {
    private float radius;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    /**
     * The element is ignored and all four channels are always blurred; the library accepts only U8
     * or U8_4 elements and throws for others.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** Radius in pixels, above 0 and at most 25; the kernel's standard deviation is a third of it. */
    public void setRadius(float radius) {
        // No range check here; the library throws for a radius outside (0, 25].
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation out) {
        int k = (int) Math.ceil(radius), w = input.type.x, h = input.type.y;
        float sigma = radius / 3f, sum = 0f;
        float[] kernel = new float[2 * k + 1];
        for (int i = -k; i <= k; i++) {
            sum += kernel[i + k] = (float) Math.exp(-i * i / (2f * sigma * sigma));
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] rows = new int[w * h];
        blur(input.pixels, rows, kernel, w, h, 1, w);
        blur(rows, out.pixels, kernel, h, w, w, 1);
    }

    /** Blurs lines of length len, spaced lineStep apart, whose pixels are step apart. */
    private static void blur(int[] src, int[] dst, float[] kernel, int len, int lines, int step, int lineStep) {
        int k = kernel.length / 2;
        float[] acc = new float[4];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int p = 0; p < len; p++) {
                acc[0] = acc[1] = acc[2] = acc[3] = 0f;
                for (int i = -k; i <= k; i++) {
                    int v = src[base + Math.min(len - 1, Math.max(0, p + i)) * step];
                    for (int c = 0; c < 4; c++) {
                        acc[c] += kernel[i + k] * (v >>> 8 * c & 0xFF);
                    }
                }
                int o = 0;
                for (int c = 0; c < 4; c++) {
                    o |= (int) (acc[c] + 0.5f) << 8 * c;
                }
                dst[base + p * step] = o;
            }
        }
    }
}
