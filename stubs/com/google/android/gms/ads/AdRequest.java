// Plain stand-in for the Google Mobile Ads SDK's AdRequest, written from this app's calls: new Builder().build().
package com.google.android.gms.ads;

/** An empty ad request; nothing is fetched. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
