/*
 * Stores one int and, on accept, writes it as a single character to each Writer passed in. The
 * other methods fall back to the IOConsumer defaults.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

public final class FilterCollectionWriterConsumer implements IOConsumer {

    public final int value;

    public FilterCollectionWriterConsumer(int value) {
        this.value = value;
    }

    /**
     * Writer.write(int) keeps only the low 16 bits, so a stored value of 0x10041 writes 'A'
     * (0x41); a non-Writer argument fails with ClassCastException.
     */
    @Override // org.apache.commons.io.function.IOConsumer
    public final void accept(Object writer) throws IOException {
        ((Writer) writer).write(this.value);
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
