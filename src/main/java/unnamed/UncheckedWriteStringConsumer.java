/*
 * Writes each String passed to accept through an UncheckedFilterWriter, so writing needs no
 * IOException handling; the other methods use the IOConsumer defaults.
 */
package unnamed;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.UncheckedFilterWriter;

public final class UncheckedWriteStringConsumer implements IOConsumer {

    public final UncheckedFilterWriter writer;

    public UncheckedWriteStringConsumer(UncheckedFilterWriter writer) {
        this.writer = writer;
    }

    /**
     * A non-String argument fails with ClassCastException; text builds up on the shared writer in
     * the order of the calls.
     */
    @Override // org.apache.commons.io.function.IOConsumer
    public final void accept(Object text) {
        this.writer.write((String) text);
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
