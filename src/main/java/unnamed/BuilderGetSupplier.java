/*
 * Wraps an UncheckedFilterInputStream builder as an IOSupplier. Each get call asks the builder for
 * its result, and asSupplier hands this object to SupplierAdapter to get a plain Supplier.
 */
package unnamed;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterInputStream;

public final class BuilderGetSupplier implements IOSupplier {
    public final UncheckedFilterInputStream.Builder builder;

    public BuilderGetSupplier(UncheckedFilterInputStream.Builder builder) {
        this.builder = builder;
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Supplier asSupplier() {
        return SupplierAdapter.toSupplier(this);
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() {
        // Delegates to the builder on every call; nothing is cached here, so repeated calls reach
        // the builder each time.
        return this.builder.get();
    }
}
