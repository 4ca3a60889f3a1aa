/*
 * Always throws IndexOutOfBoundsException reporting the position, offset and state count, with
 * callId appended straight after the count and no separator.
 */
package unnamed;

public final class ItemPositionThrower {
  public static void throwInvalidItemPosition(int itemPosition, int accumulatedDelta, int realCount, Object callId) {
    throw new IndexOutOfBoundsException("Inconsistency detected. Invalid item position " + itemPosition +
        "(offset:" + accumulatedDelta + ")." + "state:" + realCount + callId);
  }
}
