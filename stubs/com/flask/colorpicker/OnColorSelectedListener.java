// Stand-in for the colour picker library's OnColorSelectedListener, written from this app's calls:
// told the colour a touch on the ColorPickerView picked.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
