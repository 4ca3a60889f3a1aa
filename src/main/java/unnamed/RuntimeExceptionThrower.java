/*
 * Always throws RuntimeException whose message joins both arguments, with null shown as "null".
 */
package unnamed;

public final class RuntimeExceptionThrower {
  public static void throwRuntime(Object message1, Object message2) {
    throw new RuntimeException(String.valueOf(message1)+message2);
  }
}
