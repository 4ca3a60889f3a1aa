/*
 * Always throws IllegalArgumentException with a message built by String.format from message and
 * the part1 arguments.
 */
package unnamed;

public final class FormattedArgumentThrower {
  public static void throwFormatted(String message, Object[] part1) {
    throw new IllegalArgumentException(String.format(message, part1));
  }
}
