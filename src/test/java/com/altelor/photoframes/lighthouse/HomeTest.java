/*
 * Robolectric tests of the home screen. Each test starts from a fresh Host.launch, which returns
 * only after the app has been pointed at the local BackendServer and its app list has loaded. A
 * test then clicks a home button and checks the intent, dialog or result that follows. Photo
 * buttons are first answered by Host's camera or gallery helpers, and Host.started then finds the
 * editor's intent among the started activities. The assertions read shared static state directly
 * (Global's folder paths, MainActivity.appList and MainActivity.adManager), so they depend on
 * launch having filled it.
 */
package com.altelor.photoframes.lighthouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;

import utils.FrameRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity home;

    @Before
    public void launch() throws Exception {
        home = Host.launch();
    }

    @Test
    public void startFillsThePathsAndTheHomeScreenGetsItsBannerAndAppList() throws Exception {
        // The paths are built from external storage. Global.backColorFile is packageFolder with
        // ".Backgrounds" appended and no separator, so it names a sibling folder, such as
        // ".../com.altelor.photoframes.lighthouse.Backgrounds", and not a subfolder.
        String storage = Environment.getExternalStorageDirectory().toString();
        assertEquals(storage + "/PhotoFrames/com.altelor.photoframes.lighthouse", Global.packageFolder);
        assertEquals(storage + "/PhotoFrames/Overlays", Global.overlayFolder);
        assertEquals(Global.packageFolder + ".Backgrounds", Global.backColorFile);
        assertTrue(new File(Global.appFilePath).isDirectory());
        LinearLayout ad = (LinearLayout) home.findViewById(R.id.llAd);
        // The banner is added asynchronously, so await keeps running the main looper until the
        // container has a child, and fails after 30 s.
        Host.await(() -> ad.getChildCount() > 0);
        assertTrue(ad.getChildAt(0) instanceof Banner);
        assertEquals(6, MainActivity.appList.size());
        assertEquals("Example Notes", MainActivity.appList.get(0).name);
        // The served icon is a relative path, and the app prefixes it with the server's base URL
        // to give ".../uploads/apps/1.png".
        assertEquals(Host.server.baseUrl() + "uploads/apps/1.png", MainActivity.appList.get(0).icon);
    }

    @Test
    public void cameraPhotoOpensTheEditor() throws Exception {
        // The click starts a camera request for a result. takePhoto writes the picture into the
        // media store row named by that request's EXTRA_OUTPUT and answers RESULT_OK.
        home.findViewById(R.id.imgCamera).performClick();
        Host.takePhoto(home, Host.photo("camera.jpg", 200, 100));
        Intent editor = Host.started(home, PhotoEditorActivity.class);
        assertTrue(new File(editor.getStringExtra("pic")).isFile());
        // index_photo tells the editor where the photo came from: 0 after the camera here, 1 after
        // the gallery in the next test.
        assertEquals(0, editor.getIntExtra("index_photo", -1));
    }

    @Test
    public void galleryPhotoOpensTheEditor() throws Exception {
        File photo = Host.photo("gallery.jpg", 200, 100);
        home.findViewById(R.id.imgGallery).performClick();
        Host.pickPhoto(home, photo);
        Intent editor = Host.started(home, PhotoEditorActivity.class);
        // Unlike the camera path, the gallery path hands the editor the picked file's own path,
        // resolved from the media store row's DATA column.
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("pic"));
        assertEquals(1, editor.getIntExtra("index_photo", -1));
    }

    @Test
    public void cutPhotoIsCachedAndCropped() throws Exception {
        home.findViewById(R.id.imgCutPhoto).performClick();
        Host.pickPhoto(home, Host.photo("cut.jpg", 200, 100));
        Host.started(home, Crop.class);
        // The 200-pixel-wide photo reaches the application's bitmap cache at full width before
        // Crop is started.
        assertEquals(200, ((Global) home.getApplication()).getCachedBitmap().getWidth());
    }

    @Test
    public void namePhotoAndAlbumOpenTheirScreens() {
        home.findViewById(R.id.imgNamePhoto).performClick();
        Host.started(home, NameEditorActivity.class);
        home.findViewById(R.id.imgAlbum).performClick();
        Intent album = Host.started(home, ViewAlbumActivity.class);
        // The album opens with choice 1 on the saved-pictures folder. The editor tests use choices
        // 2 to 4 for overlay, frame and background.
        assertEquals(1, album.getIntExtra("choice", 0));
        assertEquals(Global.appFilePath, album.getStringExtra("path"));
    }

    @Test
    public void privacyPolicyShowsClickableHtml() {
        home.findViewById(R.id.imgPrivacyPolicy).performClick();
        // The policy is shown in a dialog, so its text view is looked up in the latest dialog, not
        // in the activity.
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtHTML);
        assertTrue(text.getText().toString().startsWith("Privacy Policy"));
        // Exactly one URLSpan is expected in the HTML text, and LinkMovementMethod is what makes
        // that span respond to taps.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void rateUsOpensTheStoreOrFallsBackToTheWeb() {
        home.findViewById(R.id.imgRateUs).performClick();
        // Until checkActivities is turned on, Robolectric records every started intent whether or
        // not anything could handle it, so the market URI is what is seen first.
        assertEquals(Uri.parse("market://details?id=com.altelor.photoframes.lighthouse"),
                shadowOf(home).getNextStartedActivity().getData());

        // Without a store app the market link can't be resolved, and the web address is opened.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.altelor.photoframes.lighthouse"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that nothing resolves fails as on a device.
        // The market intent now has no handler and the app falls back, while the browser
        // registered above is the only match, for the web intent.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.imgRateUs).performClick();
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void backOpensTheExitScreenWithTheServersAppsAndItsExitCloses() throws Exception {
        home.onBackPressed();
        // Back does not finish home: it starts ExitAppActivity for a result, and open builds that
        // activity from the started intent.
        ExitAppActivity exit = Host.open(home, ExitAppActivity.class);
        ListView first = (ListView) exit.findViewById(R.id.haircut_list);
        ListView second = (ListView) exit.findViewById(R.id.hairstyling_list);
        // The six served apps are split into two lists of three.
        assertEquals(3, first.getAdapter().getCount());
        assertEquals(3, second.getAdapter().getCount());
        View row = first.getAdapter().getView(1, null, first);
        // Row 1 of the first list shows appList entry 1, so the first list starts at entry 0.
        assertEquals(MainActivity.appList.get(1).name, ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        row.performClick();
        assertEquals(Uri.parse(MainActivity.appList.get(1).link), shadowOf(exit).getNextStartedActivity().getData());

        exit.findViewById(R.id.imgBack).performClick();
        // imgBack hands home a result without the "11" code, and home keeps running.
        Host.returnResult(home, exit);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = Host.open(home, ExitAppActivity.class);
        exit.findViewById(R.id.imgExit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // A result of RESULT_OK carrying code "11" is the one that makes home finish once it is
        // returned.
        assertEquals("11", shadowOf(exit).getResultIntent().getStringExtra("code"));
        Host.returnResult(home, exit);
        assertTrue(home.isFinishing());
    }

    @Test
    public void adManagerShowsTheConfiguredNetworksBannerAndNothingOffline() {
        LinearLayout ad = (LinearLayout) home.findViewById(R.id.llAd);
        FrameRecord google = new FrameRecord();
        // A record of type 1 makes showBanner add a Google AdView. The local-path, title and
        // file-name fields carry the values given here.
        google.setType(1);
        google.setUrl("");
        google.setLocalPath("app-key");
        google.setTitle("banner-unit");
        google.setFileName("interstitial-unit");
        MainActivity.adManager.init(google);
        // init has replaced the empty url with "0".
        assertEquals("0", google.getUrl());
        MainActivity.adManager.showBanner(ad);
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof AdView);
        MainActivity.adManager.showInterstitial();

        // With no ad to give, failed StartApp loads are tried again a few times, not forever.
        StartAppAd.fill = false;
        try {
            MainActivity.adManager.init(new FrameRecord());
            MainActivity.adManager.showBanner(ad);
            MainActivity.adManager.showInterstitial();
        } finally {
            // StartAppAd.fill is static and shared by every test in the JVM, so it is restored
            // even when a call above throws.
            StartAppAd.fill = true;
        }

        // A null active network is how the app sees no connection, and showBanner then adds no
        // view at all.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LinearLayout offline = new LinearLayout(home);
        MainActivity.adManager.showBanner(offline);
        assertEquals(0, offline.getChildCount());
    }
}
