/*
 * Exposes FileUtils.forceDelete as an IOConsumer, so it can be passed wherever a consumer of files
 * is expected.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOConsumer;

public final class FileDeleter implements IOConsumer {
    @Override
    public final void accept(Object t) throws IOException {
        FileUtils.forceDelete((File) t);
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
