/*
 * Turns forEachRemaining on one IOSpliterator into an IOConsumer: accept takes the action as its
 * argument and runs it on each element still left.
 */
package unnamed;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOSpliterator;

public final class SpliteratorForEachConsumer implements IOConsumer {
    public final IOSpliterator spliterator;

    public SpliteratorForEachConsumer(IOSpliterator spliterator) {
        this.spliterator = spliterator;
    }

    @Override
    public final void accept(Object t) {
        this.spliterator.forEachRemaining((IOConsumer) t);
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
