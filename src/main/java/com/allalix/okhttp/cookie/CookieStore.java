package com.allalix.okhttp.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Where OkHttpCookieManager keeps the cookies servers set. Expired cookies are never returned.
 */
public interface CookieStore {

    /** Stores the cookies a response from url set; an expired one deletes the stored cookie. */
    void add(HttpUrl url, List<Cookie> cookies);

    /** The unexpired cookies to send with a request to url. */
    List<Cookie> get(HttpUrl url);

    /** Every unexpired cookie held. */
    List<Cookie> getCookies();

    /** Removes the stored cookie with the same name, domain and path; url may be null. */
    boolean removeCookie(HttpUrl url, Cookie cookie);

    boolean removeAll();

    void setListener(CookieListener listener);
}
