/*
 * Defines the contract between a class session screen and its presenter. The presenter fetches
 * video authorization, mic config and evaluation state and answers through View.videoAuth. In
 * FudaoPresenter, View.showGuidePopupWindow is called once both onUiReady and onGuideDataReady
 * have been reported.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth

interface FudaoContract {

    interface View : BaseView<Presenter> {

        fun showGuidePopupWindow()

        fun videoAuth(videoAuth: VideoAuth)

    }

    interface Presenter : BasePresenter<View> {

        fun videoAuth(teacherId: String = "")

        fun getUpMicConfig()

        fun isEvaluated(): Boolean

        fun setEvaluated(evaluated: Boolean)

        /**
         * 报告Ui初始化完成
         */
        fun onUiReady()

        /**
         * 报告数据初始化完成
         */
        fun onGuideDataReady()

        fun getEvaluateState(lessonId: String)

        fun setVideoDialogShown(teacherId: String = "")

    }

}
