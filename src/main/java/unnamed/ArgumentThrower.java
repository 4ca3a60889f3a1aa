/*
 * Throws an IllegalArgumentException whose message is the text of the argument.
 */
package unnamed;

public final class ArgumentThrower {
  /**
   * A null obj fails earlier, with a NullPointerException from toString.
   */
  public static void fail(Object obj) {
    throw new IllegalArgumentException(obj.toString());
  }
}
