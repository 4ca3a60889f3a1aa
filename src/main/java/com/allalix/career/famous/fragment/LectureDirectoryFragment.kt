/*
 * Hosts the lecture directory list for one course pack. newInstance stores the callbacks as fields
 * on the instance and puts the detail and flag into arguments. onActivityCreated reads the
 * arguments back, creates the presenter and either builds the adapter or shows the empty page.
 * Playing a video starts VideoPlayActivity for a result, and a matching result refreshes the
 * adapter's last-watched marker. Because the callbacks are not stored in arguments, a fragment
 * created any other way keeps the no-op defaults.
 */
package com.allalix.career.famous.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.allalix.career.R
import com.allalix.career.famous.adapter.LectureDirectoryExpandableItemAdapter
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.error.activity.VideoPlayActivity
import com.allalix.hfs.sy.contract.LectureVideoContract
import com.allalix.hfs.sy.presenter.LectureVideoPresenter
import com.allalix.page.YxPage1A
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail
import com.allalix.yxrequest.career.famous.entity.Section

class LectureDirectoryFragment : BaseFragment(), LectureVideoContract.View {

    companion object {

        /**
         * Request code used when starting the player, and checked again in onActivityResult.
         */
        const val REQUEST_VIDEO_PLAY = 1001

        const val KEY_COURSE_DETAIL = "key_course_detail"
        const val KEY_USE_V3 = "key_use_v3"

        fun newInstance(
            detail: CoursePackDetail,
            useV3: Boolean = false,
            onItemViewClick: (sectionView: View) -> Unit,
            onSectionClick: (section: Section) -> Unit = {}
        ): LectureDirectoryFragment {
            val fragment = LectureDirectoryFragment()
            fragment.onItemViewClick = onItemViewClick
            fragment.onSectionClick = onSectionClick
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_COURSE_DETAIL, detail)
                putBoolean(KEY_USE_V3, useV3)
            }
            return fragment
        }
    }

    lateinit var presenter: LectureVideoPresenter
    private var useV3 = false
    private var directoryAdapter: LectureDirectoryExpandableItemAdapter? = null

    /**
     * Empty until onActivityCreated replaces it with the detail from the arguments.
     */
    var coursePackDetail = CoursePackDetail()

    /**
     * Title used when the presenter delivers a URL through showVideoUrl. It stays empty unless a
     * caller sets it.
     */
    var titleName: String = ""

    /**
     * Lazy and requires the view, so it can only be touched after onCreateView.
     */
    private val recyclerView by lazy { view!!.findViewById<RecyclerView>(R.id.recyclerView) }

    private val empty by lazy { view!!.findViewById<YxPage1A>(R.id.empty) }

    private var onItemViewClick: (itemView: View) -> Unit = {}
    private var onSectionClick: (section: Section) -> Unit = {}

    /**
     * When both lists are null or empty, no adapter is created, so directoryAdapter stays null and
     * onActivityResult does nothing.
     */
    private fun setupDirectory() {
        if (coursePackDetail.chapters.isNullOrEmpty()
            && coursePackDetail.sections.isNullOrEmpty()
        ) {
            empty.visibility = View.VISIBLE
            return
        } else {
            empty.visibility = View.GONE
        }
        val adapter = LectureDirectoryExpandableItemAdapter(onSectionClick)
        adapter.bindToRecyclerView(recyclerView)
        // Forwards the selected section's "continue play" view to the host and drops the section
        // argument.
        adapter.onSectionViewReady = { itemView, _ ->
            onItemViewClick(itemView)
        }
        directoryAdapter = adapter
        recyclerView.adapter = adapter
        // Runs after both callbacks are set, so binding the selected row already reaches
        // onItemViewClick.
        adapter.setDetail(coursePackDetail)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let { argument ->
            coursePackDetail = argument.get(KEY_COURSE_DETAIL) as CoursePackDetail
            useV3 = argument.getBoolean(KEY_USE_V3)
        }
        presenter = LectureVideoPresenter(this)
        setupDirectory()
    }

    fun playVideo(url: String, name: String) {
        // Without an attached activity nothing starts and no play is counted.
        activity?.let {
            val intent = Intent(requireContext(), VideoPlayActivity::class.java)
            intent.putExtra("type", "key_video_url")
            intent.putExtra("video_url", url)
            intent.putExtra("title_name", name)
            intent.putExtra("key_report_task", true)
            intent.putExtra("key_extra_data", coursePackDetail)
            it.startActivityForResult(intent, REQUEST_VIDEO_PLAY)
            // The play is counted as soon as the player is launched, regardless of how playback
            // ends.
            presenter.addVideoPlayCount(coursePackDetail._id)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_VIDEO_PLAY) {
            // Rereads the cached progress so the highlighted and "continue play" section follows
            // what was just watched.
            directoryAdapter?.updateDetail(coursePackDetail)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lecture_directory, container, false)
    }

    /**
     * Presenter callback that plays the URL under titleName.
     */
    override fun showVideoUrl(url: String) {
        playVideo(url, titleName)
    }
}
