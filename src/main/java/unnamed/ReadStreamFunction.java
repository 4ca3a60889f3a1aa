/*
 * Exposes reads into a byte array from an UncheckedFilterInputStream as a three-argument
 * IOTriFunction.
 */
package unnamed;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.UncheckedFilterInputStream;

public final class ReadStreamFunction implements IOTriFunction {
    public final UncheckedFilterInputStream uncheckedFilterInputStream;

    public ReadStreamFunction(final UncheckedFilterInputStream uncheckedFilterInputStream) {
        this.uncheckedFilterInputStream = uncheckedFilterInputStream;
    }

    @Override
    public IOTriFunction andThen(final IOFunction ioFunction) {
        return IOTriFunction.super.andThen(ioFunction);
    }

    /**
     * Offset and length are auto-unboxed. The result is the byte count, or -1 at end of stream,
     * and an I/O failure surfaces as UncheckedIOException, so apply declares no checked exception.
     */
    @Override
    public final Object apply(final Object array, final Object offset, final Object length) {
        return this.uncheckedFilterInputStream.read((byte[]) array, (Integer) offset, (Integer) length);
    }
}
