/*
 * On connect, reports BILLING_UNAVAILABLE and keeps no service, where the library helper binds the
 * billing interface.
 */
package f.a.a.l;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Stand-in for the billing helper's service connection: whatever answers, billing is unavailable. */
public class IabServiceConnection implements ServiceConnection {
    private final IabHelper helper;
    private final IabHelper.OnIabSetupFinishedListener listener;

    public IabServiceConnection(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        helper.mService = null;
        listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_UNAVAILABLE, "Billing service unavailable"));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.mService = null;
    }
}
