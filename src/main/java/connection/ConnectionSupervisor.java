/*
 * Shares one service binding per key among several client connections. d registers a connection
 * under its key. On first use it creates and binds a ServiceConnectionEntry; later it replays the
 * entry's current state to the newcomer. c removes a connection and, once none remain, posts a
 * delayed message 0 so that ServiceMessageHandler unbinds after idleTimeoutMs. The connections map
 * is guarded by synchronizing on itself, and the entries and the handler take the same lock.
 */
package connection;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.internal.GmsClientSupervisor;
import com.google.android.gms.common.internal.zze;
import com.google.android.gms.common.internal.zzo;
import com.google.android.gms.common.stats.ConnectionTracker;
import com.google.android.gms.internal.common.zzi;

import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ConnectionSupervisor extends GmsClientSupervisor {

    public final Context context;

    /**
     * Handler on the looper given to the constructor; it carries idle-unbind messages (what 0) and
     * bind-timeout messages (what 1), each with the connection key as its object.
     */
    public volatile zzi handler;

    /**
     * Fallback executor that d uses when the caller passes null; the constructor leaves it null.
     */
    public volatile Executor executor;

    /**
     * Maps each key to its ServiceConnectionEntry, and serves as the lock for all binding state.
     */
    public final HashMap connections;

    public final ConnectionTracker tracker;
    // Delay before an unused connection is unbound
    public final long idleTimeoutMs;
    // Time a binding may take before it is treated as disconnected
    public final long bindTimeoutMs;

    public ConnectionSupervisor(final Context context, final Looper looper) {
        this.connections = new HashMap();
        final ServiceMessageHandler callback = new ServiceMessageHandler(this);
        this.context = context.getApplicationContext();
        final zzi newHandler = new zzi(looper, callback);
        Looper.getMainLooper();
        this.handler = newHandler;
        this.tracker = ConnectionTracker.getInstance();
        this.idleTimeoutMs = 5000L;
        this.bindTimeoutMs = 300000L;
        this.executor = null;
    }

    @Override
    public final boolean d(final zzo key, final zze connection, final String s, final Executor executor2) {
        synchronized (this.connections) {
            ServiceConnectionEntry entry = (ServiceConnectionEntry) this.connections.get(key);
            Executor executor = executor2;
            if (executor2 == null) {
                executor = this.executor;
            }
            // On first registration the connection is added before binding, and the entry is
            // stored whatever the bind returns, so later calls for the key reuse it.
            if (entry == null) {
                entry = new ServiceConnectionEntry(this, key);
                entry.connections.put(connection, connection);
                entry.bindService(s, executor);
                this.connections.put(key, entry);
            } else {
                // The entry gains a client again, so any pending idle unbind for this key is
                // cancelled.
                this.handler.removeMessages(0, key);
                if (entry.connections.containsKey(connection)) {
                    throw new IllegalStateException("Trying to bind a GmsServiceConnection that was already connected before.  config=" + key.toString());
                }
                entry.connections.put(connection, connection);
                // In state 1 the entry is connected, so the newcomer is told at once with the
                // stored component and binder. State 2 retries the bind. State 3 needs nothing,
                // since onServiceConnected will reach every registered connection.
                switch (entry.state) {
                    case 1: {
                        connection.onServiceConnected(entry.componentName, entry.binder);
                        break;
                    }
                    case 2: {
                        entry.bindService(s, executor);
                        break;
                    }
                }
            }
            // Reports the result of the entry's last bind attempt, which for an already bound
            // entry is the earlier result.
            return entry.bound;
        }
    }

    @Override
    public final void c(final zzo key, final zze connection) {
        synchronized (this.connections) {
            final ServiceConnectionEntry serviceConnectionEntry = (ServiceConnectionEntry) this.connections.get(key);
            if (serviceConnectionEntry == null) {
                throw new IllegalStateException("Nonexistent connection status for service config: " + key.toString());
            }
            if (!serviceConnectionEntry.connections.containsKey(connection)) {
                throw new IllegalStateException("Trying to unbind a GmsServiceConnection  that was not bound before.  config=" + key.toString());
            }
            serviceConnectionEntry.connections.remove(connection);
            // The unbind is delayed rather than done at once, so a connection added again within
            // idleTimeoutMs (5000 ms) reuses the binding, because d then removes the pending
            // message.
            if (serviceConnectionEntry.connections.isEmpty()) {
                final Message obtainMessage = this.handler.obtainMessage(0, key);
                this.handler.sendMessageDelayed(obtainMessage, this.idleTimeoutMs);
            }
        }
    }
}
