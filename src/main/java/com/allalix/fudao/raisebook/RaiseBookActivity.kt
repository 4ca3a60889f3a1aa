/*
 * Hosts the weak-knowledge screen: it sets the layout and places a single RaiseBookFragment into
 * its container.
 */
package com.allalix.fudao.raisebook

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

@Route(path = "/fd_lesson/raiseBookActivity")
class RaiseBookActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_rate_book)
        // A restored instance already has its fragment, so one is added only when none is found,
        // which avoids stacking duplicates.
        supportFragmentManager.fragments.filterIsInstance<RaiseBookFragment>().firstOrNull()
                ?: addFragment(RaiseBookFragment.newInstance(), R.id.container, "RateBookFragment")
    }
}
