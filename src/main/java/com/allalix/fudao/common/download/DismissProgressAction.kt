/*
 * Wraps dismissing a progress dialog as an RxJava Action, so it can be passed wherever an Action
 * is expected.
 */
package com.allalix.fudao.common.download

import android.app.ProgressDialog
import io.reactivex.functions.Action

internal class DismissProgressAction(private val dialog: ProgressDialog) : Action {

    override fun run() {
        dialog.dismiss()
    }

}
