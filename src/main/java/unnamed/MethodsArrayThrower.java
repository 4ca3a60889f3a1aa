/*
 * Always throws the checked NoSuchMethodException, naming the class text after a fixed prefix.
 */
package unnamed;

public final class MethodsArrayThrower {
  public static void fail(Object clazz) throws NoSuchMethodException {
    throw new NoSuchMethodException(new StringBuilder("Cannot find methods array for ")
        .append(clazz).toString());
  }
}
