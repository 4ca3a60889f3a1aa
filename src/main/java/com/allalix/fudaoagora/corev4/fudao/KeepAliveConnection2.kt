/*
 * Produces ServiceConnection objects whose connect and disconnect callbacks ignore the name and
 * binder they receive.
 */
package com.allalix.fudaoagora.corev4.fudao

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

internal object KeepAliveConnection2 : Function0<ServiceConnection> {
    /**
     * Each call builds a new instance rather than reusing one.
     */
    override fun invoke(): ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

    }

}
