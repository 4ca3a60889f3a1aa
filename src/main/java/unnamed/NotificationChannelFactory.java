/*
 * Creates a NotificationChannel from an id, a user-visible name and an importance level.
 */
package unnamed;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
  public static NotificationChannel create(String id, CharSequence charSequence, int importance) {
    return new NotificationChannel(id, charSequence, importance);
  }
}
