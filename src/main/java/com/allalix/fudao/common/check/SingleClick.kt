/*
 * A check item that lets the chain continue only when more than one second has passed since the
 * last accepted click; faster clicks stop the chain silently.
 */
package com.allalix.fudao.common.check

object SingleClick : CheckItem {

    /**
     * lastClickTime为上一次点击时间
     */
    private var lastClickTime: Long = 0
    /**
     * CLICK_INTERVAL 为点击时间间隔
     */
    private const val CLICK_INTERVAL = 1000

    override fun check(reply: CheckReply) {
        val currentTime = System.currentTimeMillis()

        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = currentTime
            reply.proceed()
        }
    }

}
