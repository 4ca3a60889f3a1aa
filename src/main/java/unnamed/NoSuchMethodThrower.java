/*
 * Throws the checked NoSuchMethodException with the four parts joined without separators: ("m", 1,
 * 2, 3) gives "m123".
 */
package unnamed;

public final class NoSuchMethodThrower {
  public static void fail(String base, Object first, Object second, Object third) throws NoSuchMethodException {
    String msg = new StringBuilder(base)
        .append(first)
        .append(second)
        .append(third)
        .toString();
    throw new NoSuchMethodException(msg);
  }
}
