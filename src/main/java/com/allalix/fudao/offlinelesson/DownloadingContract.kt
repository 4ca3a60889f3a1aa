/*
 * Defines the MVP pair for the downloading screen. The presenter loads, deletes, pauses and
 * resumes lesson downloads and gives the downloading count, and the view shows the list. The
 * adapter calls pause and resume with single-item lists.
 */
package com.allalix.fudao.offlinelesson

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo

interface DownloadingContract {
    interface Presenter :BasePresenter<View>{

        fun loadDownloads()
        fun delete(list: List<HistoryLessonInfo>)
        fun pause(list: List<HistoryLessonInfo>)
        fun resume(list: List<HistoryLessonInfo>)
        fun getDownloadingCount():Int

    }

    interface View :BaseView<Presenter>{

        fun showDonloadingList(downloadingList: List<HistoryLessonInfo>)
    }
}
