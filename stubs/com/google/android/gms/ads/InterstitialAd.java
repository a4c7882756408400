// Plain stand-in for the Google Mobile Ads SDK's InterstitialAd, written from this app's calls: loads
// always succeed and showing displays nothing.
package com.google.android.gms.ads;

import android.content.Context;

/** A listener set after loadAd is told at once that the ad was received (a()). */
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

    public void setAdListener(AdListener listener) {
        if (loaded) {
            listener.a();
        }
    }

    /** Whether loadAd has been called. */
    public boolean a() {
        return loaded;
    }

    /** Shows the interstitial: the stand-in shows nothing. */
    public void b() {
    }
}
