// Stand-in for the RenderScript support library's RenderScript context, written from this app's
// calls: create(Context) and destroy(). Nothing runs on a device; every kernel of these stand-ins is
// plain Java that finishes on the calling thread.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Would release the context; these stand-ins hold nothing outside Java memory. */
    public void destroy() {
    }
}
