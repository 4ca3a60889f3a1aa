/*
 * Keeps one process-wide client that wires a config, a gate and a log into a GateService, and
 * passes connect, disconnect, service clearing, registration and the close callback on to it. init
 * must run first, because every other method reads the lateinit gateService and throws
 * UninitializedPropertyAccessException until it is set. init is synchronized and takes effect only
 * once.
 */
package com.allalix.fudao.core

import android.annotation.SuppressLint

import com.allalix.fudao.core.gateping.GateManager
import com.allalix.fudao.core.gateping.IGate
import com.allalix.fudao.v1.DuplicateInitException

import gen.ServiceOuterClass

/**
 *
 * FDClient 客户端连接服务器
 */
@SuppressLint("StaticFieldLeak")
object FDClient {
    lateinit var config: FDClientConfig
    lateinit var gateService: GateService
    var rtLog: IFudaoRTLog? = null


    private var initialized = false

    /**
     * 连接服务
     */
    fun connect() {
        gateService.start()
    }

    /**
     * 断开服务
     */
    fun disconnect() {
        gateService.disconnect()
    }

    /**
     * 重新连接
     */
    fun reconnect() {
        gateService.clearServices()
    }

    /**
     * 初始化客户端，重复初始化时仅在调试模式下抛出异常
     * 线程安全
     */
    @Synchronized
    fun init(config: FDClientConfig, gate: IGate, fudaoRTLog: IFudaoRTLog) {
        if (initialized) {
            val e = DuplicateInitException()
            // The debug flag comes from the newly passed config. A second init with debug true
            // throws DuplicateInitException, and with debug false it returns and keeps the first
            // setup.
            if (config.debug)
                throw e
            else
                return
        }
        this.config = config
        GateManager.init(config.context, gate)
        gateService = GateService(config, GateManager)
        initialized = true
        this.rtLog = fudaoRTLog
    }


    /**
     * 注册 FudaoService 实现
     * @param key FudaoService
     * @param service 实现
     */
    fun register(key: ServiceOuterClass.Service, service: com.allalix.fudao.core.Service) {
        gateService.registerService(key, service)
    }

    fun unregister(key: ServiceOuterClass.Service) {
        gateService.unregisterService(key)
    }

    /**
     * 设置连接关闭回调
     */
    fun setOnCloseListener(onClose: (String) -> Unit) {
        gateService.messageListener = onClose
    }


}
