/*
 * Static helpers that style a TextView from SharedPreferences, reading font path, color and size
 * under keys built from a prefix. For example, the prefix "title" reads "titlefont", "titlecolor"
 * and "titlesize". Fonts load through FontCache. An empty font name falls back to the bundled
 * default typeface in some helpers and leaves the current typeface in others. A null view changes
 * nothing.
 */
package quran.ui;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import androidx.core.content.res.ResourcesCompat;

/****************************************/
/*					Text Style					*/
/*****************************************/
public abstract class TextStyler {

    /**
     * Set once when the class initialises, and null when the application context reports itself
     * restricted.
     */
    public static final Typeface defaultTypeface = QuranApp.instance.isRestricted() ? null : ResourcesCompat.getFont(QuranApp.instance, R.font.qalam);

    public static void applyTextStyle(final SharedPreferences sp, final TextView textView, final String prefix) {
        final String font = sp.getString(prefix + "font", "");
        // As an int, 0xffffffff equals -1, so the default and any stored opaque white skip
        // setTextColor and the view keeps its current color.
        final int color = sp.getInt(prefix + "color", 0xffffffff);
        final int size = sp.getInt(prefix + "size", 25);

        if (textView != null) {
            if (color != -1)  textView.setTextColor(color);
            // The stored number is taken as scaled pixels, so the default gives 25sp.
            textView.setTextSize(size);
            // If FontCache cannot load the file, the null it returns is what gets passed to
            // setTypeface.
            if (!font.isEmpty()) textView.setTypeface(FontCache.loadFont(font));
            else textView.setTypeface(defaultTypeface);
        }
    }

    /**
     * Uses the fixed keys arabicfont and arabicsize with no prefix, and never touches the color.
     */
    public static void applyArabicStyle(final SharedPreferences sp, final TextView textView) {
        final String font = sp.getString("arabicfont", "");
        final int size = sp.getInt("arabicsize", 25);
        if (textView != null) {
            textView.setTextSize(size);
            if (!font.isEmpty()) textView.setTypeface(FontCache.loadFont(font));
            else textView.setTypeface(defaultTypeface);
        }
    }

    /**
     * Changes only the typeface, using the same fallback rule as applyArabicStyle.
     */
    public static void applyArabicFont(final SharedPreferences sp, final TextView textView) {
        final String font = sp.getString("arabicfont", "");
        if (textView != null) {
            if (!font.isEmpty())
                textView.setTypeface(FontCache.loadFont(font));
            else
                textView.setTypeface(defaultTypeface);
        }
    }

    /**
     * Same as applyTextStyle, except that an empty font name leaves the view's current typeface
     * instead of applying the default.
     */
    public static void applyTextStyleStrict(final SharedPreferences sp, final TextView textView, final String prefix) {
        final String font = sp.getString(prefix + "font", "");
        final int color = sp.getInt(prefix + "color", 0xffffffff);
        final int size = sp.getInt(prefix + "size", 25);

        if (textView != null) {
            if (color != -1) textView.setTextColor(color);
            textView.setTextSize(size);
            if (!font.isEmpty()) textView.setTypeface(FontCache.loadFont(font));
        }
    }

    /**
     * Sets size and, when one is stored, the font. Color is left alone and there is no default
     * typeface fallback.
     */
    public static void applyTextSize(final SharedPreferences sp, final TextView textView, final String prefix) {
        final String font = sp.getString(prefix + "font", "");
        final int size = sp.getInt(prefix + "size", 25);
        if (textView != null) {
            textView.setTextSize(size);
            if (!font.isEmpty()) textView.setTypeface(FontCache.loadFont(font));
        }
    }
}
