/*
 * Handler callback whose mode is chosen by the constructor. Mode 0 serves ConnectionSupervisor:
 * message 0 unbinds an idle entry and message 1 fails a bind that is still pending. Mode 1 serves
 * RecordQueue, where message 0 cancels a timed-out record. Each branch locks its target's own lock
 * before touching shared state, and it returns true only for the messages it handles.
 */
package connection;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzo;

import queue.QueueRecord;
import queue.RecordQueue;

public final class ServiceMessageHandler implements Handler.Callback {

    /**
     * 0 for a ConnectionSupervisor target and 1 for a RecordQueue target; it decides how target is
     * cast in handleMessage.
     */
    public final int mode;
    public final Object target;

    public ServiceMessageHandler(ConnectionSupervisor target) {
        mode = 0;
        this.target = target;
    }

    private final boolean processMessage(Message message) {
        switch (message.what) {
            case 0:
                // Unbind a connection that has no clients left
                synchronized (((ConnectionSupervisor) this.target).connections) {
                    final zzo key = (zzo) message.obj;
                    final ServiceConnectionEntry entry = (ServiceConnectionEntry) ((ConnectionSupervisor) this.target).connections.get(key);
                    // The entry is dropped only if it is still empty, because a connection added
                    // after the message was posted keeps it in use.
                    if (entry != null && entry.connections.isEmpty()) {
                        // A bound entry has its timeout cancelled, is unbound through the tracker
                        // and has its state reset before it leaves the map; an entry whose bind
                        // failed is just removed.
                        if (entry.bound) {
                            final zzo key2 = entry.key;
                            entry.supervisor.handler.removeMessages(1, key2);
                            final ConnectionSupervisor supervisor = entry.supervisor;
                            supervisor.tracker.c(supervisor.context, entry);
                            entry.bound = false;
                            entry.state = 2;
                        }
                        ((ConnectionSupervisor) this.target).connections.remove(key);
                    }
                    return true;
                }
            case 1:
                // Binding timed out while still connecting
                synchronized (((ConnectionSupervisor) this.target).connections) {
                    final zzo key = (zzo) message.obj;
                    final ServiceConnectionEntry entry = (ServiceConnectionEntry) ((ConnectionSupervisor) this.target).connections.get(key);
                    // Acts only while the entry is still in state 3, because a connect or
                    // disconnect in the meantime has already moved it on.
                    if (entry != null && entry.state == 3) {
                        String.valueOf(key);
                        new Exception();
                        ComponentName componentName = entry.componentName;
                        if (componentName == null) {
                            componentName = null;
                        }
                        if (componentName == null) {
                            String packageName = key.b;
                            Preconditions.i(packageName);
                            componentName = new ComponentName(packageName, "unknown");
                        }
                        // The timeout reaches clients as a disconnect, which also sets the entry's
                        // state back to 2.
                        entry.onServiceDisconnected(componentName);
                    }
                    return true;
                }
        }
        return false;
    }

    public ServiceMessageHandler(RecordQueue target) {
        mode = 1;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {

        switch (this.mode) {
            case 0:
                return this.processMessage(message);
            default:
                boolean z;
                // Mode 1 handles only message 0.
                if (message.what != 0) {
                    z = false;
                } else {
                    // Timeout of a queued record
                    RecordQueue callback = (RecordQueue) this.target;
                    QueueRecord request = (QueueRecord) message.obj;
                    Object lock;
                    lock = callback.lock;
                    synchronized (lock) {
                        // Cancels the record only if it is still current or next in the queue; a
                        // record that has already finished or been replaced is left alone.
                        if (callback.current == request || callback.next == request) {
                            callback.cancel(request, 2);
                        }
                        // The message counts as handled even when nothing was cancelled.
                        z = true;
                    }
                }
                return z;
        }
    }
}
