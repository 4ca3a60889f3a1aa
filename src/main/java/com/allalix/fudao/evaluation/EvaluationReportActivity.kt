/*
 * Hosts the evaluation report screen. start passes the report id as an extra, and onCreate reads
 * it back and adds an EvaluationReportFragment for that id to the container.
 */
package com.allalix.fudao.evaluation

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment
import org.jetbrains.anko.startActivity

@Route(path = "/fd_lesson/EvaluationReportActivity")
class EvaluationReportActivity : BaseActivity() {

    companion object {

        fun start(context: Context, id: String) {
            context.startActivity<EvaluationReportActivity>("key_evaluation_report_id" to id)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation_report)
        // A missing extra becomes an empty id rather than null.
        val id = intent.getStringExtra("key_evaluation_report_id") ?: ""
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(EvaluationReportFragment.newInstance(id), R.id.container, "EvaluationReportFragment")
        }
    }

}
