// Plain stand-in for the Google Mobile Ads SDK's AdListener, written from this app's calls.
package com.google.android.gms.ads;

/** Ad callbacks, all empty by default. The stand-in ads only ever call a(), meaning "loaded". */
public abstract class AdListener {
    /** The ad was loaded. */
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
