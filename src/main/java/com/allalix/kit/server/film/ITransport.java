/*
 * Access to a transport's token, uid, session id and expiry; the string getters are non-null.
 */
package com.allalix.kit.server.film;

import androidx.annotation.NonNull;

public interface ITransport {

    void setToken(@NonNull String token);

    @NonNull
    String getToken();

    @NonNull
    String getUid();

    void clear();

    long getExpireTime();

    @NonNull
    String getSessionId();
}
