/*
 * Defines the MVP pairing for the offline lesson screen. The presenter loads, updates and counts
 * lessons, and the view receives the downloaded list and the downloading count to display.
 */
package com.allalix.fudao.offlinelesson

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo

interface OfflineLessonContract {
    interface Presenter : BasePresenter<View> {
        fun loadLessons()

        fun updateLessons(data: List<HistoryLessonInfo>, isDelete: Boolean)

        fun refreshDownloadingCount()
    }

    interface View : BaseView<Presenter> {
        fun showDonloadedList(list: List<HistoryLessonInfo>)

        fun showDownloadingCount(size: Int)
    }
}
