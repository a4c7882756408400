// Stand-in for the colour picker library's ColorPickerView, written from this app's calls: a colour
// wheel drawn as rings of small circles (hue around the circle, saturation growing from the white
// centre to the edge, full brightness). A touch picks the circle under the finger, marks it, shows
// the colour in a swatch at the top left and tells the OnColorSelectedListener when the finger lifts.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor;
    /** Ring and position in the ring of the picked circle; ring -1 until a touch. */
    private int pickedRing = -1;
    private int pickedIndex;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    /** Number of rings, the centre included. */
    public void setDensity(int density) {
        this.density = density;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = MeasureSpec.getSize(widthSpec);
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(size, size);
    }

    /** Distance between rings, so that the outer circles just fit in the view. */
    private float step() {
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    /** The centre is one circle; ring r has 6r circles. */
    private static int count(int ring) {
        return Math.max(1, ring * 6);
    }

    private double angle(int ring, int index) {
        return 2 * Math.PI * index / count(ring);
    }

    private int color(int ring, int index) {
        return Color.HSVToColor(new float[]{360f * index / count(ring), ring / (density - 1f), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = step(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int ring = 0; ring < density; ring++) {
            for (int i = 0; i < count(ring); i++) {
                double a = angle(ring, i);
                paint.setColor(color(ring, i));
                canvas.drawCircle(cx + (float) Math.cos(a) * ring * step, cy - (float) Math.sin(a) * ring * step,
                        step * 0.45f, paint);
            }
        }
        paint.setColor(selectedColor);
        canvas.drawCircle(step, step, step * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(step * 0.1f);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(step, step, step * 0.8f, paint);
        if (pickedRing >= 0) {
            double a = angle(pickedRing, pickedIndex);
            canvas.drawCircle(cx + (float) Math.cos(a) * pickedRing * step,
                    cy - (float) Math.sin(a) * pickedRing * step, step * 0.55f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = getHeight() / 2f - event.getY();
        pickedRing = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / step()));
        double a = Math.atan2(dy, dx);
        int n = count(pickedRing);
        pickedIndex = (int) Math.round((a < 0 ? a + 2 * Math.PI : a) / (2 * Math.PI) * n) % n;
        selectedColor = color(pickedRing, pickedIndex);
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
