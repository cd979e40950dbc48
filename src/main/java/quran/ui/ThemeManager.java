/*
 * Keeps the theme type and accent color in the "themes" preferences and applies them to an
 * activity. A constructor seeds default values on first run and calls setTheme with a style chosen
 * by type: 0 is dark, 1 is light and 2 is dark with a colored action bar. It must run before the
 * activity inflates its views for the style to take effect. applyTheme then copies the stored
 * color into the static themeColor, which the static ripple helpers read, and paints the bars and
 * background. saveTheme writes new values, and isThemeChanged compares them with what was last
 * applied.
 */
package quran.ui;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.R;
import com.balysv.materialripple.MaterialRippleLayout;

public final class ThemeManager
{
    public final SharedPreferences prefs;
    public final AppCompatActivity activity;

    /**
     * Shared by every instance and by the static helpers, and refreshed from preferences by
     * applyTheme and applyThemeFallback. Its starting value is also the first-run default written
     * to preferences.
     */
    public static int themeColor = -13312;
    /**
     * Read from preferences once, in the constructor, and used by getContrastColor and
     * isThemeChanged.
     */
    public int themeType = 2;
    /**
     * The color read by the last applyTheme or applyThemeFallback; until one of them runs it holds
     * the initial value.
     */
    public int savedColor = -13312;

