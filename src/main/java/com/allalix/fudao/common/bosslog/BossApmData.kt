/*
 * Groups three string constants as shared event keys, so callers name them instead of repeating
 * the literals.
 */
package com.allalix.fudao.common.bosslog

object BossApmData {
    const val APM_STARTUP_LAUNCHSCENETIME = "apm_startup_launchscenetime"
    const val APM_STARTUP_MAINSCENETIME = "apm_startup_mainscenetime"
    const val APM_STARTUP_MAINSCENECOST = "apm_startup_mainscenecost"
}
