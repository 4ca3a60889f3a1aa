/*
 * Binds an UncheckedFilterInputStream. Applying this function to a Long skips that many bytes on
 * the stream and returns the number actually skipped. Because the stream's skip is unchecked,
 * apply declares no IOException and can be chained freely. The remaining methods only forward to
 * the IOFunction defaults.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterInputStream;

public final class UncheckedSkipFunction implements IOFunction {

    /**
     * Each apply call moves this shared stream forward, so the order of calls decides which bytes
     * later reads see.
     */
    public final UncheckedFilterInputStream stream;

    public UncheckedSkipFunction(UncheckedFilterInputStream stream) {
        this.stream = stream;
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOConsumer andThen(Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    /**
     * The argument is unboxed from Long, so null fails with NullPointerException and an Integer
     * fails with ClassCastException. As with InputStream.skip, the result can be smaller than
     * requested; for example, asking for 10 with 3 bytes left can return 3.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object count) {
        return this.stream.skip((Long) count);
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
