/*
 * Extends the in-memory store by mirroring each change into one SharedPreferences file, under the
 * same domain|path|name key the map uses. Each value is a JSON string of the cookie's fields. The
 * constructor loads every saved entry into the map. From then on, reads come from the map, while
 * the onStored, onRemoved and onCleared hooks write changes back with apply.
 */
package com.allalix.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import okhttp3.Cookie;

/**
 * A cookie store kept in SharedPreferences, so the session survives restarts and every instance
 * made from the same context sees the same cookies. Session cookies are kept too; expired ones
 * are dropped when read.
 */
public class PersistentCookieStore extends MemoryCookieStore {

    public static final String PREF_NAME = "CookiePrefsFile";

    private final SharedPreferences preferences;

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // An entry that fails to decode is left out of the map but stays in the file. Expired
        // entries are loaded too and are pruned by the first getCookies call.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    @Override
    protected void onStored(String key, Cookie cookie) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the hook does not block while the lock is held.
        preferences.edit().putString(key, encode(cookie)).apply();
    }

    @Override
    protected void onRemoved(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    protected void onCleared() {
        // clear empties the whole PREF_NAME file, not only the keys this store wrote.
        preferences.edit().clear().apply();
    }

    static String encode(Cookie cookie) {
        try {
            return new JSONObject()
                    .put("name", cookie.name())
                    .put("value", cookie.value())
                    .put("expiresAt", cookie.expiresAt())
                    .put("persistent", cookie.persistent())
                    .put("domain", cookie.domain())
                    .put("path", cookie.path())
                    .put("secure", cookie.secure())
                    .put("httpOnly", cookie.httpOnly())
                    .put("hostOnly", cookie.hostOnly())
                    .toString();
        } catch (JSONException e) {
            // JSONObject.put fails only on values such as non-finite numbers, and none of the
            // fields here are numbers of that kind, so the failure is turned into an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    static Cookie decode(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Cookie.Builder builder = new Cookie.Builder()
                    .name(json.getString("name"))
                    .value(json.getString("value"))
                    .path(json.getString("path"));
            // Only a persistent cookie gets its expiry back. A session cookie is rebuilt without
            // one, which makes the builder mark it non-persistent again.
            if (json.getBoolean("persistent")) {
                builder.expiresAt(json.getLong("expiresAt"));
            }
            String domain = json.getString("domain");
            // The hostOnly flag picks hostOnlyDomain, so the rebuilt cookie again matches only the
            // exact host and not its subdomains.
            if (json.getBoolean("hostOnly")) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            if (json.getBoolean("secure")) {
                builder.secure();
            }
            if (json.getBoolean("httpOnly")) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (JSONException | IllegalArgumentException e) {
            // Malformed JSON, a missing key, or a value the builder rejects all return null, and
            // the constructor skips that entry.
            return null;
        }
    }
}
