/*
 * A no-argument callback that does nothing when it is invoked.
 */
package com.allalix.fudaoagora.corev4.supervise

internal object SuperviseActivityAttendVideoHelperLambda1 : () -> Unit {
    override fun invoke() {
    }
}
