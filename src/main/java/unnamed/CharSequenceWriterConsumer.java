package unnamed;

import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.j;
import org.apache.commons.io.output.FilterCollectionWriter;

/**
 * The sequence is fixed at construction and is passed on unchanged on every call.
 */
public final class CharSequenceWriterConsumer implements IOConsumer {
    public final CharSequence charSequence;

    public CharSequenceWriterConsumer(final CharSequence charSequence) {
        this.charSequence = charSequence;
    }

    @Override
    public IOConsumer andThen(final IOConsumer ioConsumer) {
        return j.a(this, ioConsumer);
    }

    @Override
    public Consumer asConsumer() {
        return j.b(this);
    }

    @Override
    public final void accept(final Object writer) {
        // The argument must be a Writer, or the cast throws ClassCastException.
        FilterCollectionWriter.f(this.charSequence, (Writer) writer);
    }
}
