// Plain stand-in for the Google Mobile Ads SDK's AdView, written from this app's calls: a placeholder
// banner showing "Ad" that reports every load as received and never fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A grey "Ad" placeholder. A listener set after loadAd is told at once that the ad was received (onAdLoaded()). */
public class AdView extends TextView {
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Sizes the placeholder: the size's height exactly, its width as a minimum. */
    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinWidth(Math.round(size.width * density));
        setHeight(Math.round(size.height * density));
    }

    /** Ignored: nothing is fetched. */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        if (loaded) {
            listener.onAdLoaded();
        }
    }
}
