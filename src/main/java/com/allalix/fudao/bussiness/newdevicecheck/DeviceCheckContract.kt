/*
 * Defines the view and presenter pair for a paged list of TeacherInfo, where the view handles
 * refresh, load-more and default states.
 */
package com.allalix.fudao.bussiness.newdevicecheck

import com.allalix.base.BasePresenter
import com.allalix.base.BaseView
import com.allalix.base.DefaultView
import com.allalix.base.LoadMoreAble
import com.allalix.base.RefreshAble
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo

interface DeviceCheckContract {
    interface View : BaseView<Presenter>, DefaultView, LoadMoreAble<TeacherInfo>, RefreshAble

    interface Presenter : BasePresenter<View> {
        fun refresh()

        /**
         * Fetches the next page after the one refresh loaded.
         */
        fun loadMore()
    }
}
