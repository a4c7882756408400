// Plain stand-in for the StartApp ad SDK's StartAppAd, written from this app's calls: loads always
// succeed, and splash, auto interstitials and showAd display nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    /** Reports the ad received at once; never fails. */
    public void loadAd(AdMode mode, AdEventListener listener) {
        listener.onReceiveAd(this);
    }

    public static void disableSplash() {
    }

    public static void enableAutoInterstitial() {
    }

    public static void disableAutoInterstitial() {
    }

    /** Shows an interstitial: the stand-in shows nothing. */
    public static void showAd(Context context) {
    }
}
