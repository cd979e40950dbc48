/*
 * Joins text, a number and text: ("Sura ", 2, ":") gives "Sura 2:".
 */
package util;

public final class PaddingUtils {
    public static String concat(String before, int number, String after) {
        return before + number + after;
    }
}
