/*
 * Callback for JSON conversion failures: request failures pass the exception, and response
 * failures also pass the raw body text.
 */
package com.allalix.network;

import org.jetbrains.annotations.NotNull;

public interface OnGsonErrorListener {

    void onRequestError(@NotNull Exception exception);

    void onResponseError(@NotNull String json, @NotNull Exception exception);
}
