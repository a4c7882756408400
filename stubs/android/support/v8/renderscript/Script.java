// Stand-in for the RenderScript support library's Script, written from this app's calls: the common
// base of ScriptC and the intrinsics, and the LaunchOptions type a kernel launch may take.
package android.support.v8.renderscript;

public class Script {
    Script() {
    }

    /** Launch options of a kernel; none are supported, so every launch covers the whole allocation. */
    public static final class LaunchOptions {
    }
}
