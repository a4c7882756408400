// Stand-in for the sticker library's DeleteIconEvent, written from this app's calls: removes the
// selected sticker when the icon is released.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onEvent(StickerView view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            view.remove(view.getCurrentSticker());
        }
    }
}
