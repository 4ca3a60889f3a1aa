/*
 * Always throws the platform InflateException, naming tag and xmlName in its message and keeping
 * wrapped as the cause.
 */
package unnamed;

import android.view.InflateException;

public final class InflateErrorThrower {
  public static void throwInflateError(Object tag, Object xmlName, Throwable wrapped) {
    throw new InflateException("Could not instantiate " + tag + " class " + xmlName, wrapped);
  }
}
