/*
 * Throws IllegalArgumentException whose message is the prefix followed by the int value.
 */
package unnamed;

public final class IllegalArgumentIntThrower2 {
  public static void throwIllegalArgumentInt(String prefix, int value) {
    throw new IllegalArgumentException(prefix + value);
  }
}
