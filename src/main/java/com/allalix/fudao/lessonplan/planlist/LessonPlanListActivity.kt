/*
 * Hosts the lesson plan list screen by inflating the activity layout and placing one
 * LessonPlanListFragment in its container.
 */
package com.allalix.fudao.lessonplan.planlist

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

class LessonPlanListActivity:BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_plan_list)
        // Skipped on recreation, when the restored fragment already exists.
        if (savedInstanceState == null) addFragment(LessonPlanListFragment(), R.id.container, "LessonPlanListFragment")
    }

}
