/*
 * Hosts LessonFeedbackListFragment full-screen on the portrait path. It forwards the feedback list
 * from its intent extra into the fragment's arguments under the fragment's own key.
 */
package com.allalix.fudao.lessonplan.feedback

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

class LessonFeedbackActivity : BaseActivity() {
    companion object {
        const val LESSON_FEEDBACK_INFOS = "lesson_feedback_infos"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_feedback)
        // The check skips the add on recreation. The fragment manager already restores the earlier
        // fragment, and a second add would stack a duplicate.
        if (savedInstanceState == null) addFragment(LessonFeedbackListFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(LessonFeedbackListFragment.LESSON_FEEDBACK_INFO, intent.getParcelableArrayListExtra(LESSON_FEEDBACK_INFOS))
            }
        }, R.id.container, "LessonFeedbackListFragment")
    }
}
