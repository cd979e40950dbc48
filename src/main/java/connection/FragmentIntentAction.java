/*
 * Starts an intent for a result from a LifecycleFragment with request code 2 when the inherited
 * hook a() runs, and skips it when the intent is null, matching ActivityResultIntentAction.
 */
package connection;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.google.android.gms.common.internal.zag;

public final class FragmentIntentAction extends zag {

    public final Intent intent;
    public final LifecycleFragment fragment;

    public FragmentIntentAction(final Intent intent, final LifecycleFragment fragment) {
        this.intent = intent;
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        if (this.intent != null) {
            this.fragment.startActivityForResult(this.intent, 2);
        }
    }
}
