/*
 * Throws IllegalArgumentException whose message is the prefix followed by the long value.
 */
package unnamed;

public final class IllegalArgumentLongThrower {
  public static void throwIllegalArgumentLong(String prefix, long value) {
    throw new IllegalArgumentException(prefix + value);
  }
}
