/*
 * Exposes reads into a byte array from a RandomAccessFile as a three-argument IOTriFunction.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class RandomAccessFileReader implements IOTriFunction {
    public final RandomAccessFile file;

    public RandomAccessFileReader(final RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public IOTriFunction andThen(final IOFunction ioFunction) {
        return IOTriFunction.super.andThen(ioFunction);
    }

    /**
     * Offset and length are unboxed from Integer, so null throws NullPointerException. The boxed
     * result is the number of bytes read, or -1 at end of file, starting at the file pointer,
     * which moves forward by the count read.
     */
    @Override
    public final Object apply(final Object array, final Object offset, final Object length) throws IOException {
        return this.file.read((byte[]) array, ((Integer) offset).intValue(), ((Integer) length).intValue());
    }
}
