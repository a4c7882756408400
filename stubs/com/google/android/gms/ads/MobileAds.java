// Plain stand-in for the Google Mobile Ads SDK's MobileAds, written from this app's call
// MobileAds.initialize(context, key).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /** Initialises the SDK with the app key: the stand-in has nothing to set up. */
    public static void initialize(Context context, String appKey) {
    }
}
