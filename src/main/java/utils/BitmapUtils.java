/*
 * Static bitmap helpers that mirror a picture or capture a view as it currently draws.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public final class BitmapUtils {
    /**
     * Mirrors the picture left to right into a new bitmap.
     */
    public static Bitmap flipBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        // A negative x scale mirrors around x=0. createBitmap shifts the result back to start at
        // the origin.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Draws the laid-out view, its background and children into a new bitmap of its size.
     */
    public static Bitmap getBitmapFromView(View view) {
        // A width or height of 0, as before layout, makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
