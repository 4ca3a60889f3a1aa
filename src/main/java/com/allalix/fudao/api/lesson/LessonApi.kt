/*
 * ARouter service contract that gives other modules lesson screens and helpers. It covers chat and
 * video-list fragments, timetable display, lesson mode and start time, and activity launches.
 * newChatFragment takes a ChatNavigator, so the caller decides how a chat screen is shown. Default
 * arguments let callers open the video list or player with little more than a Context.
 */
package com.allalix.fudao.api.lesson

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.base.YxBaseActivity
import com.allalix.calendar.YearMonthDay
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecordVideo
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageMultipleEntity

interface LessonApi : IProvider {

    //获取会话fragment
    fun newChatFragment(navigator: ChatNavigator): Fragment

    fun newPackageAdapter(api: String): BaseQuickAdapter<LessonPackageMultipleEntity, BaseViewHolder>

    /**
     * 跳转到陪练内容
     */
    fun startLessonPlan(context: Context)

    /**
     * 跳转到回顾视频
     */
    fun startLessonReview(context: Context)



    /**
     * 获取不同类型的课名字
     */
    fun buildLessonTitle(type:String, courseName:String):String

    /**
     *判断两个课是否为同一个课
     */
    fun isSameLesson(lessonId1: String, lessonId2: String): Boolean

    fun setLessonMode(enabled: Boolean, lessonType: String)
    /**
     * 根据不同的课表类型显示背景
     */
    fun openTimeTable(timeTableInfo: TimeTableInfo, activity: YxBaseActivity)

    /**
     * Each YearMonthDay key maps to the timetable entries listed for it.
     */
    fun showTimeTableMap(timeTableMap: Map<YearMonthDay, List<TimeTableInfo>>)

    fun setLessonStartTime(fragment: Fragment, lessonId: Long)

    /**
     * Unlike startLibVideoListActivity, videoList has no default here, so callers must pass it.
     * selectedIndex defaults to 1, not 0.
     */
    fun getLibVideoListFragment(context: Context, typeList: ArrayList<String> = ArrayList(),
                                selectedIndex: Int = 1, examId: String = "",
                                paperId: String = "",
                                videoList: ArrayList<RecordVideo>): BaseFragment

    /**
     * typeList is a read-only List here but an ArrayList in getLibVideoListFragment.
     */
    fun startLibVideoListActivity(context: Context, typeList: List<String> = emptyList(), selectedIndex: Int = 1,
                                  examId: String = "",
                                  paperId: String = "",
                                  videoList: ArrayList<RecordVideo> = ArrayList())

    /**
     * Every parameter but context has a default: videoId and extra are empty strings and type is
     * 1.
     */
    fun startLibVideoPlayActivity(context: Context, videoId: String = "",
                                  examId: String = "", type: Int = 1, extra: String = "")

}
