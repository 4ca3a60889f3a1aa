/*
 * Walks the check items in order; each item moves the chain on by calling proceed, and after the
 * last item the final callback runs.
 */
package com.allalix.fudao.common.check

class CheckReply(private val checkItems: List<CheckItem>, private var currCall: () -> Unit) {

    private var index = 0

    @Synchronized
    fun proceed() {
        if (index == checkItems.size) {
            currCall()
            return
        }
        checkItems[index++].check(this)
    }
}
