/*
 * Supplies the application context, debug flag and app key to the IM code.
 */
package com.allalix.fudao.im

import android.app.Application

interface IMConfig {
    val context: Application
    val isDebug: Boolean
    val appKey: String
}
