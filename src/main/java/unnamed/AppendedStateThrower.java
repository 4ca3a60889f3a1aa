/*
 * Finishes a message the caller started by appending remainder, then always throws it as an
 * IllegalStateException.
 */
package unnamed;

public final class AppendedStateThrower {
  public static void throwIllegalStateAppended(StringBuilder messageBuilder, Object remainder) {
    messageBuilder.append(remainder);
    throw new IllegalStateException(messageBuilder.toString());
  }
}
