/*
 * Holds test settings as paired setters and getters: flags for enabling, auto-submit, answer
 * display, finished state and skipping, plus a test type. Retry is set as a Boolean but read back
 * as a count.
 */
package com.allalix.hfs.fudao.datasource.channel.cache

interface TestConfigCache {
    fun setTestEnabled(enabled: Boolean)
    fun isTestEnabled(): Boolean
    fun setAutoSubmit(enabled: Boolean)
    fun isAutoSubmit(): Boolean
    fun setShowAnswer(enable: Boolean)
    fun isShowAnswer(): Boolean
    fun setTestFinished(finished: Boolean)
    fun isTestFinished(): Boolean
    fun setSkipEnabled(enable: Boolean)
    fun isSkipEnabled(): Boolean
    fun setRetryEnabled(enabled: Boolean)
    fun getTestRetryCount(): Int
    fun setTestType(type: Int)
    fun getTestType(): Int
}
