/*
 * Always throws the imported exception type s with a message made of name followed by code in
 * decimal.
 */
package unnamed;

import com.tianmu.c.q.a.s;

public final class TianmuExceptionThrower {
  public static void throwTianmuException(String name, int code) throws s {
    throw new s(new StringBuilder(name).append(code).toString());
  }
}
