package unnamed;

import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.j;
import org.apache.commons.io.output.FilterCollectionWriter;

public final class CharArrayWriterConsumer implements IOConsumer {
    /**
     * The array is stored without copying, so later edits by the caller show in what accept passes
     * on.
     */
    public final char[] value;

    public CharArrayWriterConsumer(final char[] value) {
        this.value = value;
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
        // The argument must be a Writer, or the cast throws.
        FilterCollectionWriter.b(this.value, (Writer) writer);
    }
}
