/*
 * Adapts one UncheckedBufferedReader to IOSupplier, so each get call returns the next line read
 * from it. asSupplier turns this into a plain Supplier through SupplierAdapter.
 */
package unnamed;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedBufferedReader;

public final class BufferedReaderSupplier implements IOSupplier {
    public final UncheckedBufferedReader reader;

    public BufferedReaderSupplier(UncheckedBufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.toSupplier(this);
    }

    @Override
    public final Object get() {
        return this.reader.readLine();
    }
}
