/*
 * Creates a NotificationChannelGroup from an id and a user-visible name.
 */
package unnamed;

import android.app.NotificationChannelGroup;

public final class NotificationChannelGroupFactory {
  public static NotificationChannelGroup create(String id, CharSequence charSequence) {
    return new NotificationChannelGroup(id, charSequence);
  }
}
