package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.j;

public final class FileDeleter implements IOConsumer {
    @Override
    public final void accept(Object t) throws IOException {
        FileUtils.forceDelete((File) t);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return j.a(this, consumer);
    }

    @Override
    public Consumer asConsumer() {
        return j.b(this);
    }
}
