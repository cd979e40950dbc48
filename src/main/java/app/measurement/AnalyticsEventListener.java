/*
 * Callback that receives an event name string with its Bundle of parameters.
 */
package app.measurement;

import android.os.Bundle;

public interface AnalyticsEventListener {
  void onEvent(String event, Bundle params);
}
