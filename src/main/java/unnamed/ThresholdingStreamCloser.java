/*
 * An IOConsumer whose accept ignores its argument and throws IllegalArgumentException, naming
 * Integer.MAX_VALUE as the limit for reading into a byte array. The other methods use the
 * IOConsumer defaults.
 */
package unnamed;

import java.util.function.Consumer;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.ThresholdingOutputStream;

public final class ThresholdingStreamCloser implements IOConsumer {
    @Override // org.apache.commons.io.function.IOConsumer
    public final void accept(Object stream) {
        // The %,d pattern groups digits by locale, which gives "2,147,483,647" in an English
        // locale.
        throw new IllegalArgumentException(String.format("Cannot read more than %,d into a byte array", Integer.MAX_VALUE));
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
