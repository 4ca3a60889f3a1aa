/*
 * Throws IllegalArgumentException with both values joined: ("a", 3) gives "a3", and a null value
 * shows as "null".
 */
package unnamed;

public final class IllegalArgumentPairThrower {
  public static void fail(Object first, Object second) {
    throw new IllegalArgumentException("" + first + second);
  }
}
