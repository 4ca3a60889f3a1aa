/*
 * Connects OkHttp's CookieJar to a CookieStore. Cookies from each response go to add, and each
 * request gets what get returns, so expiry and replacement follow the store's own rules. Listener
 * setting and clearing pass straight through to the store.
 */
package com.allalix.okhttp.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The OkHttp cookie jar of the app's clients, backed by a CookieStore.
 */
public class OkHttpCookieManager implements CookieJar {

    private final CookieStore cookieStore;

    public OkHttpCookieManager(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

    public void setListener(CookieListener listener) {
        cookieStore.setListener(listener);
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    public void clearCookies() {
        // The boolean that removeAll returns is dropped. Whether a listener hears onCleared
        // depends on the store.
        cookieStore.removeAll();
    }
}
