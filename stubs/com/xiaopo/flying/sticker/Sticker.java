// Stand-in for the sticker library's Sticker, written from this app's calls: the base of the
// pictures and texts a StickerView shows, placed by a matrix and optionally mirrored.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    /** Maps the sticker's own coordinates (0,0)-(width,height) to the view. */
    final Matrix matrix = new Matrix();
    boolean flipped;

    abstract int getWidth();

    abstract int getHeight();

    /** Draws the content in the sticker's own coordinates. */
    abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    float[] map(float x, float y) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        return p;
    }

    /** View position of a corner: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    float[] corner(int gravity) {
        return map((gravity & 1) == 0 ? 0 : getWidth(), (gravity & 2) == 0 ? 0 : getHeight());
    }

    float[] center() {
        return map(getWidth() / 2f, getHeight() / 2f);
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
