/*
 * Exposes appending a slice of a CharSequence to an UncheckedFilterWriter as a three-argument
 * IOTriFunction.
 */
package unnamed;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.output.UncheckedFilterWriter;

public final class WriterWriteFunction implements IOTriFunction {
    public final UncheckedFilterWriter uncheckedFilterWriter;

    public WriterWriteFunction(final UncheckedFilterWriter uncheckedFilterWriter) {
        this.uncheckedFilterWriter = uncheckedFilterWriter;
    }

    @Override
    public IOTriFunction andThen(final IOFunction ioFunction) {
        return IOTriFunction.super.andThen(ioFunction);
    }

    /**
     * The third argument goes to Writer.append as an exclusive end index, not a count: ("hello",
     * 1, 3) appends "el". The writer itself is returned, and failures surface unchecked.
     */
    @Override
    public final Object apply(final Object charSequence, final Object offset, final Object length) {
        return this.uncheckedFilterWriter.append((CharSequence) charSequence, (Integer) offset, (Integer) length);
    }
}
