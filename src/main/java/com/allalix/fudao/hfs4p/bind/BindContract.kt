/*
 * Defines the MVP contract for binding. The presenter binds an account, checks the cookie and
 * sends verification codes. The view answers with a bind dialog, a countdown or navigation to the
 * curriculum.
 */
package com.allalix.fudao.hfs4p.bind

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindAccountParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindPhoneVCodesParams

interface BindContract {

    interface View : BaseView<Presenter> {


        fun showBindDialog()

        fun goToCurriculum()

        fun startTimeCount()


    }

    interface Presenter : BasePresenter<View> {

        fun bindAccount(param: BindAccountParams)

        fun bindCookie()

        fun sendVCode(params: BindPhoneVCodesParams)
    }

}
