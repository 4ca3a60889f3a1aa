package com.raldador.templatesdk.ad.api;

/**
 * A template that could not be rendered, with the renderer's error code.
 */
public class RenderException extends Exception {
    private final int code;

    public RenderException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
