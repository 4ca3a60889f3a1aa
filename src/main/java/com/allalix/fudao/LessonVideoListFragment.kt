/*
 * Shows a list of lesson replay videos, with a header giving a title and the lesson count, filled
 * from either of two argument sources. Ids are passed to a presenter inside a MiniClassParam.
 * RecordVideo objects are converted to ClassInfo and shown at once through the same showVideoSize
 * and showVideo methods the view contract exposes. Tapping a row opens LibVideoPlayActivity with
 * that item's url and name and the subject.
 */
package com.allalix.fudao

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonvideo.LibVideoPlayActivity
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecordVideo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.MiniClassParam
import com.allalix.yxdnaui.YxTitleBar1b

class LessonVideoListFragment: BaseFragment(), LessonVideoContract.View {

    /**
     * Assigned only when the arguments carry a non-empty id list.
     */
    override lateinit var presenter: LessonVideoContract.Presenter

    private lateinit var lessonVideoAdapter: BaseQuickAdapter<ClassInfo, BaseViewHolder>
    private lateinit var headerView: View
    private lateinit var emptyView: View
    /**
     * Read from the arguments before any header text is written, because showVideoSize copies it
     * into the header.
     */
    private lateinit var titleName: String


    /**
     * These argument keys are shared with LessonVideoListActivity, which copies its intent extras
     * under the same names.
     */
    companion object {
        const val LESSON_VIDEO_LIST_TITLE = "lesson_video_title"
        const val LESSON_VIDEO_LIST_SUBJECT = "lesson_video_subject"
        const val LESSON_VIDEO_LIST_IDS = "lesson_video_ids"
        const val LESSON_VIDEO_LIST_VIDEOS = "lesson_video_videos"
        const val LESSON_VIDEO_PAGE_TITLE = "lesson_page_title"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lesson_video, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When this fragment is nested in a parent fragment, the back arrow pops that parent's
        // child back stack. Otherwise it falls back to the activity's back handling.
        view!!.findViewById<YxTitleBar1b>(R.id.yxTitlebar).leftIconView.setOnClick {
            val fragmentManager = parentFragment?.childFragmentManager
            if (fragmentManager != null) {
                fragmentManager.popBackStack()
            } else {
                requireActivity().onBackPressed()
            }
        }
        val ids = arguments?.getStringArrayList(LESSON_VIDEO_LIST_IDS)
        val videos = arguments?.getParcelableArrayList<RecordVideo>(LESSON_VIDEO_LIST_VIDEOS)
        // Defaults to 1 both when the key is missing and when there are no arguments at all. The
        // value is later sent with the ids and passed to the player.
        val subject = arguments?.getInt(LESSON_VIDEO_LIST_SUBJECT, 1) ?: 1
        titleName = arguments?.getString(LESSON_VIDEO_LIST_TITLE) ?: ""
        val pageTitle = arguments?.getString(LESSON_VIDEO_PAGE_TITLE) ?: ""

        // An empty page title leaves the title bar's text as the layout set it.
        if (pageTitle.isNotEmpty()) {
            view!!.findViewById<YxTitleBar1b>(R.id.yxTitlebar).titleView.text = pageTitle
        }

        // The root is given as parent only so layout params apply. Attaching the header is left to
        // the adapter.
        headerView = LayoutInflater.from(requireContext()).inflate(R.layout.head_lesson_video_list, view!!.findViewById<LinearLayout>(R.id.rootView), false)
        emptyView = layoutInflater.inflate(R.layout.layout_empty, view!!.findViewById<LinearLayout>(R.id.rootView), false)
        emptyView.findViewById<TextView>(R.id.emptyContentTv).apply {
            text = "暂无数据"
            ContextCompat.getDrawable(requireContext(),R.drawable.icon_blank_nodata)?.let {
                setCompoundDrawablesWithIntrinsicBounds(null, it, null, null)
            }
        }
        lessonVideoAdapter = object : BaseQuickAdapter<ClassInfo, BaseViewHolder>(R.layout.item_lesson_video) {
            override fun convert(helper: BaseViewHolder, item: ClassInfo) {
                // The label shows the adapter position, which counts the header row at position 0,
                // so the first lesson reads 1.
                helper.setText(R.id.lebalTv, helper.adapterPosition.toString())
                        .setText(R.id.videoNameTv, item.name)
                        .setText(R.id.videoDuration, "视频时长：" + formatDuration(item.duration))
            }

        }.apply {
            // Keeps the header visible above the empty view when the list has no data.
            setHeaderAndEmpty(true)
            addHeaderView(headerView)
            // Inside apply, a bare emptyView is the adapter's own (still null) empty view.
            setEmptyView(this@LessonVideoListFragment.emptyView)
            // The player receives the tapped item's url and name, an empty string as the third
            // argument, and the subject read above.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                LibVideoPlayActivity.start(requireContext(), (adapter.data[position] as ClassInfo).url, "", subject, (adapter.data[position] as ClassInfo).name)
            }
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = lessonVideoAdapter
        }

        when {
            // In the id path, the list is filled only once the presenter responds. Without ids, no
            // presenter is created.
            ids != null && ids.isNotEmpty() -> {
                presenter = LessonVideoListPresenter(this)
                presenter.loadLessonVideos(MiniClassParam(subject, ids))
            }
        }

        when {
            // This path does not exclude the id path above. Any later showVideo call replaces this
            // list, because setNewData swaps the whole data set.
            videos != null && videos.isNotEmpty() -> {
                val classInfoList = mutableListOf<ClassInfo>()
                videos.forEach {
                    classInfoList.add(ClassInfo(it.name, it.duration, it.url))
                }
                showVideoSize(classInfoList.size)
                showVideo(classInfoList)
            }
        }
    }

    /**
     * Replaces the adapter's items rather than appending to them. An empty list brings the empty
     * view back under the header.
     */
    override fun showVideo(classInfoList: List<ClassInfo>) {
        lessonVideoAdapter.setNewData(classInfoList)
    }

    /**
     * Relies on headerView having been inflated in onActivityCreated first. For example, a size of
     * 12 shows 共12节课.
     */
    override fun showVideoSize(size: Int) {
        headerView.findViewById<TextView>(R.id.titleTv).text = titleName
        headerView.findViewById<TextView>(R.id.totalSizeTv).text = "共${size}节课"
    }

    /**
     * Converts a millisecond duration into hours, minutes and seconds, leaving out the larger
     * units when they are zero. For example, 3725000 ms gives 3725 s, which is hour 1, minute 2
     * and second 5, so the result is 1小时2分5秒. Likewise, 59999 ms gives 59秒.
     */
    private fun formatDuration(duration: Long): String {
        val secondDuration = duration / 1000
        val hour = secondDuration / 3600
        val minute = secondDuration % 3600 / 60
        val second = secondDuration % 60
        return when {
            // This check uses the raw milliseconds and runs before the hour branch. So any
            // negative input reads 未知, even when integer division would have made the seconds 0.
            duration < 0 -> "未知"
            hour >= 1 -> "${hour}小时${minute}分${second}秒"
            minute >= 1 -> "${minute}分${second}秒"
            else -> "${second}秒"
        }
    }
}
