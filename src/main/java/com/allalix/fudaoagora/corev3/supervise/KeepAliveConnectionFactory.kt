/*
 * Returns a new ServiceConnection on every call whose connect and disconnect callbacks are both
 * empty, so a bind using it never reads the service's IBinder.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

internal object KeepAliveConnectionFactory : () -> ServiceConnection {
    override fun invoke(): ServiceConnection {
        return object : ServiceConnection {
            /**
             * Nothing was acquired on connect, so there is nothing to release.
             */
            override fun onServiceDisconnected(name: ComponentName?) {

            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {

            }

        }
    }
}
