package unnamed;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterInputStream;

/**
 * Adapts one UncheckedFilterInputStream to IOFunction: each apply call passes its Long argument,
 * with the stream fixed at construction, to a static helper.
 */
public final class UncheckedSkipFunction implements IOFunction {

    public final UncheckedFilterInputStream stream;

    public UncheckedSkipFunction(UncheckedFilterInputStream uncheckedFilterInputStream) {
        this.stream = uncheckedFilterInputStream;
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOConsumer andThen(Consumer consumer) {
        // The Consumer and IOConsumer overloads of andThen have the same shape, so a lambda
        // argument may need a cast to pick one.
        return org.apache.commons.io.function.k.a(this, consumer);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object obj) {
        // A non-Long argument fails here with ClassCastException before the stream is touched; a
        // null passes the cast unchanged.
        return UncheckedFilterInputStream.b(this.stream, (Long) obj);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Function asFunction() {
        return org.apache.commons.io.function.k.e(this);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction compose(Function function) {
        return org.apache.commons.io.function.k.f(this, function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOConsumer andThen(IOConsumer iOConsumer) {
        return org.apache.commons.io.function.k.b(this, iOConsumer);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction compose(IOFunction iOFunction) {
        return org.apache.commons.io.function.k.g(this, iOFunction);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction andThen(Function function) {
        return org.apache.commons.io.function.k.c(this, function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOSupplier compose(Supplier supplier) {
        return org.apache.commons.io.function.k.h(this, supplier);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOFunction andThen(IOFunction iOFunction) {
        return org.apache.commons.io.function.k.d(this, iOFunction);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOSupplier compose(IOSupplier iOSupplier) {
        return org.apache.commons.io.function.k.i(this, iOSupplier);
    }
}
