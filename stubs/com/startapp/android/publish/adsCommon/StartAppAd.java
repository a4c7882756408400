// Plain stand-in for the StartApp ad SDK's StartAppAd, written from this app's calls: loads succeed
// unless a test plays a network with no ad to give, and splash, auto interstitials and showAd
// display nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        AUTOMATIC
    }

    /** Whether there is an ad to give; only a test sets it false. */
    public static boolean fill = true;

    public StartAppAd(Context context) {
    }

    /** Reports the ad received at once, or failed when there is no fill. */
    public void loadAd(AdMode mode, AdEventListener listener) {
        if (fill) {
            listener.onReceiveAd(this);
        } else {
            listener.onFailedToReceiveAd(this);
        }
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
