package com.allalix.hfs.fudao.datasource.net.interceptors

/**
 * The backend environment the URL interceptors rewrite requests to; [value] is what NetConfig
 * saves under "currentEnv" (3, the default, is RELEASE).
 */
enum class ENV(val value: Int) {
    TEST(1),
    PRERELEASE(2),
    RELEASE(3),
    SELFTEST(4);

    /** The environment saved as [value]; an unknown value falls back to RELEASE. */
    fun parseInt2ENV(value: Int): ENV = values().firstOrNull { it.value == value } ?: RELEASE
}
