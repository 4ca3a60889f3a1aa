/*
 * Builds a new Handler on each call, bound to the Looper of the calling thread.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.os.Handler

object ParentHandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}
