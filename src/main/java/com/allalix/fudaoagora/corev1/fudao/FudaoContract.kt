/*
 * Pairs a presenter and a view for video authorization: the presenter requests it by an optional
 * video id, and the view receives the resulting VideoAuth.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.base.BasePresenter
import com.allalix.base.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth

interface FudaoContract {

    interface Presenter : BasePresenter<View> {

        fun videoAuth(videoId: String = "")

        fun requestVideoAuth()

        fun setVideoDialogShown(key: String = "")

    }


    interface View : BaseView<Presenter> {

        fun videoAuth(auth: VideoAuth)
    }

}
