/*
 * Shows the growth center screen by hosting a single GrowthCenterFragment in the layout's
 * fragmentContainer, and other screens launch it through start.
 */
package com.allalix.fudao.fudao.gcenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

class GrowthCenterActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GrowthCenterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_growth_center)
        // A null bundle means a fresh start, so the fragment is added; after recreation it is
        // added only if the restored container holds no fragment.
        if (savedInstanceState?.let { supportFragmentManager.findFragmentById(R.id.fragmentContainer) as GrowthCenterFragment? }
                        ?: null == null) {
            addFragment(GrowthCenterFragment(), R.id.fragmentContainer)
        }
    }

}
