/*
 * Wraps an activity and an intent so that the inherited hook a() starts the intent for a result
 * with the fixed request code 2, and does nothing when the intent is null.
 */
package connection;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.internal.zag;

public final class ActivityResultIntentAction extends zag {

    public final Intent intent;
    public final Activity activity;
    public final int    requestCode;

    public ActivityResultIntentAction(final Activity activity, final Intent intent) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = 2;
    }

    @Override
    public final void a() {
        if (this.intent != null) {
            this.activity.startActivityForResult(this.intent, this.requestCode);
        }
    }
}
