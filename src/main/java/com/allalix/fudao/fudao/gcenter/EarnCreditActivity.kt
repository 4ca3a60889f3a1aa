/*
 * Hosts an EarnCreditFragment in fragmentContainer, with its "showDesc" argument set to false.
 */
package com.allalix.fudao.fudao.gcenter

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment
import org.jetbrains.anko.support.v4.withArguments

class EarnCreditActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earn_credit)
        // Adds the fragment only on first creation or when the restored manager has none, so
        // recreation after a configuration change does not stack a second copy.
        if (savedInstanceState == null || supportFragmentManager.findFragmentById(R.id.fragmentContainer) as EarnCreditFragment? == null) {
            addFragment(EarnCreditFragment().withArguments("showDesc" to false), R.id.fragmentContainer)
        }
    }
}
