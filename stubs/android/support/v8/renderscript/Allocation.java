// Stand-in for the RenderScript support library's Allocation, written from this app's calls:
// createFromBitmap, createTyped, getType and copyTo(Bitmap). It holds a bitmap's pixels as ARGB
// colours in Java memory.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl {
        MIPMAP_NONE
    }

    final Type type;
    /** One 0xAARRGGBB colour per pixel, row by row, as Bitmap.getPixels gives them. */
    final int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        pixels = new int[type.x * type.y];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Allocation a = new Allocation(new Type(w, h));
        bitmap.getPixels(a.pixels, 0, w, 0, 0, w, h);
        return a;
    }

    /**
     * The mipmap control and usage flags are ignored here, unlike the library, which passes them
     * on to the allocation it creates.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        return createFromBitmap(rs, bitmap);
    }

    /** A new allocation of the given size with every pixel zero. */
    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    /**
     * Writes the pixels into an ARGB_8888 bitmap of this allocation's size. Like the real library
     * it also writes into an immutable bitmap: the raw bytes of a bitmap made from the pixels are
     * copied over, since setPixels would refuse.
     */
    public void copyTo(Bitmap bitmap) {
        Bitmap source = Bitmap.createBitmap(pixels, type.x, type.y, Bitmap.Config.ARGB_8888);
        ByteBuffer buffer = ByteBuffer.allocate(source.getByteCount());
        source.copyPixelsToBuffer(buffer);
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
    }
}
