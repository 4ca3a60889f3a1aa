/*
 * Holds one char and, on accept, appends it to the Writer it is given, so the same character can
 * be pushed to many writers in turn. The remaining methods defer to the IOConsumer defaults.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

public final class CharWriterConsumer implements IOConsumer {

    public final char ch;

    public CharWriterConsumer(char c) {
        this.ch = c;
    }

    /**
     * Uses Writer.append, which can throw IOException; a non-Writer argument fails with
     * ClassCastException.
     */
    @Override // org.apache.commons.io.function.IOConsumer
    public final void accept(Object writer) throws IOException {
        ((Writer) writer).append(this.ch);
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
