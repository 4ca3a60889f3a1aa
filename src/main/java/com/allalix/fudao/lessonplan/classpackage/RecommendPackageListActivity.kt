/*
 * Router-reachable activity that hosts RecommendPackageListFragment in its container.
 */
package com.allalix.fudao.lessonplan.classpackage

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

@Route(path = "/fd_lesson/recommendPackageListActivity")
class RecommendPackageListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_package_list)
        // Added only on first creation so a restore doesn't add a second copy; look the fragment
        // up by the tag "LessonDetailFragment".
        if (savedInstanceState == null) addFragment(RecommendPackageListFragment(), R.id.container, "LessonDetailFragment")
    }
}
