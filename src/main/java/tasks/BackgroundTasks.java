/*
 * Runs the given block on the given executor, with no handling of its own.
 */
package tasks;

import java.util.concurrent.Executor;

public final class BackgroundTasks {
    public static void start(Executor scope, Runnable block) {
        scope.execute(block);
    }
}
