/*
 * Packages closing an UncheckedFilterReader as an IORunnable, so run closes the reader it holds;
 * call it only after every read through that reader is done.
 */
package unnamed;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.input.UncheckedFilterReader;

public final class FilterReaderRunnable implements IORunnable {
    public final UncheckedFilterReader reader;

    public FilterReaderRunnable(UncheckedFilterReader reader) {
        this.reader = reader;
    }

    @Override
    public Runnable asRunnable() {
        return IORunnable.super.asRunnable();
    }

    @Override
    public final void run() {
        this.reader.close();
    }
}
