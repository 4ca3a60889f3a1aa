/*
 * Packages mark on an UncheckedBufferedReader as an IOConsumer whose argument is the read-ahead
 * limit.
 */
package unnamed;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.UncheckedBufferedReader;

public final class ReaderIntConsumer implements IOConsumer {
    public final UncheckedBufferedReader reader;

    public ReaderIntConsumer(UncheckedBufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public final void accept(Object readAheadLimit) {
        this.reader.mark((Integer) readAheadLimit);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOConsumer.super.andThen(consumer);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
