/*
 * Pairs a view that receives a VideoAuth with a presenter that requests it and marks the video
 * dialog shown, both taking a teacher id that defaults to empty.
 */
package com.allalix.fudaoagora.business

import com.allalix.base.BasePresenter
import com.allalix.base.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth

interface FudaoContract {
    interface View : BaseView<Presenter> {

        fun videoAuth(auth: VideoAuth)
    }

    interface Presenter : BasePresenter<View> {

        fun videoAuth(teacherId: String = "")

        fun setVideoDialogShown(teacherId: String = "")
    }
}
