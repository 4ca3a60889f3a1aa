/*
 * Holds a single ITransport that is returned for every FilmType. Its setter and clear() ignore
 * their input, the string getters return empty strings and the expiry is -1. The factory is a
 * singleton created through a nested holder class, so it is built on first access.
 */
package com.allalix.kit.server.film;

import androidx.annotation.NonNull;

public class FilmTransportFactory {

    public ITransport transport = new ITransport() {
        @Override
        public void setToken(@NonNull String accessToken) {

        }

        @NonNull
        @Override
        public String getToken() {
            return "";
        }

        @NonNull
        @Override
        public String getUid() {
            return "";
        }

        @Override
        public void clear() {

        }

        @Override
        public long getExpireTime() {
            return -1;
        }

        @NonNull
        @Override
        public String getSessionId() {
            return "";
        }
    };

    public static class FilmTransportHolder {
        /**
         * Created when the holder class is first initialized, which the JVM does once.
         */
        public static final FilmTransportFactory INSTANCE = new FilmTransportFactory();

        public static FilmTransportFactory getInstance() {
            return INSTANCE;
        }
    }

    public static FilmTransportFactory getInstance() {
        return FilmTransportHolder.getInstance();
    }

    private FilmTransportFactory() {
    }

    public void clearTransport() {
        transport.clear();
    }


    @NonNull
    public ITransport getTransport(@NonNull FilmType type) {
        return transport;
    }

}
