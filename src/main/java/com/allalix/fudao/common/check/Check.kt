/*
 * Runs the callback once every given check item has passed, or right away when there are none.
 */
package com.allalix.fudao.common.check

import android.support.annotation.UiThread

@UiThread
fun checkAll(checkItems: List<CheckItem>, call: () -> Unit) {
    if (checkItems.isEmpty()) {
        call()
        return
    }
    CheckReply(checkItems, call).proceed()
}
