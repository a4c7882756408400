// Plain stand-in for the Google Mobile Ads SDK's InterstitialAd, written from this app's calls: loads
// always succeed and showing displays nothing.
package com.google.android.gms.ads;

import android.content.Context;

/** loadAd calls the listener's a() at once, or when a listener is set later. */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Ignored: nothing is fetched. */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.a();
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (loaded && listener != null) {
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
