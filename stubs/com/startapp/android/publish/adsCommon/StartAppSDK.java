// Plain stand-in for the StartApp ad SDK's StartAppSDK, written from this app's calls: init.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public final class StartAppSDK {
    private StartAppSDK() {
    }

    /** Initialises the SDK: the stand-in has nothing to set up. */
    public static void init(Activity activity, String accountId, String appId,
            SDKAdPreferences preferences, boolean returnAds) {
    }
}
