// Stand-in for the RenderScript support library's Element, written from this app's calls: the
// U8_4, F32, ALLOCATION and SCRIPT factories. Elements only name a data kind here; every allocation
// of these stand-ins holds 8-bit RGBA pixels.
package android.support.v8.renderscript;

public class Element {
    private Element() {
    }

    /**
     * Each call makes a new Element; the library caches one per context.
     */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }

    public static Element F32(RenderScript rs) {
        return new Element();
    }

    public static Element ALLOCATION(RenderScript rs) {
        return new Element();
    }

    public static Element SCRIPT(RenderScript rs) {
        return new Element();
    }
}
