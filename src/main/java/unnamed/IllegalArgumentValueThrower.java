/*
 * Throws IllegalArgumentException with String.valueOf(value) as its message, so a null value gives
 * "null".
 */
package unnamed;

public final class IllegalArgumentValueThrower {
  public static void throwIllegalArgumentValue(Object value) {
    throw new IllegalArgumentException(String.valueOf(value));
  }
}
