package com.allalix.fudaoagora.corev4.newui.fudao

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Connection used only to keep the bound service alive; callbacks are no-ops.
 */
class KeepAliveServiceConnection : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName?) {}

    /**
     * The binder is discarded, so nothing ever calls into the service.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
}
