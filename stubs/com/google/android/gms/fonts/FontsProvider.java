/*
 * Stand-in for the Play services downloadable-fonts provider (authority com.google.android.gms.fonts),
 * which is part of the device here. It answers a font request's query, a family name, with the font
 * file of that name in stubs/fonts/ (copies of Debian's DejaVu fonts), and serves that file.
 */
package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class FontsProvider extends ContentProvider {
    private static final File FONTS = new File("stubs/fonts");

    private static File[] fonts() {
        File[] files = FONTS.listFiles();
        Arrays.sort(files);
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The request comes as selection "query = ?" with the family name as its argument; an unknown
     * family gets an empty cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "file_id", "font_ttc_index",
                "font_variation_settings", "font_weight", "font_italic", "result_code"});
        File[] files = fonts();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals(selectionArgs[0] + ".ttf")) {
                cursor.addRow(new Object[]{i, i, 0, null, 400, 0, 0});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fonts()[Integer.parseInt(uri.getLastPathSegment())],
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
