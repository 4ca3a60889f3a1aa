/*
 * Always throws IllegalArgumentException whose message is message followed by the int in decimal,
 * so "size " and 4 give "size 4".
 */
package unnamed;

public final class IllegalArgumentIntThrower {
  public static void throwIllegalArgumentInt(String message, int valueToAppend) {
    StringBuilder messageBuilder = new StringBuilder(message);
    messageBuilder.append(valueToAppend);
    throw new IllegalArgumentException(messageBuilder.toString());
  }
}
