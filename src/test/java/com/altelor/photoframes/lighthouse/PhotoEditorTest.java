/*
 * Tests the photo editor. Each test launches the app and opens the editor through the gallery
 * picker with a 200x100 photo that is red on its left half and blue on its right, then checks
 * pixels the editor renders or holds. The static helpers shown, grey, near and drag, and
 * saveWithoutTheFolder, are shared with NameEditorTest. shown renders the whole view, so checks go
 * by what is drawn. fingers builds multi-pointer MotionEvents by hand to drive the preview's
 * two-finger gestures and MultiTouchTracker directly.
 */
package com.altelor.photoframes.lighthouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.SeekBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    private MainActivity home;
    private PhotoEditorActivity editor;

    @Before
    public void openFromTheGallery() throws Exception {
        home = Host.launch();
        open(Host.photo("photo.jpg", 200, 100));
    }

    private void open(File photo) {
        home.findViewById(R.id.imgGallery).performClick();
        // Each call consumes home's next request started for a result and the editor intent that
        // follows it.
        Host.pickPhoto(home, photo);
        editor = Host.open(home, PhotoEditorActivity.class);
    }

    /** The colour the screen shows at x, y of the view. */
    static int shown(View view, int x, int y) {
        // The view is rendered again on every call, so it must be laid out, and repeated calls
        // inside await are costly.
        return BitmapUtils.getBitmapFromView(view).getPixel(x, y);
    }

    static boolean grey(int color) {
        // Red and blue must each be within 7 of green: (120,125,118) counts as grey, while pure
        // red (255,0,0) does not.
        return Math.abs(Color.red(color) - Color.green(color)) < 8 && Math.abs(Color.blue(color) - Color.green(color)) < 8;
    }

    /**
     * Every channel must differ by less than 40: red against (220,30,20) differs by 35, 30 and 20,
     * so it is near.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves at 1 ms steps reach the end point in equal tenths; with dx and dy of 0 the
        // whole gesture is a tap in place.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void photoIsTurnedByItsExifOrientationAndPansByTouch() throws Exception {
        File photo = Host.photo("turned.jpg", 200, 100);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // EXIF orientation 6 asks for a quarter turn, so the 200x100 photo is expected back 100
        // wide and 200 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        open(photo);
        assertEquals(100, editor.photoBitmap.getWidth());
        assertEquals(200, editor.photoBitmap.getHeight());

        // The upright photo fills the preview's height; a drag to the left moves it off its right part.
        View layout = editor.photoLayout;
        // Filling the height h, the upright photo is h/2 wide, so its right edge is at w/2 + h/4
        // and x lies 10 px inside it. The turn puts the red half on top, so y = h/4 is red; after
        // the 60 px drag to the left, x lies 50 px past the edge, on white.
        int x = layout.getWidth() / 2 + layout.getHeight() / 4 - 10;
        assertTrue(near(Color.RED, shown(layout, x, layout.getHeight() / 4)));
        drag(layout, layout.getWidth() / 2f, layout.getHeight() / 2f, -60, 0);
        assertEquals(Color.WHITE, shown(layout, x, layout.getHeight() / 4));
    }

    /** count fingers with ids from first on, in turn at either end of a diameter of 80 turned by degrees. */
    private static MotionEvent fingers(long t, int action, int first, int count, float cx, float cy, double degrees) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = first + i;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger i is turned by i times 180 degrees, so two fingers sit 80 apart across the
            // centre, and a third lands on the first.
            double angle = Math.toRadians(degrees) + i * Math.PI;
            coords[i].x = cx + (float) (40 * Math.cos(angle));
            coords[i].y = cy + (float) (40 * Math.sin(angle));
        }
        // Pointer count, pointer ids and coordinates come from the arrays; meta state, buttons,
        // device, edge flags, source and flags are 0, and precision is 1.
        return MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersTurnThePreview() {
        View layout = editor.photoLayout;
        float cx = layout.getWidth() / 2f;
        float cy = layout.getHeight() / 2f;
        // Before the turn, the wide photo does not reach 120 px above the centre, so that point
        // shows the white backdrop.
        int above = (int) cy - 120;
        assertEquals(Color.WHITE, shown(layout, (int) cx, above));
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + 40, cy, 0));
        // The index 1 in the action's pointer-index bits (shift 8) marks the second finger as the
        // one going down.
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, 2, cx, cy, 0));
        // Eighteen steps of 5 degrees turn the pair of fingers to 90 degrees.
        for (int degrees = 5; degrees <= 90; degrees += 5) {
            layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 0, 2, cx, cy, degrees));
        }
        // Turned upright, the wide photo now reaches above the centre and no longer to its sides.
        assertTrue(near(Color.RED, shown(layout, (int) cx, above)));
        assertEquals(Color.WHITE, shown(layout, (int) cx - 120, (int) cy));
    }

    @Test
    public void aThirdFingerAndAFirstLongJumpLeaveThePreviewInPlace() {
        View layout = editor.photoLayout;
        float cx = layout.getWidth() / 2f;
        float cy = layout.getHeight() / 2f;
        // A quarter of the width left of the centre falls in the red half of the photo.
        int x = (int) cx - layout.getWidth() / 4;
        int before = shown(layout, x, (int) cy);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + 40, cy, 0));
        // The first move after the down jumps 100 px, and the preview stays where it was.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx + 140, cy, 0));
        assertEquals(before, shown(layout, x, (int) cy));

        // Only the fingers with ids 0 and 1 are followed; a third one comes and goes unnoticed.
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, 2, cx, cy, 0));
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (2 << 8), 0, 3, cx, cy, 0));
        // With no index bits, pointer 0, id 0, lifts; the move that follows carries ids 1 and 2,
        // and the last event lifts index 1, id 2.
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP, 0, 3, cx, cy, 0));
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 1, 2, cx, cy, 0));
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << 8), 1, 2, cx, cy, 0));
        assertEquals(before, shown(layout, x, (int) cy));
    }

    @Test
    public void trackerFollowsEachFingerByItsId() {
        MultiTouchTracker tracker = new MultiTouchTracker(2);
        long t = SystemClock.uptimeMillis();
        tracker.updatePointers(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 140, 100, 0));
        tracker.updatePointers(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, 2, 100, 100, 0));
        // The first finger lifts; the second, now the event's only pointer, is still followed.
        tracker.updatePointers(fingers(t, MotionEvent.ACTION_POINTER_UP, 0, 2, 100, 100, 0));
        // The move carries only id 1, at index 0, and the tracker counts one active pointer for
        // it.
        tracker.updatePointers(fingers(t, MotionEvent.ACTION_MOVE, 1, 1, 20, 100, 0));
        assertEquals(1, tracker.countActivePointers());
        tracker.updatePointers(fingers(t, MotionEvent.ACTION_UP, 1, 1, 20, 100, 0));
        assertEquals(0, tracker.countActivePointers());
    }

    @Test
    public void largePhotoIsDecodedAtASampleSizeByItsFileSize() throws Exception {
        Bitmap noise = Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888);
        // Random colours compress poorly, so the JPEG is large; seed 1 makes its size the same on
        // every run.
        java.util.Random random = new java.util.Random(1);
        for (int y = 0; y < 700; y++) {
            for (int x = 0; x < 700; x++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        File photo = new File(home.getCacheDir(), "large.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The test relies on the file falling in this size band, for which the editor decodes at
        // half size: 700 / 2 gives 350.
        assertTrue(photo.length() > 510000 && photo.length() < 2500000);
        open(photo);
        assertEquals(350, editor.photoBitmap.getWidth());
    }

    @Test
    public void effectGalleryAppliesTheTappedFilter() {
        editor.findViewById(R.id.effect).performClick();
        Gallery effects = (Gallery) editor.findViewById(R.id.myGallery1);
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(31, effects.getAdapter().getCount());
        effects.performItemClick(null, 2, 2);
        assertTrue(grey(editor.previewBitmap.getPixel(20, 50)));
        // The filter goes to previewBitmap only, so photoBitmap keeps its red.
        assertTrue(near(Color.RED, editor.photoBitmap.getPixel(20, 50)));
    }

    @Test
    public void brightnessBarRunsTheBrightnessScriptAndResets() {
        editor.findViewById(R.id.brightness).performClick();
        assertEquals(View.VISIBLE, editor.brightnessBar.getVisibility());
        editor.brightnessSeekBar.setProgress(64);
        assertEquals(64, editor.brightnessProgress);
        editor.findViewById(R.id.cancel_bright).performClick();
        // Cancel puts the progress back to 0 and hides the bar as INVISIBLE, not GONE.
        assertEquals(0, editor.brightnessProgress);
        assertEquals(View.INVISIBLE, editor.brightnessBar.getVisibility());
    }

    @Test
    public void saturationBarTurnsThePreviewGrey() throws Exception {
        View preview = editor.previewContainer;
        // A quarter of the width in lies on the red half, which is not grey before the change.
        int x = preview.getWidth() / 4;
        int y = preview.getHeight() / 2;
        assertFalse(grey(shown(preview, x, y)));
        editor.findViewById(R.id.saturation).performClick();
        editor.saturationSeekBar.setProgress(0);
        // Progress 0 turns the preview grey, but the render lands asynchronously, so the test
        // waits for it.
        Host.await(() -> grey(shown(preview, x, y)));
    }

    @Test
    public void blurBecomesTheBackground() {
        editor.findViewById(R.id.blurBg).performClick();
        Bitmap blurred = ((BitmapDrawable) editor.previewContainer.getBackground()).getBitmap();
        // The blurred background is 80 wide; its middle pixel mixes both halves, so red and blue
        // are each above 40.
        assertEquals(80, blurred.getWidth());
        int middle = blurred.getPixel(40, 20);
        assertTrue(Color.red(middle) > 40 && Color.blue(middle) > 40);
    }

    @Test
    public void flipMirrorsThePhoto() {
        editor.findViewById(R.id.flip).performClick();
        // After the mirror, the point 20,50, red before, shows blue.
        assertTrue(near(Color.BLUE, editor.photoBitmap.getPixel(20, 50)));
    }

    @Test
    public void chosenStickerIsAddedOverThePhoto() {
        editor.findViewById(R.id.emoji_smily).performClick();
        ChooseBackgroundsActivity stickers = Host.open(editor, ChooseBackgroundsActivity.class);
        GridView grid = (GridView) stickers.findViewById(R.id.gridview);
        assertEquals(6, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        // Tile 1 returns the asset path "1/1.png".
        assertEquals("1/1.png", shadowOf(stickers).getResultIntent().getStringExtra("imgPath"));
        Host.returnResult(editor, stickers);
        assertTrue(editor.stickerView.getCurrentSticker() instanceof DrawableSticker);
        View layout = editor.photoLayout;
        int cx = layout.getWidth() / 2;
        int cy = layout.getHeight() / 2;
        // The sticker is placed at the centre, which then shows its pink.
        assertTrue(near(0xFFE91E63, shown(layout, cx, cy)));

        // The sticker is a third of the view's width; the delete icon at its top-left corner removes it.
        int half = layout.getWidth() / 6;
        // half is half the sticker's width, so this point is the sticker's top-left corner, and a
        // drag of 0 is a tap there.
        drag(layout, cx - half, cy - half, 0, 0);
        assertEquals(null, editor.stickerView.getCurrentSticker());
        // Five pixels left of the centre, the red half of the photo shows again.
        assertTrue(near(Color.RED, shown(layout, cx - 5, cy)));
    }

    @Test
    public void textBecomesAStickerInTheServedFont() throws Exception {
        editor.findViewById(R.id.text).performClick();
        TextActivity text = Host.open(editor, TextActivity.class);
        ScreensTest.enter(text, "Hello", 1, 2);
        Host.returnResult(editor, text);
        Host.await(() -> editor.textSticker != null);
        assertTrue(editor.stickerView.getCurrentSticker() instanceof TextSticker);
        assertNotNull(editor.typeface);
        // After this text entry, AppStyle.accentColor holds 0xFFD32F2F.
        assertEquals(0xFFD32F2F, AppStyle.accentColor);
    }

    @Test
    public void overlayFrameAndBackgroundComeFromTheAlbum() throws Exception {
        File data = new File("stubs/backend/data/uploads");
        // Each row pairs a destination folder with a file under the backend uploads folder. The
        // buttons follow the same order, and their album choices are i + 2: 2 for overlay, 3 for
        // frame and 4 for background.
        String[][] choices = {{Global.overlayFolder, "myOverlay/0/overlay1.png"},
                {Global.packageFolder, "com.altelor.photoframes.lighthouse/0/frame1.png"},
                {Global.backColorFile, "com.altelor.photoframes.lighthouse/1/background1.png"}};
        int[] buttons = {R.id.overlay, R.id.frame, R.id.backgrounds};
        for (int i = 0; i < 3; i++) {
            // The copy keeps only the last part of the upload path, so it becomes the folder's
            // only item, at position 0.
            File picture = new File(choices[i][0], new File(choices[i][1]).getName());
            picture.getParentFile().mkdirs();
            Files.copy(new File(data, choices[i][1]).toPath(), picture.toPath());
            editor.findViewById(buttons[i]).performClick();
            ViewAlbumActivity album = Host.open(editor, ViewAlbumActivity.class);
            assertEquals(i + 2, album.getIntent().getIntExtra("choice", 0));
            GridView grid = (GridView) album.findViewById(R.id.gridAlbum);
            grid.performItemClick(null, 0, 0);
            // The album returns the chosen file's absolute path in FILE_PATH.
            assertEquals(picture.getAbsolutePath(), shadowOf(album).getResultIntent().getStringExtra("FILE_PATH"));
            Host.returnResult(editor, album);
        }
        assertNotNull(editor.overlayImage.getBackground());
        assertNotNull(editor.findViewById(R.id.imgFrames).getBackground());
        assertTrue(editor.previewContainer.getBackground() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, editor.overlayBar.getVisibility());
        ((SeekBar) editor.findViewById(R.id.sb_overlay)).setProgress(5);
        // Overlay progress 5 gives an alpha of 0.5, so the editor divides the progress by 10.
        assertEquals(0.5f, editor.overlayImage.getAlpha(), 0.001f);
    }

    @Test
    public void saveWritesWhatTheScreenShowsAndOpensIt() {
        editor.findViewById(R.id.save).performClick();
        String path = Host.started(editor, SavePicActivity.class).getStringExtra("ImagePath");
        assertTrue(path.startsWith(Global.appFilePath + "/"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        View layout = editor.photoLayout;
        // The saved picture is as wide as photoLayout, so the save captures the layout as shown.
        assertEquals(layout.getWidth(), saved.getWidth());
        assertTrue(near(Color.RED, saved.getPixel(layout.getWidth() / 4, layout.getHeight() / 2)));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backClosesControlsFirstThenSavesAndShares() {
        editor.findViewById(R.id.effect).performClick();
        editor.onBackPressed();
        // The first back only hides the open effect gallery and shows no dialog.
        assertEquals(View.GONE, editor.filterGallery.getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());

        editor.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The first confirm writes exactly one picture into the saved-pictures folder.
        assertEquals(1, new File(Global.appFilePath).list().length);
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent saved = Host.started(editor, SavePicActivity.class);
        assertTrue(new File(saved.getStringExtra("ImagePath")).isFile());
        assertTrue(editor.isFinishing());
    }

    /** Saves by the button, then from the back dialog, with the saved-pictures folder gone. */
    static void saveWithoutTheFolder(Activity editor) {
        // File.delete removes only an empty folder, so this needs nothing to have been saved yet.
        assertTrue(new File(Global.appFilePath).delete());
        editor.findViewById(R.id.save).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // The toast list is reset so the next check cannot pass on the first toast.
        ShadowToast.reset();
        editor.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // After the failed save, the dialog has turned into a warning.
        assertEquals(SweetAlertDialog.WARNING_TYPE, dialog.getAlerType());
    }

    @Test
    public void savingWithoutTheFolderTellsTheUserAndKeepsTheEditor() {
        saveWithoutTheFolder(editor);
    }

    @Test
    public void backDialogExitsWithoutSaving() {
        editor.onBackPressed();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(editor.isFinishing());
        // Cancel closes the editor without saving anything, so the saved-pictures folder stays
        // empty.
        assertEquals(0, new File(Global.appFilePath).list().length);
    }
}
