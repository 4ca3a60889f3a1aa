/*
 * Pairs a view that receives a VideoAuth result with a presenter whose video-authorisation calls
 * take an optional student id that defaults to empty.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.base.BasePresenter
import com.allalix.base.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth

interface FudaoContract {
    interface View : BaseView<Presenter> {
        fun videoAuth(auth: VideoAuth)
    }

    interface Presenter : BasePresenter<View> {
        fun videoAuth(studentId: String = "")
        fun setVideoDialogShown(studentId: String = "")

        fun videoAuth3()
    }
}
