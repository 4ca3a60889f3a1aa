/*
 * Shows one lesson's prepare or review videos. It reads the type and both video lists from the
 * launching intent, titles the screen from the type, and passes all three to
 * LessonDetailVideoFragment.
 */
package com.allalix.fudao.lesson.prepareandreview

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewVideo
import kotlinx.android.synthetic.main.activity_lesson_detail_viedo.*

class LessonDetailVideoActivity : BaseActivity() {

    companion object {
        const val VIDEO_TYPE = "video_type"
        const val PREPARE_VIDEO = "prepare_video"
        const val REVIEW_VIDEO = "review_video"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_detail_viedo)
        // A missing intent or extra becomes an empty type or list, so the fragment never receives
        // null arguments.
        val videoType = intent?.getStringExtra(VIDEO_TYPE) ?: ""
        val prepareVideo = intent?.getParcelableArrayListExtra<PrepareAndReviewVideo>(PREPARE_VIDEO)
                ?: arrayListOf()
        val reviewVideo = intent?.getParcelableArrayListExtra<PrepareAndReviewVideo>(REVIEW_VIDEO)
                ?: arrayListOf()
        // Only the exact PREPARE_VIDEO value gets the prepare title; an empty or unknown type gets
        // the review title.
        when (videoType) {
            PREPARE_VIDEO -> titleBar.titleView.text = "预习视频"
            else -> titleBar.titleView.text = "复习视频"
        }
        // On recreation the system restores the existing fragment, so adding only on a fresh start
        // avoids a duplicate.
        if (savedInstanceState == null) addFragment(LessonDetailVideoFragment.newInstance(prepareVideo, reviewVideo, videoType), R.id.container, "LessonDetailVideoFragment")
    }
}
