/*
 * Wraps one callback delivery as a Runnable so it can be handed to an executor; run passes the
 * stored position and argument to LoadCallback.onResult.
 */
package assets.loader;

import java.io.Serializable;

public final class DeferredCall implements Runnable {
    public final Object target;
    public final int kind;
    public final int position;
    public final Object argument;

    /**
     * The fourth argument becomes kind and the second becomes position, so dispatch's call
     * (loader, status, result, 0) gives kind 0 and position equal to status.
     */
    public DeferredCall(Object target, int kind, Serializable argument, int position) {
        this.kind = position;
        this.target = target;
        this.position = kind;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        int position = this.position;
        Object target = this.target;
        // kind 0: the target is a loader whose callback gets the result; otherwise the target is the callback
        switch (kind) {
            case 0:
                ((AssetFileLoader) target).callback.onResult(position, argument);
                return;
            default:
                ((LoadCallback) target).onResult(position, argument);
                return;
        }
    }
}
