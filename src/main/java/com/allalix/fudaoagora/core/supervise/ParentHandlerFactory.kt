/*
 * Each invoke returns a new Handler bound to the calling thread's Looper.
 */
package com.allalix.fudaoagora.core.supervise

import android.os.Handler

internal object ParentHandlerFactory : Function0<Handler> {
    override fun invoke(): Handler {
        return Handler()
    }
}
