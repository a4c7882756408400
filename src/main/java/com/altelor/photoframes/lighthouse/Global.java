/*
 * Application subclass that builds the external-storage paths once at startup into static fields
 * and holds a single bitmap passed between screens.
 */
package com.altelor.photoframes.lighthouse;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class Global extends Application {
    /**
     * One slot: MainActivity sets it before starting Crop, and a later set replaces the earlier
     * bitmap.
     */
    private Bitmap cachedBitmap;
    public static String packageFolder;
    public static String overlayFolder;
    public static String appFilePath;
    public static String backColorFile;

    public final Bitmap getCachedBitmap() {
        return cachedBitmap;
    }
    public final void setCachedBitmap(Bitmap cachedBitmap) {
        this.cachedBitmap = cachedBitmap;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The folder_path resource is joined with no separator added, so it must carry its own
        // slashes.
        packageFolder = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.folder_path) + getPackageName();
        overlayFolder = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.folder_path) + getResources().getString(R.string.action_overlay);
        // Example: a packageFolder of "/sd/F/com.app" and a backcolor name "bc" give
        // "/sd/F/com.app.bc", a file beside that folder.
        backColorFile = packageFolder + "." + getResources().getString(R.string.action_backcolor);
        appFilePath = Environment.getExternalStorageDirectory().toString()+getResources().getString(R.string.app_file_path);
        // The editors save into this folder, and FileOutputStream does not create it.
        new File(appFilePath).mkdirs();
    }
}
