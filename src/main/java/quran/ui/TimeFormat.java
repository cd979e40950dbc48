/*
 * Formats milliseconds as h:m:ss, or m:ss under one hour, and scales a duration by a percentage in
 * whole seconds.
 */
package quran.ui;

public final class TimeFormat
{
    public static String formatDuration(long millis)
    {
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) (millis % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((millis % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        return (hours > 0 ? hours + ":" : "")
                + minutes + ":"
                + (seconds < 10 ? "0" : "") + seconds;
    }

    public static int percentOf(int percent, int milli)
    {
        int seconds = milli / 1000;
        // Whole seconds are kept before scaling: percentOf(50, 61999) takes 61 seconds, gives
        // 30.5, truncates to 30 and returns 30000.
        int result = (int) ((percent / 100.0) * seconds);
        return result * 1000;
    }
}
