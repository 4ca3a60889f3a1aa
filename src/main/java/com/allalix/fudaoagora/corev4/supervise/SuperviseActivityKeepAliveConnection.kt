/*
 * ServiceConnection whose connect and disconnect callbacks are empty, so the IBinder it receives
 * and any disconnection are ignored. Its constructor is internal, so only code in this module can
 * create it.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class SuperviseActivityKeepAliveConnection internal constructor() : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
