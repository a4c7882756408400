// Stand-in for Fast Android Networking's ANImageView, written from this app's calls: an ImageView
// (inflated from XML) that loads its picture from a URL, with default and error images.
package com.androidnetworking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;

import java.io.IOException;
import java.io.InputStream;

public class ANImageView extends ImageView {
    private int defaultImageResId;
    private int errorImageResId;
    private String url;

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorImageResId = resId;
    }

    /**
     * Shows the default image, then the picture at url once fetched, or the error image if that
     * fails. A later call (a recycled list row) wins over a fetch still running.
     */
    public void setImageUrl(final String url) {
        this.url = url;
        setImageResource(defaultImageResId);
        AndroidNetworking.run(() -> {
            final Bitmap bitmap;
            try (InputStream in = AndroidNetworking.connect(url, null).getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) throw new IOException("Not a picture: " + url);
            return () -> {
                if (url == this.url) setImageBitmap(bitmap);
            };
        }, error -> {
            if (url == this.url) setImageResource(errorImageResId);
        });
    }
}
