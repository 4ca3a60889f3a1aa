package com.allalix.network;

public final class R {

    public static final class string {

        public static int app_name = 2131820653;

        private string() {
        }
    }
}
