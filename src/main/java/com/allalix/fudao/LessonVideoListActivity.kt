/*
 * Hosts the replay list screen. The activity copies the launching intent's extras into a new
 * LessonVideoListFragment's arguments under the same keys, then places that fragment in the
 * container.
 */
package com.allalix.fudao

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

/**
 * 描述：回看列表
 */
class LessonVideoListActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_video)
        val fragment = LessonVideoListFragment()
        fragment.arguments = Bundle().apply {
            // Absent list or string extras are stored as null. The fragment treats a null list as
            // nothing to show and a null title as empty.
            putStringArrayList(LessonVideoListFragment.LESSON_VIDEO_LIST_IDS,intent.getStringArrayListExtra(LessonVideoListFragment.LESSON_VIDEO_LIST_IDS))
            putParcelableArrayList(LessonVideoListFragment.LESSON_VIDEO_LIST_VIDEOS,intent.getParcelableArrayListExtra(LessonVideoListFragment.LESSON_VIDEO_LIST_VIDEOS))
            // Subject falls back to 1 when the intent lacks it, which matches the fragment's own
            // default.
            putInt(LessonVideoListFragment.LESSON_VIDEO_LIST_SUBJECT,intent.getIntExtra(LessonVideoListFragment.LESSON_VIDEO_LIST_SUBJECT,1))
            putString(LessonVideoListFragment.LESSON_VIDEO_LIST_TITLE,intent.getStringExtra(LessonVideoListFragment.LESSON_VIDEO_LIST_TITLE))
            putString(LessonVideoListFragment.LESSON_VIDEO_PAGE_TITLE,intent.getStringExtra(LessonVideoListFragment.LESSON_VIDEO_PAGE_TITLE))
        }
        addFragment(fragment, R.id.container, "LessonVideoListFragment")
    }
}
