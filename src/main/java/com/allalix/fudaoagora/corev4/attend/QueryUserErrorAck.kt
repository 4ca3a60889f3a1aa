/*
 * A stateless do-nothing callback used as the OK action of the query-user error dialog.
 */
package com.allalix.fudaoagora.corev4.attend

import android.app.Dialog

object QueryUserErrorAck : Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {

    }
}
