/*
 * An ARouter interceptor that lets a route through only if it does not start with /fd_ or the
 * cached user info reports a valid role. Otherwise it shows a cancelable loading dialog on the top
 * activity's UI thread and subscribes to FudaoUserApi.login(). The postcard continues only if the
 * login emits true. The request's finally step dismisses the dialog, and that dismissal disposes
 * the subscription. Cancelling the dialog interrupts the route.
 */
package com.allalix.fudao.hfs4p

import android.content.Context
import android.widget.Toast
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.allalix.base.subscribeWithCallbacks
import com.allalix.fudaobase.mvp.helper.ActivityContainer
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.createLoadingDialog
import io.reactivex.disposables.Disposable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The priority value sets where this interceptor runs in ARouter's interceptor chain.
 */
@Interceptor(priority = 1)
class LoginInterceptor : IInterceptor {

    /**
     * This is resolved from the Kodein container on first use, so building the interceptor does
     * not touch DI.
     */
    private val userInfoCache by lazy {
        kodeinConfig().direct.instance<UserInfoCache>()
    }

    override fun process(postcard: Postcard, callback: InterceptorCallback?) {
        val path = postcard.path
        // /fd_ routes need a logged-in user
        if (path.startsWith("/fd_") && !userInfoCache.isRoleValid()) {
            ActivityContainer.getInstance().topActivity.runOnUiThread {
                // This is declared before the dialog so the dismiss listener can capture it. It
                // stays null until subscribeWithCallbacks returns, so a dismissal before then
                // disposes nothing.
                var disposable: Disposable? = null
                val activity = ActivityContainer.getInstance().topActivity
                val dialog = createLoadingDialog(activity).apply {
                    setMessage("请稍等...")
                    setCancelable(true)
                    // Cancelling the dialog disposes the login request and interrupts this postcard.
                    setOnDismissListener { disposable?.dispose() }
                    setOnCancelListener { callback?.onInterrupt(IllegalStateException("Login cancelled")) }
                    show()
                }
                // The route continues only on a successful login; an error or a failed login shows a
                // toast without continuing.
                disposable = FudaoUserApi.login().subscribeWithCallbacks({
                    showErrorToast(it)
                    callback?.onInterrupt(it)
                }, onFinally = {
                    dialog.dismiss()
                }, onNext = {
                    if (it) callback?.onContinue(postcard)
                    else IllegalStateException("Login failed").let { e ->
                        showErrorToast(e)
                        callback?.onInterrupt(e)
                    }
                })

            }
        } else {
            callback?.onContinue(postcard)
        }
    }

    /**
     * The throwable is ignored, and every failure shows the same fixed message on the current top
     * activity.
     */
    private fun showErrorToast(e: Throwable) {
        val activity = ActivityContainer.getInstance().topActivity
        Toast.makeText(activity, "发生错误，请尝试重新登录", Toast.LENGTH_SHORT).show()
    }

    override fun init(context: Context?) {
    }
}
