/*
 * Backs a Gallery with one white, padded TextView per font name, in the array's own order.
 */
package com.altelor.photoframes.lighthouse;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

/**
 * One gallery item per font family name, so a gallery position is the font's index.
 */
public final class TextListAdapter extends BaseAdapter {
    private Context context;
    private String[] fontNames;

    public TextListAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    public final int getCount() {
        return fontNames.length;
    }

    public final Object getItem(int position) {
        return fontNames[position];
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored, so nothing is
        // recycled. Its padding values are raw pixels, not density-scaled.
        TextView item = new TextView(context);
        item.setText(fontNames[position]);
        item.setTextColor(Color.WHITE);
        item.setPadding(24, 16, 24, 16);
        // Gallery.LayoutParams, so the item sizes to its text inside a Gallery parent.
        item.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
        return item;
    }
}
