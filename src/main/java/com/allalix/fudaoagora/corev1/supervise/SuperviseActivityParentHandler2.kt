/*
 * Each invoke returns a new Handler bound to the calling thread's Looper.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.os.Handler

private object SuperviseActivityParentHandler2 : Function0<Handler> {
    override fun invoke(): Handler {
        return Handler()
    }
}
