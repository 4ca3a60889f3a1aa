/*
 * Captures a byte-array slice (array, offset, length) so it can be replayed to observers. On
 * accept, the argument is cast to an ObservableInputStream.Observer and the slice is reported
 * through its data callback. The composition methods defer to the IOConsumer defaults.
 */
package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.ObservableInputStream;

public final class ByteRangeObserverConsumer implements IOConsumer {

    /**
     * Only the reference is stored, so observers see the array contents as they are when accept
     * runs, not as they were at construction.
     */
    public final byte[] bytes;
    public final int length;
    public final int offset;

    /**
     * Values are stored as given, with no bounds check of offset or length against the array.
     */
    public ByteRangeObserverConsumer(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    /**
     * A non-Observer argument fails with ClassCastException before any data is reported.
     */
    @Override // org.apache.commons.io.function.IOConsumer
    public final void accept(Object observer) throws IOException {
        ((ObservableInputStream.Observer) observer).data(this.bytes, this.offset, this.length);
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
