/*
 * Tests the name editor reached from home's imgNamePhoto button. Each test launches the app, opens
 * NameEditorActivity from its started intent, and drives its bars and child screens (sticker
 * picker, album, text entry) with Host.open and Host.returnResult. Colour checks reuse
 * PhotoEditorTest's shown and near, so they read rendered pixels and allow up to 39 per channel of
 * difference. The text tests read the styling the editor applied from AppStyle's static
 * accentColor and style.
 */
package com.altelor.photoframes.lighthouse;

import static com.altelor.photoframes.lighthouse.PhotoEditorTest.near;
import static com.altelor.photoframes.lighthouse.PhotoEditorTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NameEditorTest {
    private MainActivity home;
    private NameEditorActivity editor;

    @Before
    public void open() throws Exception {
        home = Host.launch();
        home.findViewById(R.id.imgNamePhoto).performClick();
        editor = Host.open(home, NameEditorActivity.class);
    }

    @Test
    public void backgroundAssetStickersAndAlbumBackground() throws Exception {
        View layout = editor.galleryImageLayout;
        // The editor starts on a plain light-blue background; the point 10,10 sits away from any
        // sticker.
        assertTrue(near(0xFFB3E5FC, shown(layout, 10, 10)));

        editor.findViewById(R.id.emoji_smily).performClick();
        ChooseBackgroundsActivity stickers = Host.open(editor, ChooseBackgroundsActivity.class);
        GridView grid = (GridView) stickers.findViewById(R.id.gridview);
        // Clicking the first tile sets the picker's result, and returning it adds a
        // DrawableSticker to the editor.
        grid.getAdapter().getView(0, null, grid).performClick();
        Host.returnResult(editor, stickers);
        assertTrue(editor.stickerView.getCurrentSticker() instanceof DrawableSticker);

        File background = new File(Global.backColorFile, "background1.png");
        background.getParentFile().mkdirs();
        // Copied into the backgrounds folder, the file becomes the album's only item, at position
        // 0.
        Files.copy(new File("stubs/backend/data/uploads/com.altelor.photoframes.lighthouse/1/background1.png").toPath(), background.toPath());
        editor.findViewById(R.id.backgrounds).performClick();
        ViewAlbumActivity album = Host.open(editor, ViewAlbumActivity.class);
        ((GridView) album.findViewById(R.id.gridAlbum)).performItemClick(null, 0, 0);
        Host.returnResult(editor, album);
        // Once the album's choice is returned, the background at the same point is no longer the
        // light blue.
        assertTrue(!near(0xFFB3E5FC, shown(layout, 10, 10)));
    }

    /**
     * A depth-first search of the dialog's view tree; it returns the first ColorPickerView found,
     * or null when there is none.
     */
    private static ColorPickerView picker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = picker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void textBarAddsColoursAndRestylesTheSelectedText() throws Exception {
        editor.findViewById(R.id.text).performClick();
        assertEquals(View.VISIBLE, editor.textOptionsLayout.getVisibility());
        editor.findViewById(R.id.btnTextColor).performClick();
        // With no text sticker yet, the colour button only shows this toast.
        assertEquals("Select Text", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.btnTextAdd).performClick();
        TextActivity text = Host.open(editor, TextActivity.class);
        ScreensTest.enter(text, "Name", 0, 0);
        Host.returnResult(editor, text);
        // The text sticker is created asynchronously after the result is returned.
        Host.await(() -> editor.textSticker != null);
        assertTrue(editor.stickerView.getCurrentSticker() instanceof TextSticker);

        // A touch at the wheel's right edge picks red, and OK gives it to the selected text.
        editor.findViewById(R.id.btnTextColor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView wheel = picker(dialog.getWindow().getDecorView());
        // The wheel is measured only after the dialog is laid out; until then the touch below
        // would fall outside it.
        Host.await(() -> wheel.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() - 4;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share the same time and point, so the wheel sees a tap.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dismissal ensures the OK listener has run before the colour is read.
        Host.await(() -> !dialog.isShowing());
        assertEquals(0xFFFF0000, AppStyle.accentColor);

        editor.findViewById(R.id.btnFontStyle).performClick();
        assertEquals(View.VISIBLE, editor.fontStyleLayout.getVisibility());
        Typeface first = editor.typeface;
        Gallery fonts = (Gallery) editor.findViewById(R.id.fontGalley);
        assertEquals(4, fonts.getAdapter().getCount());
        // Selecting position 3 of the four fonts is what sets AppStyle.style to 3.
        fonts.setSelection(3);
        // The typeface loads asynchronously, so the test waits until the field holds a different
        // object.
        Host.await(() -> editor.typeface != first);
        assertEquals(3, AppStyle.style);
    }

    @Test
    public void saveAndTheBackDialogShareTheSavedPicture() throws Exception {
        editor.findViewById(R.id.save).performClick();
        assertTrue(new File(Host.started(editor, SavePicActivity.class).getStringExtra("ImagePath")).isFile());

        // Saving finished the first editor, so a second one is opened from home for the
        // back-dialog path.
        home.findViewById(R.id.imgNamePhoto).performClick();
        editor = Host.open(home, NameEditorActivity.class);
        editor.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The same confirm button is pressed twice: the first press saves the picture and the
        // second starts SavePicActivity to share it.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        String shared = Host.started(editor, SavePicActivity.class).getStringExtra("ImagePath");
        assertTrue(shared.startsWith(Global.appFilePath));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void savingWithoutTheFolderTellsTheUserAndKeepsTheEditor() {
        // The same steps as in PhotoEditorTest, run against this editor.
        PhotoEditorTest.saveWithoutTheFolder(editor);
    }
}
