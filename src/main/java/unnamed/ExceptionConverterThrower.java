/*
 * Rethrows the given exception wrapped in iText's unchecked ExceptionConverter.
 */
package unnamed;

import com.itextpdf.text.ExceptionConverter;

public final class ExceptionConverterThrower {
  public static void throwConverted(Exception e) {
    throw new ExceptionConverter(e);
  }
}
