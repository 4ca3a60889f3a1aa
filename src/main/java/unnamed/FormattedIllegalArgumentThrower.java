/*
 * Throws IllegalArgumentException with a message built by String.format from the format and the
 * arguments.
 */
package unnamed;

public final class FormattedIllegalArgumentThrower {
  public static void throwFormatted(String format, Object[] args) {
    throw new IllegalArgumentException(String.format(format, args));
  }
}
