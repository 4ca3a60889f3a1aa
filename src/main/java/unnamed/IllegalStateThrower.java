/*
 * Always throws IllegalStateException whose message is part1, content and type concatenated, with
 * e kept as the cause.
 */
package unnamed;

public final class IllegalStateThrower {
  public static void throwIllegalState(Object part1, Object content, Object type, Throwable e) {
    throw new IllegalStateException(String.valueOf(part1).concat(String.valueOf(content))
        .concat(String.valueOf(type)), e);
  }
}
