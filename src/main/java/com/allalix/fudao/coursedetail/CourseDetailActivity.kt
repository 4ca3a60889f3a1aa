/*
 * Hosts the course detail screen: a caller fills an Intent through start, and onCreate reads those
 * extras back under the same keys and passes them into a CourseDetailFragment placed in
 * R.id.container. The activity keeps no state of its own; all course data work happens in the
 * fragment.
 */
package com.allalix.fudao.coursedetail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.fudaoview.weight.handwrite.util.StatusBarUtil

@Route(path = "/fd_lesson/CourseDetailActivity")
class CourseDetailActivity : BaseActivity() {

    companion object {
        /**
         * Every argument has a default, so callers may pass only what they know; the fragment then
         * receives empty strings or 0L for the rest.
         */
        fun start(context: Context, planId: String = "", moduleId: Long = 0L, chapterId: Long = 0L, position: String = "", lessonName: String = "", capsuleType: String = "") {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra("plan_id", planId)
            intent.putExtra("module_id", moduleId)
            intent.putExtra("chapter_id", chapterId)
            intent.putExtra("position", position)
            intent.putExtra("capsule_type", capsuleType)
            intent.putExtra("lesson_name", lessonName)
            context.startActivity(intent)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is made translucent before the layout is set, so the content can draw
        // under it.
        StatusBarUtil.setTranslucentStatusBar(this, 0, null)
        setContentView(R.layout.activity_capsule_detail)
        // A missing string extra becomes an empty string, so the fragment never receives null.
        val planId = intent.getStringExtra("plan_id") ?: ""
        val moduleId = intent.getLongExtra("module_id", 0)
        val chapterId = intent.getLongExtra("chapter_id", 0)
        val position = intent.getStringExtra("position") ?: ""
        val capsuleType = intent.getStringExtra("capsule_type") ?: ""
        val lessonName = intent.getStringExtra("lesson_name") ?: ""
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            addFragment(CourseDetailFragment.newInstance(planId, moduleId, chapterId, position, lessonName, capsuleType), R.id.container, "CourseDetailFragment")
        }
    }
}
