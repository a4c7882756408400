/*
 * Font-request callback bound to one CutEditorActivity. On success it records the typeface on the
 * activity, points the activity's textSticker at a fresh sticker and adds that sticker to
 * stickerView. overlayText and AppStyle.accentColor are read only when the typeface arrives, so
 * they must be set before the request completes.
 */
package com.altelor.photoframes.lighthouse;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.FontsContractCompat;
import android.text.Layout;
import android.widget.Toast;

import com.xiaopo.flying.sticker.TextSticker;

/**
 * Builds a new centred text sticker from overlayText and AppStyle.accentColor once the requested
 * font is available. Every text result adds another sticker.
 */
final class CutFontCallback extends FontsContractCompat.FontRequestCallback {

	private CutEditorActivity activity;

    CutFontCallback(CutEditorActivity activity)
    {
    	this.activity = activity;
    }
    
    @Override
    public void onTypefaceRetrieved(Typeface typeface)
    {
      // Earlier stickers stay in stickerView with their own text. Only the textSticker field moves
      // to the newest one, so code reading that field sees just the last sticker.
      activity.typeface = typeface;
      activity.textSticker = new TextSticker(activity);
      activity.textSticker.setDrawable(
          ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.sticker_transparent_background));
      activity.textSticker.setText(activity.overlayText);
      activity.textSticker.setTypeface(activity.typeface);
      activity.textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
      
      activity.textSticker.setTextColor(AppStyle.accentColor);
      // Resized after the text and typeface are set, since both affect the measured size.
      activity.textSticker.resizeText();
      
      activity.stickerView.addSticker(activity.textSticker);
    }

    @Override
    public void onTypefaceRequestFailed(int reason)
    {
      // On failure only a toast with the reason code is shown, and no sticker is added.
      Toast.makeText(activity, activity.getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
    }
  }
