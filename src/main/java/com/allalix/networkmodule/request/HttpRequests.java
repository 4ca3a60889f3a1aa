package com.allalix.networkmodule.request;

/**
 * Switches for the requests made through YxHttpClient.
 */
public class HttpRequests {
    /** When set, YxHttpClient logs each url, method and raw response. */
    public static boolean DEBUG = false;
}
