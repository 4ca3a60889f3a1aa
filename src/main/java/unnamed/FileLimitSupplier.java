/*
 * Stores a file and a millisecond timestamp. Each get call asks FileUtils.isFileNewer whether the
 * file was modified after that time and returns the answer as a boxed Boolean.
 */
package unnamed;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;

public final class FileLimitSupplier implements IOSupplier {
    public final File file;
    public final long limit;

    public FileLimitSupplier(File file, long limit) {
        this.file = file;
        this.limit = limit;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.toSupplier(this);
    }

    @Override
    public final Object get() {
        return FileUtils.isFileNewer(this.file, this.limit);
    }
}
