/*
 * Decides whether to open GlobalAlertActivity for kickout, re-login and acknowledge alerts. Every
 * method first returns early on a particular kickoutMode value and then when enabled is false. The
 * two kickout methods share kickoutShowing: it is set before launch and cleared by the callback
 * when the activity is destroyed, so a second kickout alert during that time is dropped.
 */
package com.allalix.fudao

import com.allalix.base.YxBaseActivity

/**
 * 全局弹框管理器
 */
object GlobalAlertDialogManager {

    private var kickoutShowing = false

    /**
     * 新踢人弹框
     */
    fun showNewKickoutDialog(activity: YxBaseActivity, title: String, content: String) {
        // Only this method returns on 900002; the other three return on 900001.
        if(ClassSystem.instance.kickoutMode == 900002){ //新踢人开关打开后，不弹重新登录
            return
        }

        if (!enabled) {
            return
        }

        //重新登录状态
        if (kickoutShowing) {
            return
        }

        kickoutShowing = true
        // The callback runs from the activity's onDestroy and reopens the gate for the next
        // kickout alert.
        GlobalAlertActivity.startAlert(activity, GlobalAlertActivity.typeReLogin, title, content) {
            kickoutShowing = false
        }
    }

    /**
     * 老踢人弹框
     */
    fun showOldKickoutDialog(activity: YxBaseActivity, title: String, content: String) {
        if(ClassSystem.instance.kickoutMode == 900001){ //老踢人开关打开后，不弹重新登录
            return
        }
        if (!enabled) {
            return
        }

        //重新登录状态
        if (kickoutShowing) {
            return
        }

        kickoutShowing = true
        GlobalAlertActivity.startAlert(activity, GlobalAlertActivity.typeReLogin, title, content) {
            kickoutShowing = false
        }
    }

    /**
     * 其他重新登录弹框
     */
    fun showReLoginDialog(activity: YxBaseActivity, title: String, content: String) {

        // This alert ignores kickoutShowing and passes a callback that also resets it, since it
        // replaces any stored callback.
        if(ClassSystem.instance.kickoutMode == 900001){ //老踢人开关打开后，不弹重新登录
            return
        }

        if (!enabled) {
            return
        }

        //重新登录状态
        GlobalAlertActivity.startAlert(activity, GlobalAlertActivity.typeReLogin, title, content) {
            kickoutShowing = false
        }
    }

    // 自定义通用只有一个按钮的弹窗
    fun showKnowDialog(activity: YxBaseActivity, title: String, content: String) {

        if (ClassSystem.instance.kickoutMode == 900001) { //老踢人开关打开后，不弹框
            return
        }

        if (!enabled) {
            return
        }

        // Because startAlert keeps one callback, this replaces any pending kickout callback, and
        // kickoutShowing is cleared when this alert's activity is destroyed.
        GlobalAlertActivity.startAlert(activity, GlobalAlertActivity.typeKnown, title, content) {
            kickoutShowing = false
        }
    }

    /**
     * A public switch; false suppresses all four alerts regardless of kickoutMode.
     */
    var enabled = true
}
