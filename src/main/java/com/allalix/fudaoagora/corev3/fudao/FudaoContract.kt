/*
 * Pairs a view that receives video authorization and a guide-popup prompt with a presenter that
 * fetches that data and tracks mic and video state.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth

interface FudaoContract {
    interface View : BaseView<Presenter> {
        fun videoAuth(videoAuth: VideoAuth)
        fun showGuidePopupWindow()
    }

    interface Presenter : BasePresenter<View> {
        fun videoAuth(teacherId: String = "")

        fun setVideoDialogShown(teacherId: String = "")

        fun getUpMicConfig()

        fun markMicPermitted()

        fun markVideoPlaying()
    }
}
