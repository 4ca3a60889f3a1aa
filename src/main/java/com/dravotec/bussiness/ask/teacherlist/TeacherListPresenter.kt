/*
 * Drives a teacher list screen. refreshTeachers logs a tracking event, creates a fresh pagination
 * from the data source and loads its first page. loadMoreTeachers then pulls later pages from that
 * same pagination. Both requests report items and errors back to the view, and after each one
 * completes, updateLoadMoreState picks the footer state.
 */
package com.dravotec.bussiness.ask.teacherlist

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api.entities.Subject
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.AskDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class TeacherListPresenter(
    override val view: TeacherListContract.View,
    private val grade: Int,
    private val subject: Subject,
    private val teacherType: Int,
    val dataSource: AskDataSource = appKodein().direct.instance()
) : TeacherListContract.Presenter {

    /**
     * Null until refreshTeachers runs. loadMoreTeachers and updateLoadMoreState dereference it
     * with !!, so refreshTeachers must be called first.
     */
    private var pagination: Pagination<TeacherInfo>? = null

    // Updates the load-more footer once a page request has completed
    private fun updateLoadMoreState() {
        if (pagination!!.noMoreData) {
            // Counts every item loaded so far, not just the last page. With no more data, 12 items
            // in total hide the load-more footer, while 35 show the end marker.
            if (pagination!!.copyItems().size < 20) {
                view.enableLoadMore(false)
            } else {
                view.showLoadMoreEnd()
            }
        } else {
            view.showLoadMoreComplete()
        }
    }

    override fun refreshTeachers() {
        // The key comes from buildKey with grade as the type and the subject's sid as the value;
        // for example, grade 2 with sid 4 goes to customKey(4).
        com.allalix.fudao.common.log.EventCollector.instance.trackEvent(buildKey(grade, subject.sid))
        view.showRefresh()
        // Replaces any earlier pagination, so later load-more calls continue from this new first
        // page.
        pagination = dataSource.getTeacherList(grade, subject, teacherType)
        pagination!!.loadNextPage().normalUiSubscribeBy(onError = { view.showFailView() },
            onComplete = {
                updateLoadMoreState()
            },
            onFinally = {
                view.finishRefresh()
            },
            onNext = {
                if (it.isNotEmpty()) {
                    view.hideDefaultView()
                    view.showNewData(it)
                    view.disableLoadMoreIfNotFullPage()
                } else {
                    // An empty first page shows the empty view and adds no data.
                    view.showEmptyView()
                }
            })
    }

    override fun loadMoreTeachers() {
        // Requests the page after the last one loaded. An error only changes the footer and leaves
        // the loaded items on screen.
        pagination!!.loadNextPage().normalUiSubscribeBy(onError = { view.showLoadMoreError() },
            onComplete = {
                updateLoadMoreState()
            },
            onNext = {
                view.addData(it)
            }
        )
    }

    // Event key for the given school stage and subject id
    fun buildKey(type:Int,value:Int) : String = when(type){
        // Types other than 1, 2 or 3, and values a helper has no branch for, fall through to an
        // else branch, so trackEvent still runs with that result.
        1 ->
            schoolKey(value)
        2 ->
            customKey(value)
        3 ->
            gradeKey(value)
        else -> ""
    }

    private fun customKey(value: Int): String = when(value){
        1 -> "kf_czdy_Byw"
        2 -> "kf_czdy_Bsx"
        3 -> "kf_czdy_Byy"
        4 -> "kf_czdy_Bwl"
        5 -> "kf_czdy_Bhx"
        6 -> "kf_czdy_Bsw"
        7 -> "kf_czdy_Bzz"
        8 -> "kf_czdy_Bls"
        9 -> "kf_czdy_Bdl"
        10 -> "kf_czdy_Bas"
        else -> ""
    }

    private fun gradeKey(value: Int): String = when(value){
        1 -> "kf_gzdy_Byw"
        2 -> "kf_gzdy_Bsx"
        3 -> "kf_gzdy_Byy"
        4 -> "kf_gzdy_Bwl"
        5 -> "kf_gzdy_Bhx"
        6 -> "kf_gzdy_Bsw"
        7 -> "kf_gzdy_Bzz"
        8 -> "kf_gzdy_Bls"
        9 -> "kf_gzdy_Bdl"
        else -> ""
    }

    /**
     * Has branches for 1 to 5 and 10 only, unlike customKey (1 to 10) and gradeKey (1 to 9).
     */
    private fun schoolKey(value: Int): String = when(value){
        1 -> "kf_xxdy_Byw"
        2 -> "kf_xxdy_Bsx"
        3 -> "kf_xxdy_Byy"
        4 -> "kf_xxdy_Bwl"
        5 -> "kf_xxdy_Bhx"
        10 -> "kf_xxdy_Bas"
        else -> ""
    }

}
