// Stand-in for the colour picker library's ColorPickerClickListener, written from this app's calls:
// the positive button's listener, given the picked colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
