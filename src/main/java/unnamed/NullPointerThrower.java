/*
 * Adds the removed and this labels, each with its value, to the builder the caller passes in, then
 * always throws the result as a NullPointerException.
 */
package unnamed;

public final class NullPointerThrower {
  public static void throwNullPointerRemoved(StringBuilder messageBuilder, Object remainder1, Object remainder2) {
    messageBuilder.append(", removed: ");
    messageBuilder.append(remainder1);
    messageBuilder.append(", this: ");
    messageBuilder.append(remainder2);
    throw new NullPointerException(messageBuilder.toString());
  }
}
