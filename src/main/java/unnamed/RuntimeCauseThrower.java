/*
 * Throws a new RuntimeException with the given throwable as its cause.
 */
package unnamed;

public final class RuntimeCauseThrower {
  public static void throwRuntime(Throwable e) {
    throw new RuntimeException(e);
  }
}
