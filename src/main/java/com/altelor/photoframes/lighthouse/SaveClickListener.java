/*
 * Handles Save in the editor's leave dialog. It draws photoLayout to a bitmap, writes it as a
 * full-quality JPEG named by the current time, and asks the media scanner to index it. Then it
 * turns the same dialog into a success prompt. That prompt's Share button goes to
 * ShareClickListener and its Not now button to ExitClickListener, and both reach the editor
 * through the activity field.
 */
package com.altelor.photoframes.lighthouse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.BitmapUtils;

final class SaveClickListener implements SweetAlertDialog.OnSweetClickListener {
        /**
         * Package-visible so that ShareClickListener and ExitClickListener can start or finish
         * activities through it.
         */
        final PhotoEditorActivity activity;

        SaveClickListener(PhotoEditorActivity instancePhotoEditorActivity) {
            activity = instancePhotoEditorActivity;
        }

        @Override

        public final void onClick(SweetAlertDialog sweetAlertDialog) {

            Bitmap bitmap = BitmapUtils.getBitmapFromView(activity.photoLayout);
            Date now = new Date();
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The folder under external storage must already exist, and a save within the same
            // second writes over the same name.
            String filename = Environment.getExternalStorageDirectory() + activity.getResources().getString(R.string.app_file_path) + "/" + s.format(now) + ".jpeg";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filename);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Only a file that opened and took the whole picture counts as saved; otherwise the
            // user is told and the dialog stays as it is.
            boolean saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                saved = false;
            }
            if (!saved) {
                Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(filename);

            Intent mediaScannerIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri fileContentUri = Uri.fromFile(file);
            mediaScannerIntent.setData(fileContentUri);
            activity.sendBroadcast(mediaScannerIntent);
            // The dialog is changed in place rather than dismissed, so the user sees the success
            // state in the same window.
            sweetAlertDialog.setTitleText("Image Saved")
                    .setContentText("Share Image?")
                    .setConfirmText("Share")
                    .setConfirmClickListener(new ShareClickListener(this, sweetAlertDialog, filename))
                    .setCancelText("Not now")
                    .setCancelClickListener(new ExitClickListener(this))
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }


    }
