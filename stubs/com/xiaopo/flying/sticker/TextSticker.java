// Stand-in for the sticker library's TextSticker, written from this app's calls: text laid out
// with a StaticLayout over a stretched background drawable.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int maxTextWidth;
    private final int padding;
    private Drawable background;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, metrics));
        maxTextWidth = metrics.widthPixels * 9 / 10;
        padding = (int) (paint.getTextSize() / 4);
    }

    public void setDrawable(Drawable drawable) {
        background = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** Sets the shader that paints the text (null goes back to the plain colour). */
    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    /**
     * Lays the text out at its natural width (wrapped at 90% of the screen width); the sticker
     * becomes that size plus padding. Call after changing the text, typeface or alignment.
     */
    @SuppressWarnings("deprecation")
    public void resizeText() {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        layout = new StaticLayout(text, paint, Math.max(1, Math.min(width, maxTextWidth)),
                alignment, 1f, 0f, false);
    }

    @Override
    int getWidth() {
        // Size follows the laid-out text here, while the library's TextSticker takes its
        // drawable's intrinsic size and shrinks the text to fit inside it.
        return layout.getWidth() + 2 * padding;
    }

    @Override
    int getHeight() {
        return layout.getHeight() + 2 * padding;
    }

    @Override
    void drawContent(Canvas canvas) {
        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(canvas);
        canvas.translate(padding, padding);
        layout.draw(canvas);
    }
}
