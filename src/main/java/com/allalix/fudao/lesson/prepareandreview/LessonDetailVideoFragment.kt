/*
 * Lists one kind of lesson video in a vertical RecyclerView. newInstance packs both video lists
 * and the type into arguments, and onActivityCreated unpacks them and picks the list to show.
 * VideoCardAdapter reads the public videoType when a play button is tapped, so that field must be
 * set before rows can be clicked.
 */
package com.allalix.fudao.lesson.prepareandreview

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewVideo
import kotlinx.android.synthetic.main.fragment_lesson_detail_video.*

class LessonDetailVideoFragment : BaseFragment() {
    // Created on first access and given this fragment, so the adapter can reach its context and
    // videoType.
    private val videoAdapter: BaseQuickAdapter<PrepareAndReviewVideo, BaseViewHolder> by lazy {
        VideoCardAdapter(this, R.layout.item_lesson_detail_video)
    }
    // Stays empty until onActivityCreated fills it from the arguments.
    var videoType = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lesson_detail_video, container, false)
    }

    companion object {
        /**
         * These key strings match the type values LessonDetailVideoActivity passes. The fragment
         * therefore compares the type against REVIEW_VIDEO_KEY.
         */
        private const val VIDEO_TYPE_KEY = "video_type"
        private const val PREPARE_VIDEO_KEY = "prepare_video"
        private const val REVIEW_VIDEO_KEY = "review_video"

        fun newInstance(prepareVideos: ArrayList<PrepareAndReviewVideo>, reviewVideos: ArrayList<PrepareAndReviewVideo>, videoType: String): Fragment {
            val fragment = LessonDetailVideoFragment()
            val args = Bundle()
            args.putParcelableArrayList(PREPARE_VIDEO_KEY, prepareVideos)
            args.putParcelableArrayList(REVIEW_VIDEO_KEY, reviewVideos)
            args.putString(VIDEO_TYPE_KEY, videoType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The arguments are read before super.onActivityCreated, so videoType is already set
        // during the base class's handling.
        videoType = arguments?.getString(VIDEO_TYPE_KEY) ?: ""
        val prepareVideo = arguments?.getParcelableArrayList<PrepareAndReviewVideo>(PREPARE_VIDEO_KEY)
                ?: arrayListOf()
        val reviewVideo = arguments?.getParcelableArrayList<PrepareAndReviewVideo>(REVIEW_VIDEO_KEY)
                ?: arrayListOf()
        super.onActivityCreated(savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = videoAdapter
        // The empty view shows only when both lists are empty. If only the selected list is empty,
        // the view stays hidden and the adapter receives that empty list.
        if (prepareVideo.isEmpty() && reviewVideo.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
            // A type of "review_video" shows the review list. "prepare_video", an empty string or
            // any other value shows the prepare list.
            when (videoType) {
                REVIEW_VIDEO_KEY -> videoAdapter.setNewData(reviewVideo)
                else -> videoAdapter.setNewData(prepareVideo)
            }
        }
    }
}
