/*
 * Wraps the Notification.MessagingStyle constructor and passes the user name to it unchanged.
 */
package unnamed;

import android.app.Notification;

public final class MessagingStyleFactory {
  public static Notification.MessagingStyle newMessagingStyle(CharSequence userName) {
    return new Notification.MessagingStyle(userName);
  }
}
