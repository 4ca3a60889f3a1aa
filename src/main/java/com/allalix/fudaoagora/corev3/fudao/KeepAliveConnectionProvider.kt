/*
 * Each call returns a new ServiceConnection whose callbacks are empty, so binding with it keeps a
 * connection without reacting to its events.
 */
package com.allalix.fudaoagora.corev3.fudao

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

private object KeepAliveConnectionProvider : () -> ServiceConnection {
    override fun invoke(): ServiceConnection {
        return object : ServiceConnection {
            /**
             * Disconnection is ignored, so nothing here rebinds.
             */
            override fun onServiceDisconnected(name: ComponentName?) {
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            }
        }
    }
}
