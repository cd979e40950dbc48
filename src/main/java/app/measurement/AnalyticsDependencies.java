/*
 * Getter contract that hands out an Android Context, a Clock and instances of zzab, zzeo and zzfv,
 * so code can receive all five from one object.
 */
package app.measurement;

import android.content.Context;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzeo;
import com.google.android.gms.measurement.internal.zzfv;

public interface AnalyticsDependencies {
  Context getContext();
  zzab getAppMetadata();
  zzeo getEventStore();
  zzfv getExecutor();
  Clock getClock();
}
