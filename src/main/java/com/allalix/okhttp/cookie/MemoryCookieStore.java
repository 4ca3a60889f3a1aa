/*
 * Holds cookies in an insertion-ordered map keyed by domain, path and name, and drops expired
 * cookies whenever add, get or getCookies passes over them. Every change to the map calls one of
 * the protected hooks onStored, onRemoved or onCleared while the lock is held; this is how
 * PersistentCookieStore keeps its copy in step. The CookieListener is called only after the lock
 * is released.
 */
package com.allalix.okhttp.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory for the life of the process. A cookie is identified by its name, domain
 * and path: a later one with the same identity replaces it.
 */
public class MemoryCookieStore implements CookieStore {

    protected final Map<String, Cookie> cookies = new LinkedHashMap<>();
    protected CookieListener listener;

    protected static String keyOf(Cookie cookie) {
        // For example, domain "example.com", path "/" and name "sid" give the key
        // "example.com|/|sid". Two cookies with the same key replace each other in the map.
        return cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
    }

    protected static boolean isExpired(Cookie cookie) {
        // A cookie counts as expired only when its expiry time is strictly earlier than now.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Override
    public void add(HttpUrl url, List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // The lock is taken separately for each cookie, so other threads can read the store
            // between cookies of one response.
            synchronized (this) {
                // A response cookie that is already expired is the server deleting that cookie.
                // The stored entry with the same key is removed, nothing is stored, and continue
                // skips the listener call.
                if (isExpired(cookie)) {
                    cookies.remove(keyOf(cookie));
                    onRemoved(keyOf(cookie));
                    continue;
                }
                cookies.put(keyOf(cookie), cookie);
                onStored(keyOf(cookie), cookie);
            }
            // Outside the lock: the listener may read or remove cookies.
            if (listener != null) {
                listener.onCookieAdded(url, cookie);
            }
        }
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        // The loop goes through getCookies so expired entries are pruned before matching. Both
        // methods lock the same object, and Java locks are reentrant. Cookie.matches applies
        // OkHttp's domain, path and secure rules to url.
        for (Cookie cookie : getCookies()) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> result = new ArrayList<>();
        Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Cookie> entry = iterator.next();
            if (isExpired(entry.getValue())) {
                // Removing through the iterator is what allows entries to be deleted during the
                // loop without a ConcurrentModificationException.
                iterator.remove();
                onRemoved(entry.getKey());
            } else {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url, Cookie cookie) {
        // Only the key built from the argument's name, domain and path matters; url is not read.
        // The method returns false for a null cookie or when nothing was stored under that key.
        if (cookie == null || cookies.remove(keyOf(cookie)) == null) {
            return false;
        }
        onRemoved(keyOf(cookie));
        return true;
    }

    @Override
    public boolean removeAll() {
        synchronized (this) {
            cookies.clear();
            // As in add, the hook runs inside the lock and the listener runs after it is released.
            onCleared();
        }
        if (listener != null) {
            listener.onCleared();
        }
        return true;
    }

    @Override
    public void setListener(CookieListener listener) {
        this.listener = listener;
    }

    /** Hooks for stores that keep a copy elsewhere. */
    protected void onStored(String key, Cookie cookie) {
    }

    protected void onRemoved(String key) {
    }

    protected void onCleared() {
    }
}
