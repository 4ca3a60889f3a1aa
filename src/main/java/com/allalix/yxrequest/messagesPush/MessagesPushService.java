package com.allalix.yxrequest.messagesPush;

import com.allalix.network.BaseUrl;

/**
 * Bound in the API module; no code calls a request on it, so it declares none.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface MessagesPushService {
}
