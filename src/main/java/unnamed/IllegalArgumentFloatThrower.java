/*
 * Always throws IllegalArgumentException whose message is message, then the float in
 * Float.toString form (1.5f shows as 1.5), then remainder.
 */
package unnamed;

public final class IllegalArgumentFloatThrower {
  public static void throwIllegalArgumentFloat(String message, float valueToAppend, Object remainder) {
    StringBuilder messageBuilder = new StringBuilder(message);
    messageBuilder.append(valueToAppend);
    messageBuilder.append(remainder);
    throw new IllegalArgumentException(messageBuilder.toString());
  }
}
