/*
 * Throws a NullPointerException that reports a decrement on an empty size, followed by the size
 * and the object.
 */
package unnamed;

public final class EmptySizeThrower {
  public static void throwEmptySizeDecrement(int size, Object obj) {
    throw new NullPointerException("Tried to decrement empty size, size: " + size + ", this: " + obj);
  }
}
