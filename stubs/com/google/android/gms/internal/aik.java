// Plain stand-in for the Google Mobile Ads SDK's initialiser (com.google.android.gms.internal.aik),
// written from this app's call aik.a().a(context, key).
package com.google.android.gms.internal;

import android.content.Context;

public final class aik {
    private static final aik INSTANCE = new aik();

    public static aik a() {
        return INSTANCE;
    }

    /** Initialises the SDK with the app key: the stand-in has nothing to set up. */
    public void a(Context context, String appKey) {
    }
}
