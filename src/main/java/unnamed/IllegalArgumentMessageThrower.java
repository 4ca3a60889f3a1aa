/*
 * Throws IllegalArgumentException whose message is the prefix followed by the value's string form.
 */
package unnamed;

public final class IllegalArgumentMessageThrower {
  public static void throwIllegalArgumentMessage(String prefix, Object value) {
    throw new IllegalArgumentException(prefix + value);
  }
}
