/*
 * Throws IllegalArgumentException with base, first and second joined without separators: ("x", 1,
 * 2) gives "x12".
 */
package unnamed;

public final class IllegalArgumentTripleThrower {
  /**
   * A null base makes the StringBuilder constructor throw NullPointerException.
   */
  public static void fail(String base, Object first, Object second) {
    String msg = new StringBuilder(base)
        .append(first)
        .append(second)
        .toString();
    throw new IllegalArgumentException(msg);
  }
}
