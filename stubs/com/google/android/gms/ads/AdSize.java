// Plain stand-in for the Google Mobile Ads SDK's AdSize, written from this app's calls: the banner size BANNER.
package com.google.android.gms.ads;

/** An ad size in dp. */
public final class AdSize {
    /** Standard banner, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
