/*
 * Singleton zero-argument function returning Unit, usable wherever a Function0 callback is
 * required.
 */
package com.allalix.fudaoagora.core.supervise

private object AttendVideoHelperCallback9 : Function0 <Unit> {
    // Intentionally does nothing.
    override fun invoke() {
    }
}
