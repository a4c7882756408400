package com.altelor.photoframes.lighthouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** Types the words, picks the font and the colour swatch, and taps Done. */
    static void enter(TextActivity text, String words, int font, int color) {
        ((EditText) text.findViewById(R.id.txtInput)).setText(words);
        ((Spinner) text.findViewById(R.id.spinnerFont)).setSelection(font);
        ((ViewGroup) text.findViewById(R.id.llColors)).getChildAt(color).performClick();
        text.findViewById(R.id.btnDone).performClick();
    }
}
