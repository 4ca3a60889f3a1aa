/*
 * Throws an ic whose message is the prefix followed by e's toString.
 */
package unnamed;

import com.xiaomi.push.ek;
import com.xiaomi.push.ic;

public final class PushExceptionThrower {
  public static void throwPushException(String prefix, ek e) throws ic {throw new ic(prefix + e.toString());
  }
}
