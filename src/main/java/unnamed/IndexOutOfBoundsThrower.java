/*
 * Throws IndexOutOfBoundsException with the four parts joined without separators: ("b", 1, 2, 3)
 * gives "b123".
 */
package unnamed;

public final class IndexOutOfBoundsThrower {
  public static void fail(String base, int index, Object size, int end) {
    String msg = new StringBuilder(base)
        .append(index)
        .append(size)
        .append(end)
        .toString();
    throw new IndexOutOfBoundsException(msg);
  }
}
