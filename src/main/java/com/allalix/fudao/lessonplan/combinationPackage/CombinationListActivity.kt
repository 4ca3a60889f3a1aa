/*
 * Hosts a CombinationListFragment in R.id.container and hands it the intent's "data"
 * PackagePlanContainer and "from" string. After recreation the restored fragment is reused, so
 * only a fresh start adds one.
 */
package com.allalix.fudao.lessonplan.combinationPackage

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanContainer
import org.jetbrains.anko.support.v4.withArguments

class CombinationListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_combination_list)

        val subject = intent.extras?.getParcelable<PackagePlanContainer>("data")
        // A missing "from" falls back to "home_page". A missing "data" is passed to the fragment
        // as null.
        val from = intent.extras?.getString("from") ?: "home_page"
        // Only a restored state can already hold the fragment
        val fragment = if (savedInstanceState != null) supportFragmentManager.findFragmentById(R.id.container) as CombinationListFragment? else null
        if (fragment == null) {
            addFragment(CombinationListFragment().withArguments(
                    "data" to subject,
                    "from" to from
            ), R.id.container)
        }
    }


}
