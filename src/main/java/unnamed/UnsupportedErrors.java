package unnamed;

/** Failures for calls the code does not support. */
public final class UnsupportedErrors {

    private UnsupportedErrors() {
    }

    public static void raise(String message) {
        throw new UnsupportedOperationException(message);
    }
}