    public ThemeManager(AppCompatActivity activity)
    {
        this.activity = activity;
        this.prefs = activity.getApplicationContext().getSharedPreferences("themes", 0);
        // Only themecolor is checked, but both keys get seeded; commit writes synchronously, so
        // the read below already sees them.
        if (!prefs.contains("themecolor"))
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("themecolor", themeColor);
            editor.putInt("themetype", 2);
            editor.commit();
        }
        themeType = prefs.getInt("themetype", 2);
        // A type other than 0, 1 or 2 matches no case and leaves the activity's theme unchanged.
        switch (themeType)
        {
            case 0: // Dark1
                activity.setTheme(R.style.MyTheme);
                break;
            case 1: // Light
                activity.setTheme(R.style.MyThemeLight);
                break;
            case 2: // Dark2
                activity.setTheme(R.style.MyThemeDarkAction);
        }
    }

    /**
     * Same seeding as the other constructor, but each type maps to its NoAppbar style.
     */
    public ThemeManager(AppCompatActivity activity, int type){
        this.activity = activity;
        this.prefs = activity.getApplicationContext().getSharedPreferences("themes", 0);
        if (!prefs.contains("themecolor")){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("themecolor", themeColor);
            editor.putInt("themetype", 2);
            editor.commit();
        }
        themeType = prefs.getInt("themetype", 2);
        switch (themeType)
        {
            case 0: // Dark1
                activity.setTheme(R.style.MyThemeNoAppbar);
                break;
            case 1: // Light
                activity.setTheme(R.style.MyThemeLightNoAppbar);
                break;
            case 2: // Dark2
                activity.setTheme(R.style.MyThemeDarkActionNoAppbar);
        }
    }

    /**
     * Paints the action bar, status bar and navigation bar with the stored color, and sets the
     * window background from the stored type.
     */
    public final void applyTheme(){
        try{
            themeColor = prefs.getInt("themecolor", themeColor);
            savedColor = prefs.getInt("themecolor", themeColor);
            final ColorDrawable cd = new ColorDrawable(themeColor);
            if (activity.getSupportActionBar() != null) activity.getSupportActionBar().setBackgroundDrawable(cd);
            // Only type 0 gets a black background; types 1 and 2 both get light gray.
            if (isDarkTheme())
                activity.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
            else
            activity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#eeeeee"));
            activity.getWindow().setStatusBarColor(themeColor);
            activity.getWindow().setNavigationBarColor(themeColor);
        } catch (Exception ex) {
            prefs.edit().putInt("themecolor", themeColor).commit();
            applyTheme();
        }
    }

    /**
     * Runs the same steps as applyTheme, and its failure handler recurses into this method
     * instead.
     */
    public final void applyThemeFallback() {
        try {
            themeColor = prefs.getInt("themecolor", themeColor);
            savedColor = prefs.getInt("themecolor", themeColor);
            ColorDrawable cd = new ColorDrawable(themeColor);
            if (activity.getSupportActionBar() != null) activity.getSupportActionBar().setBackgroundDrawable(cd);
            if (isDarkTheme())
                activity.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
            else
            activity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#eeeeee"));
            activity.getWindow().setStatusBarColor(themeColor);
            activity.getWindow().setNavigationBarColor(themeColor);
        } catch (Exception ex) {
            prefs.edit().putInt("themecolor", themeColor).commit();
            applyThemeFallback();
        }
    }

    /**
     * Expects the layout's first child to be an ImageView; MULTIPLY blends the contrast color into
     * the drawable's pixels.
     */
    public final void tintIcon(LinearLayout l) {
        ImageView image = (ImageView) l.getChildAt(0);
        Drawable d = image.getDrawable();
        d.setColorFilter(getContrastColor(), PorterDuff.Mode.MULTIPLY);
    }
    public final void tintText(TextView t) {
        t.setTextColor(getContrastColor());
    }

    /**
     * Returns white when type 0 uses a black color, and black when type 1 or 2 uses a white color;
     * otherwise it returns themeColor unchanged. For example, type 1 with Color.WHITE returns
     * Color.BLACK. The type comes from the field set at construction, not from preferences.
     */
    public final int getContrastColor()
    {
        int color = themeColor;
        if (themeType == 0 && themeColor == Color.BLACK) color = Color.WHITE;
        if (themeType != 0 && themeColor == Color.WHITE) color = Color.BLACK;
        return color;
    }

    /**
     * True when the stored color differs from the one last applied, or the stored type differs
     * from the one read at construction, for example after saveTheme.
     */
    public final boolean isThemeChanged()
    {
        return savedColor != prefs.getInt("themecolor", themeColor)
                || themeType != prefs.getInt("themetype", 2);
    }

    /**
     * Reads preferences on each call rather than themeType, so it reflects saves made after
     * construction.
     */
    public final boolean isDarkTheme()
    {
        return prefs.getInt("themetype", 2) == 0;
    }

    /**
     * True for types 0 and 2.
     */
    public final boolean isNotLightTheme()
    {
        return prefs.getInt("themetype", 2) != 1;
    }

    public final void saveTheme(int color, int type)
    {
        // Copies of the values also go to temptheme and tempcolor in the same file, each with its
        // own synchronous commit, before the live keys are written.
        activity.getSharedPreferences("themes", 0).edit().putInt("temptheme", type).commit();
        activity.getSharedPreferences("themes", 0).edit().putInt("tempcolor", color).commit();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("themecolor", color);
        editor.putInt("themetype", type);
        editor.commit();
    }

    /**
     * Replaces the view in its parent with a MaterialRippleLayout that holds it, keeping the
     * view's index and layout params, while the view itself fills the wrapper. With no parent, the
     * view is only placed inside the new wrapper.
     */
    public static void wrapWithRippleLayout(View view) {
        int color = themeColor;
        MaterialRippleLayout rippleLayout = new MaterialRippleLayout(view.getContext());
        rippleLayout.setRippleColor(color);
        // 51 out of 255 gives about 20 percent ripple opacity.
        int rippleAlpha = 51;
        rippleLayout.setDefaultRippleAlpha(rippleAlpha);
        rippleLayout.setRippleDelayClick(false);
        // Converts 35dp to pixels for the screen density, for example 70px at density 2.
        rippleLayout.setRippleDiameter((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, view.getContext().getResources().getDisplayMetrics()));
        rippleLayout.setRippleDuration(350);
        rippleLayout.setRippleFadeDuration(75);
        rippleLayout.setRippleHover(true);
        rippleLayout.setRipplePersistent(false);
        rippleLayout.setRippleOverlay(true);
        rippleLayout.setRippleBackground(Color.TRANSPARENT);
        rippleLayout.setRippleInAdapter(false);
        rippleLayout.setRippleRoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, view.getContext().getResources().getDisplayMetrics()));

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Parent, index and params are captured before removeView, which detaches the view from
        // its parent.
        ViewGroup parent = ((ViewGroup) view.getParent());
        // Throws instead of nesting a second wrapper around an already wrapped view.
        if (parent != null && parent instanceof MaterialRippleLayout) {
            throw new IllegalStateException("MaterialRippleLayout could not be created: parent of the view already is a MaterialRippleLayout");
        }
        int index = 0;
        if (parent != null) {
            index = parent.indexOfChild(view);
            parent.removeView(view);
        }
        rippleLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (parent != null) {
            parent.addView(rippleLayout, index, params);
        }
    }

    /**
     * Sets a ripple background with no content or mask, colored with themeColor at half its alpha.
     * For example, an opaque color with alpha 255 becomes 128, since Math.round(127.5f) is 128.
     */
    public static void applyRipple(View v) {
        int color = themeColor;
        // This initial color list is replaced by setColor on the next line.
        RippleDrawable rippleDrawable = new RippleDrawable(new ColorStateList(new int[][]{new int[]{0, 0}}, new int[]{color}), null, null);
        rippleDrawable.setColor(ColorStateList.valueOf(Color.argb(Math.round(0.5f * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color))));
        rippleDrawable.setAlpha(1);
        v.setBackground(rippleDrawable);
    }
}
