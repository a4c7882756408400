/*
 * Lets the user crop the bitmap held in the Global application object to the display's aspect
 * ratio, rotate it, and save the result. onCreate loads the cached bitmap into a CropImageView
 * locked to the screen's width-to-height ratio. The crop button runs CropSaveTask, which shows a
 * progress dialog and crops, possibly scaling, on a background thread. It then writes the bitmap
 * back to Global and, as Base64 PNG, into the "preference" file, opens CutEditorActivity and
 * finishes.
 */
package com.altelor.photoframes.lighthouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;

public class Crop extends Activity {
    Global globalState;
    CropImageView cropView;

    private int aspectRatioX = 5;
    private int aspectRatioY = 5;
    private SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;

    /**
     * Encodes the bitmap as PNG and then as Base64 text so it can be kept in SharedPreferences as
     * a string.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Stretches to exactly newWidth by newHeight using a separate factor for each axis, so aspect
     * ratio is not preserved; height comes before width in the parameters. For example, 540x960
     * scaled to height 1920 and width 1080 gives factors 2.0 and 2.0.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newHeight, int newWidth) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        float scaleX = newWidth / (float) width;
        float scaleY = newHeight / (float) height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
    }

    Bitmap croppedBitmap;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so the ratio survives recreation; onRestoreInstanceState runs after onCreate and
        // overwrites the values onCreate took from the display with these.
        savedInstanceState.putInt("ASPECT_RATIO_X", aspectRatioX);
        savedInstanceState.putInt("ASPECT_RATIO_Y", aspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
        aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);


        preferences = getSharedPreferences("preference", MODE_PRIVATE);
        prefsEditor = preferences.edit();
        globalState = (Global) getApplicationContext();

        cropView = (CropImageView) findViewById(R.id.CropImageView);
        cropView.setImageBitmap(globalState.getCachedBitmap());

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);


        // The crop frame uses the screen's pixel dimensions as its ratio, e.g. a 1080x1920 display
        // fixes the frame at 9:16. CropSaveTask later uses these same values as its target size.
        aspectRatioX = size.x;
        aspectRatioY = size.y;
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(aspectRatioX, aspectRatioY);


        final Crop crop = this;
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop.finish();
            }
        });

        findViewById(R.id.imgCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs on the thread pool executor rather than the default serial one, so it does
                // not queue behind other AsyncTasks.
                new CropSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        findViewById(R.id.imgRotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop.cropView.rotateImage(90);
            }
        });

    }

    final class CropSaveTask extends AsyncTask<Void, Void, Void> {
        /**
         * Bound to the enclosing activity in the constructor; all three callbacks read and write
         * that activity's fields.
         */
        private Crop crop;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            crop.progressDialog = ProgressDialog.show(crop, "", "Please wait...");
            crop.progressDialog.setCancelable(false);
        }

        @Override
        protected final Void doInBackground(Void... param) {
            DisplayMetrics metrics = new DisplayMetrics();
            crop.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            //Check the cropped image against the screen size and scale the image accordingly
            crop.croppedBitmap = crop.cropView.getCroppedImage();
            // When this holds, the crop is stretched to the display size stored in aspectRatioX
            // and aspectRatioY, passed as height then width to match scaleBitmap's parameter
            // order.
            if (crop.croppedBitmap.getWidth() >= width || crop.cropView.getHeight() >= height) {
                crop.croppedBitmap = scaleBitmap(crop.croppedBitmap, crop.aspectRatioY, crop.aspectRatioX);
            }
            crop.globalState.setCachedBitmap(crop.croppedBitmap);
            crop.prefsEditor.putString("image", bitmapToBase64(crop.croppedBitmap));
            // commit writes synchronously, which is acceptable here because this runs off the main
            // thread.
            crop.prefsEditor.commit();
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (crop.progressDialog != null) {
                    crop.progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            // The cropped image reaches the editor through Global rather than the intent;
            // isFromCrop only marks where the editor was opened from.
            Intent intent = new Intent(crop, CutEditorActivity.class);
            intent.putExtra("isFromCrop", true);
            crop.startActivity(intent);
            crop.finish();
        }

        CropSaveTask() {
            super();
            this.crop = Crop.this;
        }

    }

    ProgressDialog progressDialog;
}
