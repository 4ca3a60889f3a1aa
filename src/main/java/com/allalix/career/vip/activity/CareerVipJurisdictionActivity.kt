/*
 * Shows a static description of the national and provincial editions of the professional version,
 * with no logic beyond inflating its layout.
 */
package com.allalix.career.vip.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allalix.career.R
import com.allalix.hfs.base.BaseActivity
import kotlin.jvm.JvmStatic

/**
 * 专业版 给出的 全国版&省市版 功能说明
 */
class CareerVipJurisdictionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_career_vip_jurisdiction)
    }

    companion object {
        /**
         * Lets Java callers write CareerVipJurisdictionActivity.start(context) without going
         * through Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CareerVipJurisdictionActivity::class.java))
        }
    }
}
