package app.quran.db;

public abstract class AppConstants {
    public static final common.IntPair defaultBounds = new common.IntPair(26, 0);
}
