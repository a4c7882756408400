// Stand-in for the sticker library's StickerView, written from this app's calls: a transparent
// view drawing stickers over the views beneath it, which the user selects, drags and edits
// through corner icons.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerView extends View {
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until setIcons is called here, whereas the library's constructor installs default
     * delete, zoom and flip icons.
     */
    private List<BitmapStickerIcon> icons = Collections.emptyList();
    private Sticker selected;
    private BitmapStickerIcon activeIcon;
    private boolean locked, constrained;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFF9E9E9E);
        iconPaint.setColor(0x99000000);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    /** Adds the sticker centred in the view and selects it. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0) {
            place(sticker);
        }
        selected = sticker;
        invalidate();
    }

    /** true locks the stickers (no border or icons drawn, touches pass through); false unlocks. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** true keeps the centre of a dragged sticker inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** The selected sticker, or null. */
    public Sticker getCurrentSticker() {
        return selected;
    }

    /** Redraws a sticker after its text, font or colour changed; text is laid out again about its centre. */
    public void replace(Sticker sticker) {
        // The library's replace swaps the selected sticker for the one passed in; here that
        // sticker is only laid out again and redrawn.
        if (sticker instanceof TextSticker) {
            float[] before = sticker.center();
            ((TextSticker) sticker).resizeText();
            float[] after = sticker.center();
            sticker.matrix.postTranslate(before[0] - after[0], before[1] - after[1]);
        }
        invalidate();
    }

    void remove(Sticker sticker) {
        stickers.remove(sticker);
        if (selected == sticker) {
            selected = null;
        }
    }

    /** Centres the sticker: pictures at a third of the view's shorter side, text at most at full size. */
    private void place(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight();
        float scale = sticker instanceof TextSticker
                ? Math.min(1, Math.min(getWidth() * 0.9f / w, getHeight() * 0.9f / h))
                : Math.min(getWidth(), getHeight()) / 3f / Math.max(w, h);
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stickers added before the first layout still have an identity matrix.
        for (Sticker sticker : stickers) {
            if (sticker.matrix.isIdentity()) {
                place(sticker);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || selected == null) {
            return;
        }
        Path border = new Path();
        float[] p = selected.corner(0);
        border.moveTo(p[0], p[1]);
        for (int gravity : new int[] {1, 3, 2}) {
            p = selected.corner(gravity);
            border.lineTo(p[0], p[1]);
        }
        border.close();
        canvas.drawPath(border, borderPaint);
        for (BitmapStickerIcon icon : icons) {
            p = selected.corner(icon.gravity);
            float r = icon.radius();
            canvas.drawCircle(p[0], p[1], r, iconPaint);
            icon.drawable.setBounds(Math.round(p[0] - r), Math.round(p[1] - r),
                    Math.round(p[0] + r), Math.round(p[1] + r));
            icon.drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        // A second finger's pointer events are not handled here, so there is no pinch gesture; the
        // library zooms and rotates a sticker with two fingers.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeIcon = iconAt(x, y);
            if (activeIcon == null) {
                selected = null;
                for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        selected = stickers.get(i);
                    }
                }
                if (selected == null) {
                    invalidate();
                    return false;
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE && activeIcon == null && selected != null) {
            selected.matrix.postTranslate(x - lastX, y - lastY);
            if (constrained) {
                float[] c = selected.center();
                selected.matrix.postTranslate(Math.max(0, Math.min(getWidth(), c[0])) - c[0],
                        Math.max(0, Math.min(getHeight(), c[1])) - c[1]);
            }
        }
        if (activeIcon != null) {
            activeIcon.event.onEvent(this, event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeIcon = null;
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (selected == null) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            float[] p = selected.corner(icon.gravity);
            if (Math.hypot(x - p[0], y - p[1]) <= icon.radius() * 1.5f) {
                return icon;
            }
        }
        return null;
    }
}
