/*
 * Always throws IllegalStateException whose message is message followed by
 * String.valueOf(valueToAppend).
 */
package unnamed;

public final class IllegalStateMessageThrower {
  public static void throwIllegalStateMessage(String message, Object valueToAppend) {
    StringBuilder messageBuilder = new StringBuilder(message);
    messageBuilder.append(valueToAppend);
    throw new IllegalStateException(messageBuilder.toString());
  }
}
