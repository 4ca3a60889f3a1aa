/*
 * Hosts PreviewBeforeClassFragment under the ARouter path below, passing coursewareId, timeTableId
 * and flag from the launching intent into the container view.
 */
package com.allalix.fudao.lesson.preview

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.replaceFragment

@Route(path = "/fd_lesson/previewbeforeclassactivity")
class PreviewBeforeClassActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_before_class)
        // Missing extras become empty strings and a flag of 0, so the fragment is still created.
        val coursewareId = intent.getStringExtra("coursewareId") ?: ""
        val timeTableId = intent.getStringExtra("timeTableId") ?: ""
        val flag = intent.getIntExtra("flag", 0)
        replaceFragment(PreviewBeforeClassFragment.newInstance(coursewareId, timeTableId, flag),
                R.id.container, "PreviewBeforeClassFragment")
    }
}
