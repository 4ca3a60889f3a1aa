package com.allalix.okhttp.cookie;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Told when a CookieStore takes a cookie from a response and when it is cleared.
 */
public interface CookieListener {
    void onCookieAdded(HttpUrl httpUrl, Cookie cookie);

    void onCleared();
}
