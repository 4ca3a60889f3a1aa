package com.raldador.templatesdk.re.core;

/**
 * A template that cannot be turned into components.
 */
public class ComponentException extends Exception {
    public ComponentException(String message) {
        super(message);
    }

    public ComponentException(String message, Throwable cause) {
        super(message, cause);
    }
}
