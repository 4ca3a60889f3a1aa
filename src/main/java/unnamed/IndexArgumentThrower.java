/*
 * Throws IllegalArgumentException with base, index and size back to back: ("i=", 4, 2) gives
 * "i=42".
 */
package unnamed;

public final class IndexArgumentThrower {
  public static void fail(String base, int index, Object size) {
    throw new IllegalArgumentException(new StringBuilder(base)
        .append(index)
        .append(size).toString());
  }
}
