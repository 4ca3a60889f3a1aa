/*
 * Second singleton Function0 returning Unit, with the same empty behaviour as the first.
 */
package com.allalix.fudaoagora.core.supervise

private object AttendVideoHelperCallback10 : Function0 <Unit> {
    // Intentionally does nothing.
    override fun invoke() {
    }
}
