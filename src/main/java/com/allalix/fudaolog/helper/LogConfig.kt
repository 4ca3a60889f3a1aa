/*
 * Holds the mutable testMode switch that CorrectTimeHelper reads to pick its host and port, plus
 * fixed test and production endpoint constants.
 */
package com.allalix.fudaolog.helper

object LogConfig {
    var testMode: Boolean = false
    const val TEST_NTP_HOST = "ntp-test.example"
    const val TEST_NTP_PORT = 9651
    const val NTP_HOST = "ntp.example"
    const val NTP_PORT = 9651
    const val TEST_LOG_URL = "http://log-test.example"
    const val LOG_URL = "http://log.example"
}
