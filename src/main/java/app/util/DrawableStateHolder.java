/*
 * Holds the drawing state that StateShapeDrawable instances are built from: a shape, its
 * appearance provider, four tint lists and a tint mode, bounds, scale, alpha, shadow offset and
 * radius, padding, elevation and paint style. newDrawable wraps this holder in a new drawable
 * flagged dirty. The copy constructor yields a separate holder that shares every reference except
 * bounds.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableStateHolder extends Drawable.ConstantState {
    public ShapeModel shape;
    public appearance.AppearanceProvider shapeAppearance;

    @Override
    public android.graphics.drawable.Drawable newDrawable() {
        StateShapeDrawable d = new StateShapeDrawable(this);
        d.stateDirty = true;
        return d;
    }

    /**
     * Starts from neutral values: unit scale, full alpha 255, no shadow or padding,
     * FILL_AND_STROKE style and no appearance provider. Tints and bounds stay null from their
     * field initializers, and elevation stays 0.
     */
    public DrawableStateHolder(ShapeModel shape) {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.alpha = 255;
        this.shadowDx = 0.0f;
        this.shadowDy = 0.0f;
        this.shadowRadius = 0.0f;
        this.padLeft = 0;
        this.padTop = 0;
        this.padRight = 0;
        this.padBottom = 0;
        this.mutated = false;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shape = shape;
        this.shapeAppearance = null;
    }

    public float elevation;
    public ColorStateList tint = null;
    public ColorStateList backgroundTint = null;
    public ColorStateList strokeTint = null;
    public ColorStateList overlayTint = null;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public Rect bounds = null;
    public float scaleX;
    public float scaleY;
    public int alpha;
    public float shadowDx;
    public float shadowDy;
    public float shadowRadius;
    public int padLeft;
    public int padTop;
    public int padRight;
    public int padBottom;
    public boolean mutated;
    public Paint.Style paintStyle;

    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration kinds that this state changes with.
        return 0;
    }

    public DrawableStateHolder(DrawableStateHolder orig) {

        // The defaults are set first and then each one is overwritten from orig, so the copy ends
        // with orig's values.
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.alpha = 255;
        this.shadowDx = 0.0f;
        this.shadowDy = 0.0f;
        this.shadowRadius = 0.0f;
        this.padLeft = 0;
        this.padTop = 0;
        this.padRight = 0;
        this.padBottom = 0;
        this.mutated = false;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;


        // Shape, appearance and tint lists are shared by reference with orig, not duplicated.
        this.shape = orig.shape;
        this.shapeAppearance = orig.shapeAppearance;
        this.elevation = orig.elevation;
        this.tint = orig.tint;
        this.backgroundTint = orig.backgroundTint;
        this.tintMode = orig.tintMode;
        this.overlayTint = orig.overlayTint;
        this.alpha = orig.alpha;
        this.scaleX = orig.scaleX;
        this.padRight = orig.padRight;
        this.padLeft = orig.padLeft;
        this.mutated = orig.mutated;
        this.scaleY = orig.scaleY;
        this.shadowDx = orig.shadowDx;
        this.shadowDy = orig.shadowDy;
        this.shadowRadius = orig.shadowRadius;
        this.padTop = orig.padTop;
        this.padBottom = orig.padBottom;
        this.strokeTint = orig.strokeTint;
        this.paintStyle = orig.paintStyle;


        // Bounds get their own Rect, so changing one holder's bounds leaves the other's untouched,
        // and a null bounds stays null.
        if (orig.bounds != null) {
            this.bounds = new Rect(orig.bounds);
        }

    }
}
