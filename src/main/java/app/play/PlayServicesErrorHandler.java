/*
 * Reacts to message code 1 by querying availability for the app context. For status codes 1, 2, 3
 * and 9, it builds a resolution PendingIntent from the Intent the availability object returns. It
 * then hands the status and that intent back to the availability object. The constructor binds to
 * the calling thread's looper, falling back to the main looper for threads without one.
 */
package app.play;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.internal.base.zaq;
import com.google.android.gms.internal.common.zzd;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows the Play Services error notification for resolvable availability problems.
 */
public final class PlayServicesErrorHandler extends zaq {
    public final GoogleApiAvailability availability;
    public final Context appContext;

    public PlayServicesErrorHandler(GoogleApiAvailability availability, Context context) {
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        // Storing the application context means the handler never references the shorter-lived
        // context it was given.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                final int gmsAvailable = GoogleApiAvailabilityLight.a;
                final int isPlayServicesAvailable = availability.b(appContext, gmsAvailable);
                final AtomicBoolean exceptionNotifier = GooglePlayServicesUtilLight.a;
                switch (isPlayServicesAvailable) {
                    case 1:
                    case 2:
                    case 3:
                    case 9:
                        final Intent intent = availability.a(isPlayServicesAvailable, appContext, "");
                        // A null intent yields a null resolution that is still passed on;
                        // FLAG_UPDATE_CURRENT with request code 0 makes later equal intents update
                        // the existing PendingIntent rather than create another.
                        final PendingIntent resolution = intent == null ? null : PendingIntent.getActivity(
                                appContext, 0, intent,zzd.a | PendingIntent.FLAG_UPDATE_CURRENT);
                        availability.g(appContext, isPlayServicesAvailable, resolution);
                    default:
        }   }
    }
}
