/*
 * Appends two strings to the builder and returns all its text, earlier contents included.
 */
package paths;

public final class PathUtils {
    public static String appendPath(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
