/*
 * Joins an IOFunction and an IOConsumer into one IOConsumer: accept runs each input through
 * function and hands the result to consumer.
 */
package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;

public final class ComposedFunctionConsumer implements IOConsumer {
    public final IOFunction function;
    public final IOConsumer consumer;

    public ComposedFunctionConsumer(IOFunction function, IOConsumer consumer) {
        this.function = function;
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object input) throws IOException {
        this.consumer.accept(this.function.apply(input));
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOConsumer.super.andThen(consumer);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
