/*
 * Holds the Application passed to GateManager.init so it can be reached from anywhere.
 */
package com.allalix.fudao.core.gateping

import android.app.Application

object GateConfigHolder {
    var application: Application? = null
}
