package unnamed;

/** Failures for calls the code does not support. */
public final class Errors {

    private Errors() {
    }

    public static void unsupportedOperation(String message) {
        throw new UnsupportedOperationException(message);
    }
}
