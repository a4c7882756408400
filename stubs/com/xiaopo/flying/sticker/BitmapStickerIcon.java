// Stand-in for the sticker library's BitmapStickerIcon, written from this app's calls: a handle
// drawn at one corner of the selected sticker that runs an event when touched.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

/**
 * The library's icon extends DrawableSticker; this one does not.
 */
public class BitmapStickerIcon {
    final Drawable drawable;
    /** Corner: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    final int gravity;
    StickerIconEvent event;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }

    float radius() {
        return drawable.getIntrinsicWidth() / 2f;
    }
}
