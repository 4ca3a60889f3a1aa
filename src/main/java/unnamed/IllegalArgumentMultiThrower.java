/*
 * Always throws IllegalArgumentException whose message is message, part1, content and the int
 * appended in that order; a null object appears as "null".
 */
package unnamed;

public final class IllegalArgumentMultiThrower {
  public static void throwIllegalArgumentMulti(String message, Object part1, Object content, int valueToAppend) {
    StringBuilder messageBuilder = new StringBuilder(message);
    messageBuilder.append(part1);
    messageBuilder.append(content);
    messageBuilder.append(valueToAppend);
    throw new IllegalArgumentException(messageBuilder.toString());
  }
}
