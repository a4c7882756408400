// Plain stand-in for the StartApp ad SDK's Banner, written from this app's calls: a placeholder banner
// showing "Ad" that reports itself received when created, or failed when StartAppAd has no fill.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;

/** A grey "Ad" placeholder, 50 dp high. The constructor tells the listener whether it was filled. */
public class Banner extends TextView {
    public Banner(Activity activity, BannerListener listener) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        setHeight(Math.round(50 * getResources().getDisplayMetrics().density));
        if (StartAppAd.fill) {
            listener.onReceiveAd(this);
        } else {
            listener.onFailedToReceiveAd(this);
        }
    }
}
