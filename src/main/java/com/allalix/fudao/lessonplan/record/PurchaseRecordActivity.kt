/*
 * Hosts a PurchaseRecordFragment and passes the "ids" string list from the launching intent into
 * the fragment's arguments under the same key.
 */
package com.allalix.fudao.lessonplan.record

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

class PurchaseRecordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_without_titlle)
        val ids = intent.getStringArrayListExtra("ids")
        val fragment = PurchaseRecordFragment().apply {
            arguments = Bundle().also {
                it.putStringArrayList("ids", ids)
            }
        }
        // The fragment is added only on first creation. After recreation the restored fragment is
        // kept, and the new instance built above goes unused.
        if (savedInstanceState == null) addFragment(
                this,
                fragment,
                R.id.contentFl,
                PurchaseRecordFragment::class.java.simpleName
        )
    }
}
