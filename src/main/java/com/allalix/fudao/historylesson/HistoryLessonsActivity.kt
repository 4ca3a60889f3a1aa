/*
 * Hosts the history-lessons screen by inflating its layout and putting a HistoryLessonFragment
 * into the container view.
 */
package com.allalix.fudao.historylesson

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

class HistoryLessonsActivity:BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_lessons)
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) addFragment(this,
                HistoryLessonFragment(),
                R.id.container,
                "HistoryFragment"
                )
    }
}
