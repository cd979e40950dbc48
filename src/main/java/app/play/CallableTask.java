package app.play;

import com.google.android.gms.common.zze;

import java.util.concurrent.Callable;

/**
 * Result whose {@link #execute()} runs the given callable and rethrows its failure.
 */
public final class CallableTask extends TaskResult {

    public final Callable callable;

    public CallableTask(zze callable) {
        super(false, null, null);
        this.callable = callable;
    }

    @Override public final void execute() {
        try { String callResult = (String) callable.call(); }
        catch (Exception e) { throw new RuntimeException(e); }
    }
}
