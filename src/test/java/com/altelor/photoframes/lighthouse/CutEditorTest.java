/*
 * Robolectric tests of the cut editing flow. Each test starts from a fresh Crop screen holding a
 * 1600x1200 photo picked from the home screen, then crops into CutEditorActivity. The tests check
 * the cached crop, the text sticker, flipping, saving, and outline tracing on CutBitmapActivity.
 * PhotoEditorTest and ScreensTest supply the colour comparison, pixel sampling and text-entry
 * helpers.
 */
package com.altelor.photoframes.lighthouse;

import static com.altelor.photoframes.lighthouse.PhotoEditorTest.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CutEditorTest {
    private Crop crop;

    /**
     * Runs before every test, so each test gets its own crop screen. Later colour asserts rely on
     * the photo's red left half and blue right half.
     */
    @Before
    public void pickAPhotoToCut() throws Exception {
        MainActivity home = Host.launch();
        home.findViewById(R.id.imgCutPhoto).performClick();
        Host.pickPhoto(home, Host.photo("cut.jpg", 1600, 1200));
        crop = Host.open(home, Crop.class);
    }

    private CutEditorActivity cropIntoTheEditor() throws Exception {
        crop.findViewById(R.id.imgCrop).performClick();
        // The editor is opened only after the crop screen has finished.
        Host.await(() -> crop.isFinishing());
        return Host.open(crop, CutEditorActivity.class);
    }

    @Test
    public void cropTurnsAndCutsThePhotoToTheScreensShape() throws Exception {
        crop.findViewById(R.id.imgRotate).performClick();
        cropIntoTheEditor();
        Bitmap cropped = ((Global) crop.getApplication()).getCachedBitmap();
        DisplayMetrics screen = crop.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels, cropped.getWidth());
        assertEquals(screen.heightPixels, cropped.getHeight());
        // Turned a quarter clockwise, the photo's red left half is on top.
        assertTrue(near(Color.RED, cropped.getPixel(cropped.getWidth() / 2, 5)));
        assertTrue(near(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() - 5)));
        // The crop is also stored Base64-encoded under "image" in the "preference" preferences,
        // and decoding it must give the same screen size.
        byte[] png = Base64.decode(crop.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("image", ""), Base64.DEFAULT);
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(screen.widthPixels, saved.getWidth());
        assertEquals(screen.heightPixels, saved.getHeight());
    }

    @Test
    public void editorAddsTextFlipsTheCutPhotoAndSavesFromTheBackDialog() throws Exception {
        CutEditorActivity editor = cropIntoTheEditor();
        editor.findViewById(R.id.text).performClick();
        TextActivity text = Host.open(editor, TextActivity.class);
        ScreensTest.enter(text, "Cut", 0, 3);
        Host.returnResult(editor, text);
        // The sticker is built asynchronously in CutFontCallback, so the test waits until
        // textSticker is set.
        Host.await(() -> editor.textSticker != null);

        View layout = editor.galleryLayout;
        // A point a quarter of the way across at mid-height moves to the other side under a
        // horizontal flip, so its colour must change.
        int x = layout.getWidth() / 4;
        int y = layout.getHeight() / 2;
        int before = PhotoEditorTest.shown(layout, x, y);
        editor.findViewById(R.id.flip).performClick();
        int flipped = PhotoEditorTest.shown(layout, x, y);
        assertTrue(!near(before, flipped));

        editor.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Exactly one file in Global.appFilePath means one JPEG was written. near allows for JPEG
        // loss when its pixel is compared with the flipped view.
        File[] saved = new File(Global.appFilePath).listFiles();
        assertEquals(1, saved.length);
        assertTrue(near(flipped, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(x, y)));
        // "Not now" on the success dialog finishes the editor through CutExitClickListener.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void savingWithoutTheFolderTellsTheUserAndKeepsTheEditor() throws Exception {
        PhotoEditorTest.saveWithoutTheFolder(cropIntoTheEditor());
    }

    private static CutBitmapActivity cutScreen(CutEditorActivity editor) {
        editor.findViewById(R.id.cutImg).performClick();
        return Host.open(editor, CutBitmapActivity.class);
    }

    private static void trace(View view, int[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and the rest are MOVE. All share down time t
            // and are one millisecond apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void cutKeepsOnlyTheTracedShape() throws Exception {
        CutEditorActivity editor = cropIntoTheEditor();
        CutBitmapActivity cut = cutScreen(editor);
        // The square is walked clockwise with corners (100,200) and (260,360), four points per
        // side. For example, i=5 is side 1 at step 40, which gives (260,240).
        int[][] square = new int[16][];
        for (int i = 0; i < 16; i++) {
            int side = i / 4;
            int step = 40 * (i % 4);
            square[i] = side == 0 ? new int[]{100 + step, 200} : side == 1 ? new int[]{260, 200 + step}
                    : side == 2 ? new int[]{260 - step, 360} : new int[]{100, 360 - step};
        }
        trace(cut.bitmapView, square);

        // "No" drops the outline for a new one; the second outline is cut.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertEquals(0, CutBitmapView.points.size());
        trace(cut.bitmapView, square);
        dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Host.returnResult(editor, cut);

        // (50,50), (180,150) and (300,280) lie outside the traced square and become transparent.
        // (180,280) lies inside it and stays opaque.
        assertEquals(0, Color.alpha(editor.bitmap.getPixel(50, 50)));
        assertEquals(0, Color.alpha(editor.bitmap.getPixel(180, 150)));
        assertEquals(255, Color.alpha(editor.bitmap.getPixel(180, 280)));
        assertEquals(0, Color.alpha(editor.bitmap.getPixel(300, 280)));
    }

    @Test
    public void outlineClosesWhenTheFingerComesBackToItsStart() throws Exception {
        CutEditorActivity editor = cropIntoTheEditor();
        CutBitmapActivity cut = cutScreen(editor);
        // A zigzag of 11 points steps 10 px right and alternates between 0 and 30 px down. It ends
        // at (102,98), a few pixels from the start at (100,100).
        int[][] path = new int[12][];
        for (int i = 0; i < 11; i++) {
            path[i] = new int[]{100 + 10 * i, 100 + (i % 2) * 30};
        }
        path[11] = new int[]{102, 98};
        trace(cut.bitmapView, path);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(12, CutBitmapView.points.size());
        // The stored closing point equals the first point, not (102,98) where the finger lifted.
        assertEquals(CutBitmapView.points.get(0), CutBitmapView.points.get(11));
    }
}
