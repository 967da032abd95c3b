/*
 * Builds the "random_thought" notification channel at default importance, which takes effect once
 * it is registered with NotificationManager.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelFactory {

  public static NotificationChannel createChannel() {
    return new NotificationChannel("random_thought", "Random thought", NotificationManager.IMPORTANCE_DEFAULT);
  }
}
