/*
 * Always throws RuntimeException whose message is msg followed by name.
 */
package unnamed;

public final class RuntimeMessageThrower {
  public static void throwRuntimeMessage(String msg, Object name) {
    throw new RuntimeException(new StringBuilder(msg).append(name).toString());
  }
}
