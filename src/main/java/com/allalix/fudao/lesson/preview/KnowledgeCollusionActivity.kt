/*
 * Hosts a KnowledgeCollusionFragment for the courseware id passed as the coursewareId intent
 * extra, and can be opened through its router path.
 */
package com.allalix.fudao.lesson.preview

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity

@Route(path = "/fd_lesson/knowledgeCollusionActivity")
class KnowledgeCollusionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knowledge_collusion_layout)

        val preRequestId = intent.getStringExtra("coursewareId")

        val fragmentTransition = supportFragmentManager.beginTransaction()
        // A missing extra becomes an empty id, and commitAllowingStateLoss does not throw if the
        // activity state is already saved.
        fragmentTransition.replace(R.id.container, KnowledgeCollusionFragment.newInstance(preRequestId
                ?: ""))
        fragmentTransition.commitAllowingStateLoss()
    }
}
