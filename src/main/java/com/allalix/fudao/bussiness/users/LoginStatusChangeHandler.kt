/*
 * Subscribes to LoginStatusChangeEvent on RxBus and routes the shared login and logout instances
 * to LoginStateUtils.
 */
package com.allalix.fudao.bussiness.users

import com.allalix.hfs.fudao.datasource.RxBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

object LoginStatusChangeHandler {

    fun register() {
        // 监听登录状态
        RxBus.add(LoginStatusChangeEvent::class.java)
                .subscribe {
                    // Here == compares identity, so an event built as LoginStatusChangeEvent(1)
                    // matches neither branch and is ignored.
                    if (it == LoginStatusChangeEvent.getLogin()) {
                        LoginStateUtils.login()
                    } else if (it == LoginStatusChangeEvent.getLogout()) {
                        LoginStateUtils.logout()
                    }
                }.addTo(CompositeDisposable())

    }
}
