/*
 * Opens the detail screen for a capsule. start packs the plan id, capsule id, name and type into
 * intent extras. onCreate reads them back and hosts a CapsuleDetailFragment built from them in the
 * container. The route annotation registers the screen under an ARouter path.
 */
package com.allalix.fudao.capsule

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment
import org.jetbrains.anko.startActivity

@Route(path = "/fd_lesson/CapsuleDetailActivity")
class CapsuleDetailActivity : BaseActivity() {

    companion object {
        /**
         * These key strings must match the ones read in onCreate, or those values arrive there as
         * empty strings.
         */
        fun start(context: Context, planId: String, capsuleId: String, capsuleName: String, capsuleType: String) {
            context.startActivity<CapsuleDetailActivity>("key_plan_id" to planId,
                    "key_capsule_id" to capsuleId,
                    "key_capsule_name" to capsuleName,
                    "key_capsule_type" to capsuleType)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capsule_detail)

        // A missing extra, as when the screen is opened by its route without these keys, becomes
        // an empty string rather than null.
        val planId = intent.getStringExtra("key_plan_id") ?: ""
        val capsuleId = intent.getStringExtra("key_capsule_id") ?: ""
        val capsuleName = intent.getStringExtra("key_capsule_name") ?: ""
        val capsuleType = intent.getStringExtra("key_capsule_type") ?: ""


        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(CapsuleDetailFragment.newInstance(planId, capsuleId, capsuleName, capsuleType), R.id.container, "CapsuleDetailFragment")
        }
    }
}
