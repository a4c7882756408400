/*
 * Handles Share on the saved-image prompt. It cancels the prompt, opens SavePicActivity with the
 * saved file's path under the ImagePath extra, and closes the editor.
 */
package com.altelor.photoframes.lighthouse;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

final class ShareClickListener implements SweetAlertDialog.OnSweetClickListener {
            private SweetAlertDialog confirmDialog;
            private String imagePath;
            private SaveClickListener saveListener;

            ShareClickListener(SaveClickListener instanceSaveListener, SweetAlertDialog instanceConfirmDialog, String instancePath) {
                saveListener = instanceSaveListener;
                confirmDialog = instanceConfirmDialog;
                imagePath = instancePath;
            }

            @Override

            public final void onClick(SweetAlertDialog sweetAlertDialog) {
                // The prompt is cancelled first, so it is gone before the activity that shows it
                // finishes.
                confirmDialog.cancel();
                Intent i = new Intent(saveListener.activity.getApplicationContext(), SavePicActivity.class);
                i.putExtra("ImagePath", imagePath);
                saveListener.activity.startActivity(i);
                saveListener.activity.finish();
            }
        }
