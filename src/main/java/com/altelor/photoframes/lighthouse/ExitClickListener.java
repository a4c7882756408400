/*
 * Closes the editor when the Not now button of the saved-image prompt is pressed, reaching the
 * activity through the SaveClickListener that built that prompt.
 */
package com.altelor.photoframes.lighthouse;

import cn.pedant.SweetAlert.SweetAlertDialog;

final class ExitClickListener implements SweetAlertDialog.OnSweetClickListener {
            private SaveClickListener saveListener;

            ExitClickListener(SaveClickListener instanceSaveListener) {
                saveListener = instanceSaveListener;
            }

            @Override

            public final void onClick(SweetAlertDialog sweetAlertDialog) {
                saveListener.activity.finish();
            }
        }
