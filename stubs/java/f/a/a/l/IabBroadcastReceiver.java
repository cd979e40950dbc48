package f.a.a.l;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the billing helper's receiver of the store's "purchases updated" broadcast. */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface Listener {
        void receivedBroadcast();
    }

    private final Listener listener;

    public IabBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) listener.receivedBroadcast();
    }
}
