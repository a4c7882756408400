/*
 * Holds a required name and four optional attributes that stay null; getName is their only
 * accessor.
 */
package com.altelor.photoframes.lighthouse;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

final class LayoutAttributes {
    @Nullable
    private Float weight = null;
    @Nullable
    private Integer maxLines = null;
    @Nullable
    private Float ratio = null;
    @Nullable
    private Boolean enabled = null;

    @NonNull
    private String name;

    LayoutAttributes(@NonNull String name) {
        this.name = name;
    }

    final String getName() {
        return name;
    }
}
