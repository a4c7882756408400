/*
 * Robolectric tests walk the app's screens by clicking views and then checking the next screen,
 * its result intent or the files it wrote. Each test starts from the MainActivity that launch()
 * stores in home before it runs, and gets each following screen with Host.open or Host.started
 * from the one that opened it. The backend test also relies on static state that the screens
 * share: GetFramesActivity.frameList, MainActivity.framesUrl and the folders in Global. It swaps
 * framesUrl for a while to make one page request fail, and restores it before waiting for the
 * retry.
 */
package com.altelor.photoframes.lighthouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Home screen, replaced by launch() before every test, so no click path carries over from an
     * earlier test.
     */
    private MainActivity home;

    @Before
    public void launch() throws Exception {
        home = Host.launch();
    }

    /** Types the words, picks the font and the colour swatch, and taps Done. */
    static void enter(TextActivity text, String words, int font, int color) {
        ((EditText) text.findViewById(R.id.txtInput)).setText(words);
        ((Spinner) text.findViewById(R.id.spinnerFont)).setSelection(font);
        ((ViewGroup) text.findViewById(R.id.llColors)).getChildAt(color).performClick();
        // Done is clicked last because the test reads the result intent from text right after
        // enter returns, so text, font and colour must already be set.
        text.findViewById(R.id.btnDone).performClick();
    }

    @Test
    public void textEntryReturnsTextFontAndColour() {
        home.findViewById(R.id.imgNamePhoto).performClick();
        NameEditorActivity editor = Host.open(home, NameEditorActivity.class);
        editor.findViewById(R.id.btnTextAdd).performClick();
        TextActivity text = Host.open(editor, TextActivity.class);
        // Font index 2 and swatch index 4 come back below as textTypeface 2 and textColor
        // 0xFF388E3C, so the fifth child of llColors must stand for that colour.
        enter(text, "Hi there", 2, 4);
        Intent result = shadowOf(text).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals("Hi there", result.getStringExtra("text"));
        // The defaults -1 and 0 differ from the expected values, so a missing extra fails the
        // check instead of passing by accident.
        assertEquals(2, result.getIntExtra("textTypeface", -1));
        assertEquals(0xFF388E3C, result.getIntExtra("textColor", 0));
    }

    @Test
    public void savedPicturesAlbumOpensAPictureThatIsSharedAsAnImage() throws Exception {
        // A 120x80 photo copied into Global.appFilePath becomes the album's first item; its width
        // of 120 is checked on the picture screen.
        File saved = new File(Global.appFilePath, "2026-01-01_10-00-00.jpeg");
        Files.copy(Host.photo("saved.jpg", 120, 80).toPath(), saved.toPath());
        home.findViewById(R.id.imgAlbum).performClick();
        ViewAlbumActivity album = Host.open(home, ViewAlbumActivity.class);
        // The album opened from home hides Get More; the backgrounds path in the next test clicks
        // that button.
        assertEquals(View.GONE, album.findViewById(R.id.btnGetMore).getVisibility());
        ((GridView) album.findViewById(R.id.gridAlbum)).performItemClick(null, 0, 0);

        SavePicActivity picture = Host.open(album, SavePicActivity.class);
        assertEquals(120, ((BitmapDrawable) ((ImageView) picture.findViewById(R.id.imgSaved)).getDrawable()).getBitmap().getWidth());
        picture.findViewById(R.id.btnShare).performClick();
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT, and its stream must be the file Uri of the saved picture.
        Intent chooser = shadowOf(picture).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void getMoreLoadsPagesFromTheBackendAndDownloadsIntoTheAlbum() throws Exception {
        home.findViewById(R.id.imgNamePhoto).performClick();
        NameEditorActivity editor = Host.open(home, NameEditorActivity.class);
        editor.findViewById(R.id.backgrounds).performClick();
        // The album is built as a controller from the intent the editor started, so that the test
        // can pause and resume it at the end.
        ActivityController<ViewAlbumActivity> album = Robolectric.buildActivity(ViewAlbumActivity.class,
                Host.started(editor, ViewAlbumActivity.class)).setup();
        GridView pictures = (GridView) album.get().findViewById(R.id.gridAlbum);
        // No background has been downloaded yet, so the grid starts empty; the last line expects 1
        // after the download.
        assertEquals(0, pictures.getAdapter().getCount());
        album.get().findViewById(R.id.btnGetMore).performClick();
        ActivityController<GetFramesActivity> screen = Robolectric.buildActivity(GetFramesActivity.class,
                Host.started(album.get(), GetFramesActivity.class)).setup();
        GetFramesActivity frames = screen.get();
        // The toolbar title shows the screen opened in its background mode.
        assertEquals("Get Backgrounds", ((Toolbar) frames.findViewById(R.id.toolbar)).getTitle().toString());

        // The first page has four backgrounds, their paths decrypted; scrolling to its end loads the
        // fifth, asked for again after a request that failed.
        Host.await(() -> GetFramesActivity.frameList.size() == 4);
        // frameList is static, so the test reads it directly while the screen loads pages in the
        // background.
        FrameInfo first = GetFramesActivity.frameList.get(0);
        // The URL is the server base plus uploads/ plus the decrypted frame_path, here package
        // folder, type 1 and the first file by name.
        assertEquals(Host.server.baseUrl() + "uploads/com.altelor.photoframes.lighthouse/1/background1.png", first.getFileUrl());
        String framesUrl = MainActivity.framesUrl;
        // A path the server does not serve makes the next page request fail. requestedFrameId
        // first shows "4", the last id of page one, and then "" after the failure. Only then is
        // the URL restored, so that the retry can fetch the next page.
        MainActivity.framesUrl = Host.server.baseUrl() + "missing";
        Host.await(() -> "4".equals(frames.requestedFrameId));
        Host.await(() -> "".equals(frames.requestedFrameId));
        MainActivity.framesUrl = framesUrl;
        // With pages of 4, five entries means page one plus a second page holding one file.
        Host.await(() -> GetFramesActivity.frameList.size() == 5);

        // getView is called with a null convertView, so it builds a fresh row that does not reuse
        // an earlier view.
        View row = frames.framesView.getAdapter().getView(0, null, frames.framesView);
        ImageView thumbnail = (ImageView) row.findViewById(R.id.imgPhoto);
        // The thumbnail loads on its own, so the test waits until it holds a bitmap 360 pixels
        // wide.
        Host.await(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 360);
        row.findViewById(R.id.imgDL).performClick();
        File downloaded = new File(Global.backColorFile, "background1.png");
        // A download counts as finished when the file in Global.backColorFile is non-empty and the
        // row hides its download button.
        Host.await(() -> downloaded.length() > 0 && row.findViewById(R.id.imgDL).getVisibility() == View.INVISIBLE);
        View again = frames.framesView.getAdapter().getView(0, null, frames.framesView);
        // A newly built row for the same item also hides the button, so the downloaded state does
        // not live only in the first row view.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.imgDL).getVisibility());

        // Closing the screen also ends its polling for more pages at the end of the list.
        screen.pause().stop().destroy();
        // Pausing and resuming the album makes it list the downloaded background, so the count
        // goes from 0 to 1.
        album.pause().resume();
        assertEquals(1, pictures.getAdapter().getCount());
    }

    @Test
    public void getMoreOfflineShowsTheNoInternetNotice() {
        // Without active network info the screen sees no connection.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(home, GetFramesActivity.class).putExtra("choice", 3);
        // setup() runs create, start and resume, so the offline notice is already decided when the
        // checks run.
        GetFramesActivity frames = Robolectric.buildActivity(GetFramesActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, frames.findViewById(R.id.llNoInternet).getVisibility());
        // The static frameList holds no entries after an offline setup.
        assertEquals(0, GetFramesActivity.frameList.size());
    }
}
