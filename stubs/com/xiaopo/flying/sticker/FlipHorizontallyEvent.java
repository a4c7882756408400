// Stand-in for the sticker library's FlipHorizontallyEvent, written from this app's calls:
// mirrors the selected sticker horizontally when the icon is released.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onEvent(StickerView view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Sticker sticker = view.getCurrentSticker();
            sticker.flipped = !sticker.flipped;
        }
    }
}
