/*
 * A check item that asks the top activity for the given permissions, passing the chain's proceed
 * as the first callback and deniedAction as the second.
 */
package com.allalix.fudao.common.check

import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudaobase.mvp.helper.ActivityContainer

class Permission(
    /**
     * 权限集合
     */
    private val permissions: Array<out String>,
    /**
     * 权限被拒绝的回调
     */
    private val deniedAction: () -> Unit = {}) : CheckItem {

    /**
     * 权限被拒绝时的弹窗开关，true(default)为开启
     */
    var isEnabled = true

    // With no top activity nothing is requested, so the chain stops without proceed or
    // deniedAction being called.
    override fun check(reply: CheckReply) {
        val container = ActivityContainer.getInstance()
        val activity = container.getTopActivity()
        if (activity != null) {
            GranterUtils.create(activity)
                .withPermissions(*permissions)
                .withShowRationale(isEnabled)
                .checkPermissionsWithDialog(
                    { reply.proceed() },
                    deniedAction
                )
        }
    }
}
