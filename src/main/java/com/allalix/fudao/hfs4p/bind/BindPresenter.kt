/*
 * Sends binding requests through UserDataSource and passes each outcome back to the view. A
 * successful account bind chains into bindCookie. bindCookie caches the returned user info,
 * releases the class API and then navigates to the curriculum. Each of the three requests
 * dismisses progress when it finishes. Errors and failures are shown to the user as toasts.
 */
package com.allalix.fudao.hfs4p.bind

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.fudao.FdClassApi
import com.allalix.fudao.hfs4p.FudaoUserApi
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindAccountParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindPhoneVCodesParams
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class BindPresenter(
        override val view: BindContract.View,
        private val userDataSource: UserDataSource = appKodein.direct.instance()
) : BindContract.Presenter {

    /**
     * The class API is looked up through ARouter on first use. It is nullable, so release is
     * skipped when the navigation call yields null.
     */
    private val fudaoApi: FdClassApi? by lazy { ARouter.getInstance().navigation(FdClassApi::class.java) }

    override fun bindCookie() {
        val flowable = userDataSource.checkCookie()
        flowable.uiSubscribeBy({
            it.messageForUser().run(view::toast)
        }, onFinally = view::dismissProgress, onFail = {
            view.toast(it.msg)

        },
                onNext = {
                    if (it.token.isNotEmpty()) {
                        // This runs only when the token is non-empty. goToCurriculum below runs
                        // whether or not a token came back.
                        with(FudaoUserApi) {
                            cacheUserInfo(it.token, it.sid, it.username)
                        }
                        fudaoApi?.release()
                    }
                    view.goToCurriculum()
                })
    }

    override fun sendVCode(params: BindPhoneVCodesParams) {
        // On success the view starts its countdown. On error or failure it only shows a toast.
        userDataSource.getParentBoundVCode(params).uiSubscribeBy({
            it.messageForUser().run(view::toast)
        }, onFinally = view::dismissProgress, onFail = {
            view.toast(it.msg)

        },
                onNext = {
                    view.startTimeCount()
                })
    }

    override fun bindAccount(param: BindAccountParams) {


        // On success the view toasts a message and then bindCookie runs. This makes the cookie
        // check and user caching follow every successful bind.
        userDataSource.bindStudentAccount(param).uiSubscribeBy({
            it.messageForUser().run(view::toast)
        }, onFinally = view::dismissProgress, onFail = {
            if (it.code == 1004) {
                // A failure with code 1004 opens the bind dialog instead of showing the failure
                // message.
                view.showBindDialog()
            } else {
                view.toast(it.msg)

            }

        },
                onNext = {
                    view.toast("绑定成功")
                    bindCookie()

                })
    }

}
