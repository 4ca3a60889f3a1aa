package com.allalix.network

/**
 * A listener's verdict on a response: ACCESSIBLE passes it on, HANDLED means the listener dealt
 * with the failure and the request is sent again.
 */
enum class AccessibleCheckResult {
    ACCESSIBLE,
    HANDLED
}
