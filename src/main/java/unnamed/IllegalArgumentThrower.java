/*
 * Always throws IllegalArgumentException whose message is message followed by the string form of
 * valueToAppend.
 */
package unnamed;

public final class IllegalArgumentThrower {
  public static void throwIllegalArgumentMessage(String message, Object valueToAppend) {
    throw new IllegalArgumentException(new StringBuilder(message).append(valueToAppend).toString());
  }
}
