/*
 * Loads typefaces from file paths and keeps each one in a shared static map keyed by path, so
 * later requests reuse it.
 */
package quran.ui;

import android.graphics.Typeface;

import java.util.HashMap;

public abstract class FontCache {
  public static final HashMap<String, Typeface> cache = new HashMap<>();
  public static Typeface loadFont(String absPath) {
    Typeface font = cache.get(absPath);
    if (font != null) {
      return font;
    }
    try {
      font = Typeface.createFromFile(absPath);
    } catch (Exception e) {
      // A failed load is not cached, so the same path is tried again on the next call.
      return null;
    }
    cache.put(absPath, font);
    return font;
  }
}
