/*
 * Throttles actions globally: an action runs only when more than one second has passed since the
 * last accepted one, and calls inside that window are dropped.
 */
package com.allalix.fudao.common.check

object CheckClick {
    /**
     * lastClickTime为上一次点击时间
     */
    private var lastClickTime: Long = 0
    /**
     * CLICK_INTERVAL 为点击时间间隔
     */
    private const val CLICK_INTERVAL: Int = 1000


    /**
     * 点击后重定向到[action]
     * @param action Function0<Unit>
     */
    fun invokeThrottled(action: () -> Unit) {

        val currentTime = System.currentTimeMillis()

        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = currentTime
            action()
        }
    }

}
