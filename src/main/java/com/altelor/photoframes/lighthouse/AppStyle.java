/*
 * Static fields only, so each assignment replaces the value for every reader until it is set
 * again.
 */
package com.altelor.photoframes.lighthouse;

import android.graphics.Shader;

/**
 * Text style shared between the text result of an editor and its font callback: the font index,
 * the text colour and the text shader.
 */
public final class AppStyle {
    public static int style;
    public static int accentColor;
    public static Shader shader;
}
