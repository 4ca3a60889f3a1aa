/*
 * Defines the view and presenter pair for a lesson replay list: the presenter takes a
 * MiniClassParam request, and the view is given ClassInfo items to display plus a count.
 */
package com.allalix.fudao

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.MiniClassParam

class LessonVideoContract {
    interface View : BaseView<Presenter> {
        fun showVideo(classInfoList: List<ClassInfo>)

        fun showVideoSize(size: Int)

    }

    interface Presenter : BasePresenter<View> {

        fun loadLessonVideos(param: MiniClassParam)
    }
}
