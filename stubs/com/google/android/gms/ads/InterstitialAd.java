// Plain stand-in for the Google Mobile Ads SDK's InterstitialAd, written from this app's calls: loads
// always succeed and showing displays nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Ignored: nothing is fetched. */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /** Loads never fail and showing shows nothing, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }

    /** Whether loadAd has been called. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the interstitial: the stand-in shows nothing. */
    public void show() {
    }
}
