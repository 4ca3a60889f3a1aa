/*
 * Tells each ObservableInputStream observer passed to accept that the stream was closed, by
 * calling its closed callback. It holds no state, so one instance can serve any number of
 * observers.
 */
package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.ObservableInputStream;

public final class ObserverClosedConsumer implements IOConsumer {

    /**
     * Any IOException thrown by the observer propagates to the caller.
     */
    @Override // org.apache.commons.io.function.IOConsumer
    public final void accept(Object observer) throws IOException {
        ((ObservableInputStream.Observer) observer).closed();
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
