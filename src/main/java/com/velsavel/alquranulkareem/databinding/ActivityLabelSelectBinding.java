/*
 * Holds the label-select screen's root frame and the RecyclerView that lists labels, passed in by
 * whoever builds it.
 */
package com.velsavel.alquranulkareem.databinding;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/** The views of activity_label_select. */
public final class ActivityLabelSelectBinding {
    public final FrameLayout root;
    public final RecyclerView labelsRv;

    public ActivityLabelSelectBinding(FrameLayout root, RecyclerView labelsRv) {
        this.root = root;
        this.labelsRv = labelsRv;
    }
}
