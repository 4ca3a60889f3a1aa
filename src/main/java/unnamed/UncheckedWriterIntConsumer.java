/*
 * Writes each Integer passed to accept as one character through an UncheckedFilterWriter, with no
 * IOException handling needed; the other methods use the IOConsumer defaults.
 */
package unnamed;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.UncheckedFilterWriter;

public final class UncheckedWriterIntConsumer implements IOConsumer {

    public final UncheckedFilterWriter writer;

    public UncheckedWriterIntConsumer(UncheckedFilterWriter writer) {
        this.writer = writer;
    }

    /**
     * Unboxing means null fails with NullPointerException. write(int) keeps the low 16 bits, so
     * 0x10041 writes 'A'.
     */
    @Override // org.apache.commons.io.function.IOConsumer
    public final void accept(Object character) {
        this.writer.write((Integer) character);
    }

    @Override // org.apache.commons.io.function.IOConsumer
    public final IOConsumer andThen(IOConsumer after) {
        return IOConsumer.super.andThen(after);
    }

    @Override // org.apache.commons.io.function.IOConsumer
    public final Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
