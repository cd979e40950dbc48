/*
 * Builds Typeface objects from font resources or content-provider font files with the FontFamily
 * and Typeface.CustomFallbackBuilder classes of API 29 and later. Each family-based method loads
 * every font it can into one FontFamily, skipping entries that fail with IOException, then picks
 * the member closest to the requested style with findClosestFont and builds a typeface with that
 * member's style. Null means nothing could be loaded or a build step failed. The stream-based and
 * best-match methods always throw.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import fontprovider.FontFileInfo;
import fontresource.FontFamilyEntry;
import fontresource.FontFileEntry;
import typeface.FontProviderBase;

import java.io.IOException;
import java.io.InputStream;

public final class FontTypefaceProvider extends FontProviderBase {
    /**
     * In style, the 1 bit asks for bold (weight 700, else 400) and the 2 bit for italic (slant 1,
     * else 0); style 3 asks for 700 italic. The first font wins ties, since only a strictly
     * smaller distance replaces it.
     */
    public static Font findClosestFont(FontFamily fontFamily, int style) {
        FontStyle fontStyle = new FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0);
        Font font = fontFamily.getFont(0);

        int styleDistance = FontTypefaceProvider.styleDistance(fontStyle, font.getStyle());

        for (int index = 1; index < fontFamily.getSize(); ++index) {
            Font font2 = fontFamily.getFont(index);
            int styleDistance2 = FontTypefaceProvider.styleDistance(fontStyle, font2.getStyle());
            if (styleDistance2 < styleDistance) {
                styleDistance = styleDistance2;
                font = font2;
            }
        }

        return font;
    }

    /**
     * Distance is the weight gap in hundreds plus 2 for a slant mismatch: 400 upright against 700
     * italic gives 3 + 2 = 5; integer division drops gaps under 100.
     */
    public static int styleDistance(FontStyle fontStyle, FontStyle fontStyle2) {
        int weight = Math.abs(fontStyle.getWeight() - fontStyle2.getWeight()) / 100;
        int slant = fontStyle.getSlant() == fontStyle2.getSlant() ? 0 : 2;
        return weight + slant;
    }

    @Override
    public final Typeface createFromFamilyEntry(Context context, FontFamilyEntry familyEntry, Resources resources, int style) {
        try {
            FontFamily.Builder builder = null;
            // Entries are added in order, and the first one that loads seeds the family builder.
            for (FontFileEntry entry : familyEntry.entries) {
                Font font;

                try {
                    font = new Font.Builder(resources, entry.resourceId)
                            .setWeight(entry.weight)
                            .setSlant(entry.italic ? 1 : 0)
                            .setTtcIndex(entry.ttcIndex)
                            .setFontVariationSettings(entry.variationSettings)
                            .build();
                } catch (IOException e) {
                    // An entry that fails to load is skipped instead of failing the whole family.
                    continue;
                }

                if (builder == null) {
                    builder = new FontFamily.Builder(font);
                } else {
                    builder.addFont(font);
                }
            }

            // No entry loaded, so there is no family to build.
            if (builder == null) {
                return null;
            }

            FontFamily fontFamily = builder.build();
            Font font2 = FontTypefaceProvider.findClosestFont(fontFamily, style);

            return new Typeface.CustomFallbackBuilder(fontFamily)
                    .setStyle(font2.getStyle())
                    .build();

        } catch (Exception e) {
            // Any other failure, such as building the family or typeface, yields null instead of
            // propagating.
            return null;
        }
    }

    @Override
    public final Typeface createFromFontInfo(Context context, FontFileInfo[] fontFileArr, int style) {
        ContentResolver contentResolver = context.getContentResolver();

        try {
            FontFamily.Builder builder = null;
            for (FontFileInfo fontFile : fontFileArr) {
                try {
                    // Each file is opened by URI in read mode from a content provider; a null
                    // descriptor skips that file.
                    ParcelFileDescriptor fd = contentResolver.openFileDescriptor(fontFile.uri, "r", null);

                    if (fd == null) {
                        continue;
                    }

                    try {
                        Font font = new Font.Builder(fd)
                                .setWeight(fontFile.weight)
                                .setSlant(fontFile.italic ? 1 : 0)
                                .setTtcIndex(fontFile.ttcIndex)
                                .build();

                        if (builder == null) {
                            builder = new FontFamily.Builder(font);
                        } else {
                            builder.addFont(font);
                        }
                    } catch (Throwable error) {
                        // On failure the descriptor is closed before rethrowing, and a close
                        // failure is attached as suppressed so the first error is kept.
                        try {
                            fd.close();
                        } catch (Throwable suppressed) {
                            error.addSuppressed(suppressed);
                        }

                        throw error;
                    }

                    // The descriptor is closed once its font has been added.
                    fd.close();
                } catch (IOException e) {
                    continue;
                }
            }

            if (builder == null) {
                return null;
            }

            FontFamily fontFamily = builder.build();
            Font font2 = FontTypefaceProvider.findClosestFont(fontFamily, style);

            return new Typeface.CustomFallbackBuilder(fontFamily)
                    .setStyle(font2.getStyle())
                    .build();

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final Typeface createFromInputStream(Context context, InputStream inputStream) {
        // Always throws; typefaces are built only through the family-based methods.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromResourceFile(Context context, Resources resources, int resourceId, String str, int style) {
        try {
            // A single resource becomes a one-font family and the typeface takes that font's own
            // style, so the style argument plays no part.
            Font font = new Font.Builder(resources, resourceId).build();
            FontFamily fontFamily = new FontFamily.Builder(font).build();

            return new Typeface.CustomFallbackBuilder(fontFamily)
                    .setStyle(font.getStyle())
                    .build();

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final FontFileInfo findBestInfo(int style, FontFileInfo[] fontFileArr) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    /**
     * The int goes unchanged to FontProviderBase.
     */
    public FontTypefaceProvider(int i) {
        super(i);
    }
}
