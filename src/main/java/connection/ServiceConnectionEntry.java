/*
 * Holds the binding for one key and passes platform connection callbacks on to every client
 * connection registered with it. bindService sets state 3 and binds through the supervisor's
 * tracker, and on success it arms a bind-timeout message. onServiceConnected and
 * onServiceDisconnected clear that timeout, store the binder and component, notify each client,
 * and then set state 1 or 2. Clients and state are changed under the supervisor's connections
 * lock.
 */
package connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import com.google.android.gms.common.internal.zzo;
import com.google.android.gms.common.internal.zzt;
import com.google.android.gms.internal.common.zzi;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ServiceConnectionEntry implements ServiceConnection, zzt {

    public final zzo key;

    public final HashMap connections;
    public final ConnectionSupervisor supervisor;

    /**
     * Starts at 2, is 3 while a bind is pending, and becomes 1 after connecting;
     * ConnectionSupervisor.d and ServiceMessageHandler branch on it.
     */
    public int state;

    public IBinder binder;
    public ComponentName componentName;
    /**
     * Result of the last bind call, which the idle unbind in ServiceMessageHandler clears.
     */
    public boolean bound;

    public ServiceConnectionEntry(final ConnectionSupervisor supervisor, final zzo key) {
        this.supervisor = supervisor;
        this.key = key;
        this.connections = new HashMap();
        this.state = 2;
    }

    public final void bindService(final String serviceName, final Executor executor) {
        this.state = 3;
        // The current VM policy is saved and, on API level S and above, relaxed to permit unsafe
        // intent launches for the bind; the finally block restores it even if binding throws.
        final StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(vmPolicy)
                    .permitUnsafeIntentLaunch()
                    .build());
        }
        try {
            final Context context = this.supervisor.context;
            this.bound = this.supervisor.tracker.d(context, serviceName,
                    this.key.a(context), this, 4225, executor);
            if (this.bound) {
                // Treat the binding as failed if it does not connect in time
                final Message message = this.supervisor.handler.obtainMessage(1, this.key);
                this.supervisor.handler.sendMessageDelayed(message, this.supervisor.bindTimeoutMs);
            } else {
                // A failed bind returns to state 2 and still unbinds through the tracker, and an
                // IllegalArgumentException from that unbind is ignored.
                this.state = 2;
                try {
                    this.supervisor.tracker.c(this.supervisor.context, this);
                } catch (final IllegalArgumentException ex) {}
            }
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    @Override
    public final void onBindingDied(final ComponentName componentName) {
        // A dead binding is handled like a disconnect, so clients are told and state returns to 2.
        this.onServiceDisconnected(componentName);
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        synchronized (this.supervisor.connections) {
            // Drops the pending bind-timeout message for this key, so it does not stay queued once
            // the service has connected.
            this.supervisor.handler.removeMessages(1, this.key);
            this.binder = binder;
            this.componentName = componentName;
            for (final ServiceConnection serviceConnection : (Collection<ServiceConnection>) this.connections.values()) {
                serviceConnection.onServiceConnected(componentName, binder);
            }
            // State becomes 1 only after every client has been notified; d cannot add a client in
            // between because it takes the same lock.
            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        synchronized (this.supervisor.connections) {
            this.supervisor.handler.removeMessages(1, this.key);
            this.binder = null;
            this.componentName = componentName;
            for (final ServiceConnection serviceConnection : (Collection<ServiceConnection>) this.connections.values()) {
                serviceConnection.onServiceDisconnected(componentName);
            }
            this.state = 2;
        }
    }
}
