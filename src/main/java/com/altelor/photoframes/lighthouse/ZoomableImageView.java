/*
 * Gesture state lives in fields that onTouchEvent updates from a two-pointer MultiTouchTracker.
 * onDraw turns that state into a single drawing matrix. The bitmap is static, so every instance
 * draws whatever the constructor or setImage set last.
 */
package com.altelor.photoframes.lighthouse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Preview of the editor's picture, fitted into the view. One finger pans it, two fingers zoom and
 * rotate it. The picture is static: the editors call setImage and then remove and re-add the view.
 */
public class ZoomableImageView extends View {
    private static Bitmap image;
    private final MultiTouchTracker tracker = new MultiTouchTracker(2);
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float translateX;
    private float translateY;
    /**
     * Multiplies the fit factor, so 1 shows the picture exactly fitted.
     */
    private float scale = 1;
    private float angle;

    public ZoomableImageView(Context context, Bitmap bitmap) {
        super(context);
        image = bitmap;
    }

    public static void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        // Fit the picture into the view, centred, then apply the user's pan, zoom and rotation
        // about the view's centre.
        float fit = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        matrix.setTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
        matrix.postScale(fit * scale, fit * scale);
        matrix.postRotate(angle);
        matrix.postTranslate(getWidth() / 2f + translateX, getHeight() / 2f + translateY);
        canvas.drawBitmap(image, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tracker.updatePointers(event);
        int pointers = tracker.countActivePointers();
        if (pointers == 1) {
            Vector2D move = tracker.getTranslation(0);
            translateX += move.getX();
            translateY += move.getY();
        } else if (pointers == 2) {
            Vector2D previous = tracker.getMovementVector(0, 1);
            Vector2D current = tracker.getCurrentVector(0, 1);
            if (previous.length() > 0) {
                // Zoom is the ratio of finger distances: fingers moving from 100 to 150 px apart
                // multiply scale by 1.5. A zero previous distance is skipped so the division never
                // runs on zero.
                scale *= current.length() / previous.length();
            }
            angle += (float) Math.toDegrees(Vector2D.angleBetween(previous, current));
        }
        invalidate();
        return true;
    }
}
