package com.allalix.yxrequest.sign;

import com.allalix.network.BaseUrl;

/**
 * Bound in the API module; no code calls a request on it, so it declares none (the legacy
 * generation signs an exam at YXServerAPI.SIGN_EXAM_PATH through HttpRequests).
 */
@BaseUrl(baseUrl = "https://api.example")
public interface SignService {
}
