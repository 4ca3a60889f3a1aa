package com.raldador.templatesdk.re.core;

/**
 * A template that cannot be turned into components.
 */
public class NodeException extends Exception {
    public NodeException(String message) {
        super(message);
    }

    public NodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
