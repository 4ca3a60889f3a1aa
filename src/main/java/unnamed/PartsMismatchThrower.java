/*
 * Always throws IllegalArgumentException. Example: message "Expected ", 3, a list [a, b] and input
 * "a,b" give "Expected 3 parts: [a, b] in a,b".
 */
package unnamed;

public final class PartsMismatchThrower {
  public static void throwPartsMismatch(String message, int expectedParts, Object parts, Object input) {
    StringBuilder messageBuilder = new StringBuilder(message);
    messageBuilder.append(expectedParts);
    messageBuilder.append(" parts: ");
    messageBuilder.append(parts);
    messageBuilder.append(" in ");
    messageBuilder.append(input);
    throw new IllegalArgumentException(messageBuilder.toString());
  }
}
