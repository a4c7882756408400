// Stand-in for the sticker library's ZoomIconEvent, written from this app's calls: dragging the
// icon scales and rotates the selected sticker about its centre.
package com.xiaopo.flying.sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    private final Matrix start = new Matrix();
    private float centerX, centerY, startDistance, startAngle;

    @Override
    public void onEvent(StickerView view, MotionEvent event) {
        Sticker sticker = view.getCurrentSticker();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            start.set(sticker.matrix);
            float[] c = sticker.center();
            centerX = c[0];
            centerY = c[1];
            startDistance = distance(event);
            startAngle = angle(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scale = Math.max(0.1f, distance(event) / startDistance);
            sticker.matrix.set(start);
            sticker.matrix.postScale(scale, scale, centerX, centerY);
            sticker.matrix.postRotate(angle(event) - startAngle, centerX, centerY);
        }
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX() - centerX, event.getY() - centerY);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
    }
}
