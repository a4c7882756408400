/*
 * Hosts a CutBitmapView and gives it the bitmap cached in the Global application object, with
 * itself as context; the view's dialog later casts that context back to this activity to reload or
 * finish.
 */
package com.altelor.photoframes.lighthouse;

import android.app.Activity;
import android.os.Bundle;

public class CutBitmapActivity extends Activity {
    CutBitmapView bitmapView;
    Global globalApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_bitmap);
        try {
            globalApp = (Global) getApplication();
            bitmapView = (CutBitmapView) findViewById(R.id.someview);
            bitmapView.loadBitmap(globalApp.getCachedBitmap(),this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
