/*
 * Holds one label row's views: the root, its check box, the colour view and the name text.
 */
package com.velsavel.alquranulkareem.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of label_rv_item. */
public final class LabelRvItemBinding {
    public final RelativeLayout root;
    public final CheckBox labelCheck;
    public final View labelColor;
    public final TextView labelName;

    /**
     * Values are stored as given; nothing here checks them for null.
     */
    public LabelRvItemBinding(RelativeLayout root, CheckBox labelCheck, View labelColor, TextView labelName) {
        this.root = root;
        this.labelCheck = labelCheck;
        this.labelColor = labelColor;
        this.labelName = labelName;
    }
}
