/*
 * An IOSupplier whose get yields no value but throws NullPointerException with the message
 * "input". asSupplier wraps it through SupplierAdapter.
 */
package unnamed;

import java.util.function.Supplier;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOSupplier;

public final class IOUtilsSupplier implements IOSupplier {
    @Override // org.apache.commons.io.function.IOSupplier
    public final Supplier asSupplier() {
        return SupplierAdapter.toSupplier(this);
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() {
        throw new NullPointerException("input");
    }
}
