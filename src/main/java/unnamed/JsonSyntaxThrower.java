/*
 * Throws Gson's unchecked JsonSyntaxException with the object's text appended to base.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;

public final class JsonSyntaxThrower {
  public static void fail(String base, Object obj) {
    throw new JsonSyntaxException(new StringBuilder(base).append(obj).toString());
  }
}
