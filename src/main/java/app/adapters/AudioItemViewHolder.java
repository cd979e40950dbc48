/*
 * Holds a list row's title, subtitle and icon views.
 */
package app.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class AudioItemViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
}
