/*
 * Turns a stored error code and extras bundle into a ConnectionResult when the inherited hook a()
 * runs. Subclasses decide through isReady whether a zero code needs no result, and they receive
 * every other outcome through deliverResult.
 */
package connection;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.zzc;

public abstract class ConnectionResultCallback extends zzc {

    public final BaseGmsClient client;

    public final int errorCode;

    public final Bundle extras;

    public ConnectionResultCallback(final BaseGmsClient client, final int errorCode, final Bundle extras) {
        super(client, Boolean.TRUE);
        this.client = client;
        this.errorCode = errorCode;
        this.extras = extras;
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a() {
        ConnectionResult result;

        // Nothing is delivered only when the code is zero and the subclass reports ready.
        if (this.errorCode == 0 && this.isReady()) {
            return;
        }

        this.client.D(1, null);
        if (this.errorCode == 0) {
            // A zero code with a subclass that is not ready is still reported, as code 8 with no
            // PendingIntent.
            result = new ConnectionResult(8, null);
        } else if (this.extras != null) {
            // The PendingIntent is read from the extras under the key pendingIntent, so a missing
            // key yields a result with a null PendingIntent.
            final PendingIntent pendingIntent = this.extras.getParcelable("pendingIntent");
            result = new ConnectionResult(this.errorCode, pendingIntent);
        } else {
            result = new ConnectionResult(this.errorCode, null);
        }
        this.deliverResult(result);
    }

    public abstract boolean isReady();

    public abstract void deliverResult(ConnectionResult p0);
}
