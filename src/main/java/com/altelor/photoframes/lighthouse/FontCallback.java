/*
 * Receives the result of a downloadable-font request that PhotoEditorActivity starts, and writes
 * straight into that activity's fields. On success it stores the typeface and builds a centred
 * text sticker in AppStyle.accentColor. On failure it shows a toast with the reason code.
 */
package com.altelor.photoframes.lighthouse;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.FontsContractCompat;
import android.text.Layout;
import android.widget.Toast;

import com.xiaopo.flying.sticker.TextSticker;

/**
 * Adds the entered text as a sticker once its downloadable font has been retrieved.
 */
final class FontCallback extends FontsContractCompat.FontRequestCallback {
    private PhotoEditorActivity activity;

    FontCallback(PhotoEditorActivity instancePhotoEditorActivity) {
        activity = instancePhotoEditorActivity;
    }

    @Override
    public final void onTypefaceRetrieved(Typeface typeface) {
        // overlayText and AppStyle.accentColor must already be set, as onActivityResult does
        // before it requests the font. Each success adds a new sticker, so repeated requests add
        // several.
        activity.typeface = typeface;
            activity.textSticker = new TextSticker(activity);
            activity.textSticker.setDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.sticker_transparent_background));
            activity.textSticker.setText(activity.overlayText);
            activity.textSticker.setTypeface(activity.typeface);
            activity.textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            activity.textSticker.setTextColor(AppStyle.accentColor);
            activity.textSticker.resizeText();
            activity.stickerView.addSticker(activity.textSticker);

    }

    @Override
    public final void onTypefaceRequestFailed(int reason) {
        // Called when the font request fails.
        Toast.makeText(activity, activity.getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
    }
}
