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

/**
 * Adapts one IOBaseStream to IOFunction: apply passes the given IORunnable to onClose and returns
 * what onClose returns.
 */
public final class OnCloseFunction implements IOFunction {

    public final IOBaseStream stream;

    public OnCloseFunction(IOBaseStream iOBaseStream) {
        this.stream = iOBaseStream;
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final IOConsumer andThen(Consumer consumer) {
        // Consumer and IOConsumer overloads share one shape, so a lambda argument may need a cast
        // to select either.
        return org.apache.commons.io.function.k.a(this, consumer);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object obj) throws IOException {
        // Each call adds one more close handler. A non-IORunnable argument throws
        // ClassCastException before onClose runs.
        return this.stream.onClose((IORunnable) obj);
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
