// Plain stand-in for the Google Mobile Ads SDK's AdListener, written from this app's calls.
package com.google.android.gms.ads;

/** Ad callbacks, all empty by default. The stand-in ads only ever call onAdLoaded(). */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
