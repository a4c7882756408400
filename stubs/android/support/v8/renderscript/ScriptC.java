// Stand-in for the RenderScript support library's ScriptC, written from this app's calls: the
// (RenderScript, Resources, int) constructor, setVar and invoke. It cannot load or run a compiled
// script: setVar and invoke do nothing, so the script's output allocations keep their contents.
package android.support.v8.renderscript;

import android.content.res.Resources;

public class ScriptC extends Script {
    /**
     * Ignores its arguments; the library loads the compiled script from resourceId.
     */
    protected ScriptC(RenderScript rs, Resources resources, int resourceId) {
    }

    /** Would bind the script's exported global number index (an Allocation, a Script or a float). */
    protected void setVar(int index, Object value) {
    }

    /** Would run the script's exported function number slot. */
    protected void invoke(int slot) {
    }
}
