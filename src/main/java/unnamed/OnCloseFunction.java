/*
 * Binds an IOBaseStream. Applying this function to an IORunnable registers that runnable as the
 * stream's close handler and returns what onClose returns. The eight composition overrides add
 * nothing of their own: each calls the matching IOFunction default, so andThen and compose chains
 * behave as they would on any IOFunction.
 */
package unnamed;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOBaseStream;
import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.function.IOSupplier;

public final class OnCloseFunction implements IOFunction {

    /**
     * The stream that every apply call registers against; repeated applies add handlers to this
     * same stream.
     */
    public final IOBaseStream stream;

    public OnCloseFunction(IOBaseStream stream) {
        this.stream = stream;
    }

    /**
     * The overloads differ only in whether the parameter is a java.util.function type or its IO
     * counterpart.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final IOConsumer andThen(Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    /**
     * The argument must be an IORunnable; any other type fails with ClassCastException before
     * onClose is reached.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object closeHandler) throws IOException {
        return this.stream.onClose((IORunnable) closeHandler);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Function asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction compose(Function function) {
        return IOFunction.super.compose(function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOConsumer andThen(IOConsumer after) {
        return IOFunction.super.andThen(after);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction compose(IOFunction before) {
        return IOFunction.super.compose(before);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction andThen(Function function) {
        return IOFunction.super.andThen(function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOSupplier compose(Supplier supplier) {
        return IOFunction.super.compose(supplier);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction andThen(IOFunction after) {
        return IOFunction.super.andThen(after);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOSupplier compose(IOSupplier before) {
        return IOFunction.super.compose(before);
    }
}
