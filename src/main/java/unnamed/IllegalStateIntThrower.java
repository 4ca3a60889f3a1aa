/*
 * Always throws IllegalStateException whose message is message followed by the int in decimal,
 * such as -1.
 */
package unnamed;

public final class IllegalStateIntThrower {
  public static void throwIllegalStateInt(String message, int valueToAppend) {
    StringBuilder messageBuilder = new StringBuilder(message);
    messageBuilder.append(valueToAppend);
    throw new IllegalStateException(messageBuilder.toString());
  }
}
