/*
 * Full-screen host that places one CareerVideoFragment, built from the parameterId and
 * functionType extras, under a title bar whose text comes from the title extra.
 */
package com.allalix.career.school.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allalix.career.R
import com.allalix.career.school.fragment.CareerVideoFragment
import com.allalix.hfs.base.BaseActivity
import com.allalix.yxdnaui.YxTitleBar1b

class CareerVideoActivity : BaseActivity() {

    val barTitle by lazy { findViewById<YxTitleBar1b>(R.id.barTitle) }

    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_career_video)
        // Adds the fragment only on first creation, since after recreation the fragment manager
        // restores it; with no parameterId nothing is added.
        if (savedInstanceState == null) intent.getStringExtra("parameterId")?.let {
            supportFragmentManager.beginTransaction().add(R.id.flCareerVideo, CareerVideoFragment.newInstance(it, intent.getIntExtra("functionType", 0))).commitAllowingStateLoss()
        }
        // Shows null text when start was given a null title.
        barTitle.titleView.text = intent.getStringExtra(PARAMETER_TITLE_KEY)
    }

    companion object {

        const val PARAMETER_TITLE_KEY = "parameter_title"

        /**
         * A null context makes this a no-op; the default title is used only when the argument is
         * omitted.
         */
        fun start(
            context: Context?,
            parameterId: String,
            functionType: Int,
            title: String? = "生涯视频"
        ) {
            if (context != null) {
                val intent = Intent(context, CareerVideoActivity::class.java)
                intent.putExtra("parameterId", parameterId)
                intent.putExtra(PARAMETER_TITLE_KEY, title)
                intent.putExtra("functionType", functionType)
                context.startActivity(intent)
            }
        }
    }

}
