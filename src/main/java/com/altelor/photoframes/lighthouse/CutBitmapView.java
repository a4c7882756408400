/*
 * Lets the user trace a freehand closed outline over a bitmap and confirm a cut. Touch events add
 * points to the static points list while the selection is open, and onDraw scales the bitmap to
 * the canvas and strokes a path through those points. The outline closes when a touch lands near
 * the first point or a long stroke is lifted, which opens a confirm dialog. Confirm stores the
 * bitmap in Global and finishes the host with RESULT_OK; cancel reloads the bitmap and restarts
 * the outline.
 */
package com.altelor.photoframes.lighthouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CutBitmapView extends View implements View.OnTouchListener {
    Bitmap bitmap;
    private Paint paint;
    /**
     * Static, so all instances share it; each constructor and loadBitmap replaces it with an empty
     * list, which also clears any outline.
     */
    public static List<Point> points;
    public CutBitmapView(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        global = (Global) this.context.getApplicationContext();
        bitmap = global.getCachedBitmap();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        DashPathEffect effects = new DashPathEffect(new float[] { 10, 20 }, 0);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        setOnTouchListener(this);
        points = new ArrayList<Point>();
        firstPointSet=false;
    }
    /**
     * Used for layout inflation; it sets neither bitmap nor global, so loadBitmap must run before
     * the first draw. Its plain 2px paint is replaced by loadBitmap's dashed 5px one.
     */
    public CutBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        setOnTouchListener(this);
        points = new ArrayList<Point>();
        firstPointSet=false;
        invalidate();
    }


    public final void loadBitmap(Bitmap bitmap, Context context){
        this.bitmap = bitmap;
        this.context = context;
        global = (Global)this.context.getApplicationContext();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        DashPathEffect effects = new DashPathEffect(new float[] { 10, 20 }, 0);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        setOnTouchListener(this);
        invalidate();
        points = new ArrayList<Point>();
        firstPointSet=false;
    }

    Context context;

    @Override
    public void onDraw(Canvas canvas) {

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // Replaces the field with a copy sized to the canvas, so later draws and the cut
        // confirmation use the scaled bitmap.
        bitmap = Bitmap.createScaledBitmap(bitmap, canvasWidth, canvasHeight, false);
        canvas.drawBitmap(bitmap, 0,0, null);
        Path path = new Path();
        boolean first = true;

        // Walks points in steps of two: index 0 starts the path, each later pair draws a quadratic
        // curve with the even point as control and the odd one as end, and a leftover last point
        // gets a straight line. With five points: moveTo p0, quadTo p2 to p3, lineTo p4; p1 is not
        // used.
        for (int i = 0; i < points.size(); i += 2) {
            Point point = points.get(i);
            if (first) {
                first = false;
                path.moveTo(point.x, point.y);
            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);
                path.quadTo(point.x, point.y, next.x, next.y);
            } else {
                lastPoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, paint);
    }

    boolean selectionOpen = true;
    private Point firstPoint = null;
    boolean firstPointSet = false;
    private Point lastPoint = null;
    Global global;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        // Every touch event, moves included, adds one point while the selection is open; once it
        // is closed, touches only trigger a redraw.
        if (selectionOpen) {
            if (firstPointSet) {
                if (isNearStart(firstPoint, point)) {
                    points.add(firstPoint);
                    selectionOpen = false;
                    showCutConfirmDialog();
                } else {
                    points.add(point);
                }
            } else {
                points.add(point);
            }

            if (!firstPointSet) {
                firstPoint = point;
                firstPointSet = true;
            }
        }
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastPoint = point;
            // Lifting the finger after more than 12 points closes the outline by appending the
            // first point.
            if (selectionOpen && points.size() > 12 && !isNearStart(firstPoint, lastPoint)) {
                selectionOpen = false;
                points.add(firstPoint);
                showCutConfirmDialog();
            }
        }
        return true;
    }

    /**
     * True when next lies within 2 pixels of first on both axes and at least ten points exist. For
     * first (100,100), next (102,98) passes; next (103,100) fails because 100 is not greater than
     * 103 minus 3.
     */
    private static boolean isNearStart(Point first, Point next) {
        int lowerX = next.x - 3;
        int lowerY = next.y - 3;
        int upperX = next.x + 3;
        int upperY = next.y + 3;
        return (lowerX < first.x && first.x < upperX && lowerY < first.y && first.y < upperY && points.size() >= 10);
    }


    private void showCutConfirmDialog() {
 final  CutBitmapView view = this;
        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        sd.setTitleText("Are you sure?");
        sd.setContentText("Do you want to cut image selection ?");

        sd.setConfirmText("Cut");
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Context must be an Activity; it is finished with RESULT_OK after the view's
                // current bitmap is put into Global.
                view.global.setCachedBitmap(bitmap);
                Intent intent = new Intent();
                ((Activity)context).setResult(Activity.RESULT_OK,intent);
                ((Activity)context).finish();
                sweetAlertDialog.cancel();
            }
        });
        sd.setCancelText("No");
        sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Reloading clears the points, and reopening the selection lets the next touch
                // start a new outline.
                CutBitmapActivity activity = (CutBitmapActivity)context;
                 activity.bitmapView.loadBitmap(activity.globalApp.getCachedBitmap(),activity);
                view.selectionOpen = true;
                view.firstPointSet = false;
                sweetAlertDialog.cancel();
            }
        });
        sd.show();
    }
}
