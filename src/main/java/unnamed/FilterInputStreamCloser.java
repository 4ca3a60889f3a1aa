/*
 * Packages the closing of an UncheckedFilterInputStream as an IORunnable.
 */
package unnamed;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.input.UncheckedFilterInputStream;

public final class FilterInputStreamCloser implements IORunnable {
    public final UncheckedFilterInputStream uncheckedFilterInputStream;

    public FilterInputStreamCloser(final UncheckedFilterInputStream uncheckedFilterInputStream) {
        this.uncheckedFilterInputStream = uncheckedFilterInputStream;
    }

    @Override
    public Runnable asRunnable() {
        return IORunnable.super.asRunnable();
    }

    /**
     * The stream reports close failures as UncheckedIOException, so run declares no checked
     * exception. Each run calls close on the same stream.
     */
    @Override
    public final void run() {
        this.uncheckedFilterInputStream.close();
    }
}
