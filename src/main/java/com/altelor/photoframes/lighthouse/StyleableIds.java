/*
 * Shares five fixed integer ids through one public array.
 */
package com.altelor.photoframes.lighthouse;

public final class StyleableIds {
    public static final int[] attributeIds = new int[] {
        2130968646,
        2130968647,
        2130968652,
        2130968862,
        2130968864
    };
}
