/*
 * ARouter provider contract for network connectivity: starting and refreshing it, binding
 * activities that can show a network dialog, reporting state to Boolean listeners, and connecting
 * to an MsmFpServer.
 */
package com.allalix.fudao.api.fudao

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.allalix.hfs.fudao.datasource.channel.api.entities.MsmFpServer

interface FudaoNetApi: IProvider {
    fun startNetwork()
    fun refreshNetwork()

    fun bindActivity(activity: Activity)
    fun unbindActivity(activity: Activity)

    fun showNetworkDialog(activity: Activity)
    fun hideNetworkDialog(activity: Activity)

    fun addStateListener(listener: (Boolean) -> Unit)

    fun isConnected(): Boolean
    fun connectServer(activity: Activity, server: MsmFpServer)

    fun disconnect()
    fun setCallback(callback: () -> Unit)
}
