/*
 * Wraps a CharSequence as an IOConsumer that appends it to any Writer it receives. Composition is
 * left to the interface defaults.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

public final class CharSequenceWriterConsumer implements IOConsumer {
    public final CharSequence charSequence;

    public CharSequenceWriterConsumer(final CharSequence charSequence) {
        this.charSequence = charSequence;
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
     * Uses append, which accepts any CharSequence. Writer.append writes the four characters "null"
     * when the sequence is null, and a non-Writer argument throws ClassCastException.
     */
    @Override
    public final void accept(final Object writer) throws IOException {
        ((Writer) writer).append(this.charSequence);
    }
}
