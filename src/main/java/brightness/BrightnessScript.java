/*
 * Wraps the compiled brightness RenderScript kernel. Callers bind the input and output
 * allocations, a script handle and a brightness factor to numbered globals, then call apply to run
 * it.
 */
package brightness;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

import com.altelor.photoframes.lighthouse.R;

public final class BrightnessScript extends ScriptC {
    public BrightnessScript(RenderScript rs, Resources resources, int resID) {
        super(rs, resources, R.raw.brightness);
        Element.ALLOCATION(rs);
        Element.SCRIPT(rs);
        Element.F32(rs);
        Element.U8_4(rs);
    }

    public final synchronized void setInAllocation(Allocation in) {
        // Indices 0 to 3 must match the order of the globals declared in the compiled script; a
        // wrong index binds the value to another variable.
        setVar(0, in);
    }

    public final synchronized void setOutAllocation(Allocation out) {
        setVar(1, out);
    }

    public final synchronized void setScript(Script s) {
        setVar(2, s);
    }

    public final synchronized void setBrightness(float brightness) {
        setVar(3, brightness);
    }

    public final void apply() {
        // Runs the script's invokable function at index 0 with the globals set so far.
        invoke(0);
    }
}
