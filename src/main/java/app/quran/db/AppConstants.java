/*
 * Shares one single-thread executor, so submitted tasks run one at a time in submission order.
 */
package app.quran.db;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class AppConstants {
    public static final Executor defaultBounds = Executors.newSingleThreadExecutor();
}
