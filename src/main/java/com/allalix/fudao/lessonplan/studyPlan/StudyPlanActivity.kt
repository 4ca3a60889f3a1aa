/*
 * Hosts one of two study plan fragments, picked by the "type" intent extra, which defaults to
 * "scp". For "scp" it reads the name, subject, count and id extras and forwards them to
 * StandardStudyFragment. For any other type it reads a Mode, and only "tcp" passes it on to
 * PlanStudyFragment.
 */
package com.allalix.fudao.lessonplan.studyPlan

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.studyPlan.noPlan.StandardStudyFragment
import com.allalix.fudao.lessonplan.studyPlan.plan.PlanStudyFragment
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Mode

class StudyPlanActivity : BaseActivity() {

    private var scpCount : Int = 0
    private var tcpMode : Mode? = null
    private var scpName = ""
    private var scpSubject = ""
    private var scpId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_without_titlle)

        var type = intent.getStringExtra("type") ?: "scp"

        if(type == "scp"){
            scpName = intent.getStringExtra("scpName") ?: ""
            scpSubject = intent.getStringExtra("scpSubject") ?: ""
            scpCount = intent.getIntExtra("scpCount", 0)
            scpId = intent.getStringExtra("scpId") ?: ""
        }else{
            // The safe cast gives null when the extra is missing or not a Mode, and that null is
            // forwarded to the fragment.
            tcpMode = intent.getSerializableExtra("tcpMode") as? Mode
        }

        // The fragment is added only on first creation, since after recreation the restored
        // fragment is already present. A type other than "tcp" or "scp" adds no fragment.
        if (savedInstanceState == null) when(type){
            "tcp" -> addFragment(PlanStudyFragment().apply { arguments = Bundle().apply { putSerializable("tcpMode", tcpMode) }}, R.id.contentFl, "PlanStudyFragment")
            "scp" -> addFragment(StandardStudyFragment().apply { arguments = Bundle().apply{ putString("scpName", scpName); putString("scpSubject", scpSubject); putInt("scpCount", scpCount); putString("scpId", scpId)} }, R.id.contentFl, "StandardStudyFragment")
       }
    }

}
