/*
 * Turns an IOSupplier into a lazy plain Supplier; get calls it through Uncheck.get, which rethrows
 * an IOException as UncheckedIOException.
 */
package unnamed;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.Uncheck;

public final class SupplierAdapter {
    public static Supplier toSupplier(IOSupplier ioSupplier) {
        return () -> Uncheck.get(ioSupplier);
    }
}
