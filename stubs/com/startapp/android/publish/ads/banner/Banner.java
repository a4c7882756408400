// Plain stand-in for the StartApp ad SDK's Banner, written from this app's calls: a placeholder banner
// showing "Ad" that reports itself received when created and never fails.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A grey "Ad" placeholder, 50 dp high. The constructor calls listener.onReceiveAd(this). */
public class Banner extends TextView {
    public Banner(Activity activity, BannerListener listener) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        setHeight(Math.round(50 * getResources().getDisplayMetrics().density));
        listener.onReceiveAd(this);
    }
}
