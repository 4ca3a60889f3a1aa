package com.allalix.networkmodule.callback;

/**
 * Receives the Set-Cookie value of a response so the caller can keep the session.
 */
public interface CookieCallback {
    void saveCookie(String cookie);
}
