/*
 * Drives app start and the system's side of every interaction for the tests. launch starts one
 * BackendServer per JVM and registers the fonts and media store providers. It then builds the
 * manifest's launcher activity and waits for the app's queued background work before redirecting
 * MainActivity's static URLs to the server and reloading the ad config and app list. The other
 * helpers answer intents started for a result: takePhoto and pickPhoto go through
 * MediaStoreProvider, started consumes the started-activity queue, open builds the started child,
 * and returnResult hands the child's result back. await is how tests wait for asynchronous work,
 * by pumping the main looper.
 */
package com.altelor.photoframes.lighthouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import backend.BackendServer;
import com.google.android.gms.fonts.FontsProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part of the start and the tests: what Android, the device and the outside world do for
 * the app here. It starts the backend stand-in, installs the fonts provider as the package
 * com.google.android.gms signed with the certificate the app asks for, plays the media store, the
 * camera and the gallery picker, launches the launcher activity as Android does, and points the app
 * at the backend by its public settings.
 */
final class Host {
    /**
     * Created on the first launch and reused by every later test in the JVM; tests build expected
     * URLs from its baseUrl.
     */
    static BackendServer server;

    private Host() {
    }

    /** Launches the manifest's launcher activity with the host stand-ins in place. */
    static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) {
            // Serves the files under the backend data folder, which also holds the sticker, frame
            // and background images the editor tests copy.
            server = BackendServer.start(new File("stubs/backend/data"), "YOUR_IV_16_CHARS", "YOUR_KEY_16CHARS");
        }
        installFontsProvider(app);
        // Registered under the media store authority, so the app's image inserts and queries reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Resolved from the manifest as Android would, but the cast means launch expects the
        // launcher to be MainActivity.
        MainActivity home = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        // The hidden endpoints can't be reached: once the home screen's own requests are done, the
        // app's public URL settings and its own loaders are pointed at the backend stand-in.
        CountDownLatch tasksDone = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order, so this countdown runs
        // only after the tasks queued on it before have finished, and await returns then.
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        tasksDone.await();
        MainActivity.baseUrl = server.baseUrl();
        MainActivity.framesUrl = MainActivity.baseUrl + "frames";
        MainActivity.appsUrl = MainActivity.baseUrl + "apps";
        home.loadAdsConfig(MainActivity.baseUrl + "ads");
        // appList is replaced by the list being loaded, which fills in the background, so launch
        // waits until it is non-empty.
        MainActivity.appList = home.loadAppList("6", MainActivity.appsUrl);
        await(() -> !MainActivity.appList.isEmpty());
        return home;
    }

    private static void installFontsProvider(Application app) {
        TypedArray certs = app.getResources().obtainTypedArray(R.array.com_google_android_gms_fonts_certs);
        // Takes the first string of the array referenced at index 1 of the fonts certificate
        // array; it is decoded below as the signing certificate of the installed package.
        String prod = app.getResources().getStringArray(certs.getResourceId(1, 0))[0];
        // The typed array is recycled as soon as the resource id has been read.
        certs.recycle();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.gms.fonts";
        provider.packageName = gms.packageName;
        provider.name = FontsProvider.class.getName();
        provider.applicationInfo = gms.applicationInfo;
        gms.providers = new ProviderInfo[]{provider};
        gms.signatures = new Signature[]{new Signature(Base64.decode(prod.trim(), Base64.DEFAULT))};
        // Installing the package first lets the provider authority resolve to
        // com.google.android.gms with the expected signature; FontsProvider is then registered to
        // answer it.
        shadowOf(app.getPackageManager()).installPackage(gms);
        Robolectric.setupContentProvider(FontsProvider.class, provider.authority);
    }

    /** Runs the main looper, with the background threads, until done holds (at most 30 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each turn advances the main looper by 50 ms of simulated time and sleeps 20 ms of real
        // time so background threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // A timeout fails the test with an AssertionError instead of hanging it.
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The camera: writes the picture into the media store row the app made, and returns. */
    static void takePhoto(Activity activity, File picture) throws Exception {
        // Assumes the camera request is the next activity started for a result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Cursor row = activity.getContentResolver().query(output, null, null, null, null);
        row.moveToFirst();
        // The app inserted a row without DATA and passed its URI. MediaStoreProvider then named a
        // file such as DCIM/IMG_0.jpg, which the query returns here.
        File target = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
        row.close();
        target.getParentFile().mkdirs();
        // Files.copy throws if the target already exists, so each row receives one picture.
        java.nio.file.Files.copy(picture.toPath(), target.toPath());
        // The result intent is empty because the picture already sits at the requested output.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /** The gallery picker: answers the pending pick with the media store URI of the picture. */
    static void pickPhoto(Activity activity, File picture) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
        // The row keeps the real path, so the app's later query for DATA gets the picked file
        // back; the row id is its position in the provider's list.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The intent the activity started for the given activity class (earlier ones are passed). */
    static Intent started(Activity from, Class<? extends Activity> target) {
        Intent intent;
        // Intents before the match are consumed and lost, so checking the same class twice needs
        // two starts.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            // Intents without a component, such as market, web or share links, are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    /** Creates, starts and resumes the activity the given one started, as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> target) {
        // Built from the started intent so the child sees its extras; setup runs create, start and
        // resume.
        return Robolectric.buildActivity(target, started(from, target)).setup().get();
    }

    /** Hands the finished child's result to the parent that started it for a result. */
    static void returnResult(Activity parent, Activity child) {
        // The child's intent is the request intent, which receiveResult matches to recover the
        // request code the parent used.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A JPEG photo, red on its left half and blue on its right half. */
    static File photo(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // For the 200x100 photos the tests use, x below 100 is red and x from 100 is blue.
        canvas.drawRect(width / 2f, 0, width, height, blue);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 keeps the halves close to pure red and blue, within the tolerance
            // of 40 per channel that PhotoEditorTest.near allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Draws the view's window into a PNG under target/. */
    static File screenshot(View root, String name) throws Exception {
        // The view must be laid out already: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The media store: a row per picture, answering its DATA column with the file's path. */
    public static final class MediaStoreProvider extends ContentProvider {
        /**
         * A row's id is its index in this list; delete removes nothing, so ids stay valid.
         */
        private final ArrayList<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = values.getAsString(MediaStore.Images.Media.DATA);
            if (path == null) {
                // A camera insert without DATA gets a new file named by the row count, so the
                // first such row is DCIM/IMG_0.jpg.
                path = new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_" + paths.size() + ".jpg").getPath();
            }
            paths.add(path);
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The id is taken from the URI's last segment, and paths.get throws for an id that was
            // never inserted.
            int id = (int) ContentUris.parseId(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA});
            // Orientation is always answered as 0, so only EXIF data in the file itself can turn a
            // photo.
            cursor.addRow(new Object[]{id, 0, paths.get(id)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
