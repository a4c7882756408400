// Stand-in for the sticker library's StickerIconEvent, written from this app's calls: what an
// icon of the selected sticker does when touched.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * The library splits this into separate down, move and up callbacks.
 */
public interface StickerIconEvent {
    /**
     * Gets every event (DOWN, MOVE, UP or CANCEL) of a gesture that started on the icon;
     * the sticker concerned is view.getCurrentSticker().
     */
    void onEvent(StickerView view, MotionEvent event);
}
