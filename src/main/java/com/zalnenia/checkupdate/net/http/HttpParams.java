package com.zalnenia.checkupdate.net.http;

import java.util.LinkedHashMap;

/** Query parameters of the version request, in the order they were put. */
public class HttpParams extends LinkedHashMap<String, String> {
}
