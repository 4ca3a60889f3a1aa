/*
 * Packages the closing of an UncheckedFilterWriter as an IORunnable.
 */
package unnamed;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.output.UncheckedFilterWriter;

public final class FilterWriterCloser implements IORunnable {
    public final UncheckedFilterWriter uncheckedFilterWriter;

    public FilterWriterCloser(final UncheckedFilterWriter uncheckedFilterWriter) {
        this.uncheckedFilterWriter = uncheckedFilterWriter;
    }

    @Override
    public Runnable asRunnable() {
        return IORunnable.super.asRunnable();
    }

    /**
     * The writer reports close failures as UncheckedIOException, so run needs no throws clause.
     * Each call closes the same writer.
     */
    @Override
    public final void run() {
        this.uncheckedFilterWriter.close();
    }
}
