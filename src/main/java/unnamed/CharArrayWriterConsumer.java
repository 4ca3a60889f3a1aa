/*
 * Wraps a fixed char array as an IOConsumer that writes the whole array to any Writer it is given.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

public final class CharArrayWriterConsumer implements IOConsumer {
    /**
     * The constructor stores the reference as passed, so later changes to the array show up in
     * later writes.
     */
    public final char[] value;

    public CharArrayWriterConsumer(final char[] value) {
        this.value = value;
    }

    @Override
    public IOConsumer andThen(final IOConsumer ioConsumer) {
        return IOConsumer.super.andThen(ioConsumer);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }

    /**
     * The argument must be a Writer or the cast throws ClassCastException. IOException from the
     * write propagates to the caller.
     */
    @Override
    public final void accept(final Object writer) throws IOException {
        ((Writer) writer).write(this.value);
    }
}
