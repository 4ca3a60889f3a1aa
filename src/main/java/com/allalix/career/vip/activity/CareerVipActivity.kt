/*
 * Shows the screen for opening the professional edition, reachable through the ARouter path on the
 * class. It styles the title bar dark with a gold title and places a CareerOpenVipFragment in the
 * content container. It closes itself with RESULT_OK when a screen it opened reports success, so
 * whoever started it also learns the plan was opened.
 */
package com.allalix.career.vip.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.career.R
import com.allalix.career.vip.fragment.CareerOpenVipFragment
import com.allalix.hfs.base.BaseActivity
import com.allalix.yxdnaui.YxTitleBar1b

/**
 * 生涯开通专业版页面
 */
@Route(path = "/career/vip/activity/CareerVipActivity")
class CareerVipActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_career_vip)
        initView()
    }

    private fun initView() {
        val titleBar = findViewById<YxTitleBar1b>(R.id.titleBar)
        val container = findViewById<View>(R.id.contentFl)
        titleBar.setBackgroundColor(Color.parseColor("#2E2E30"))
        titleBar.bottomView.visibility = View.GONE
        titleBar.titleView.setTextColor(Color.parseColor("#E1B578"))
        // Adds the fragment only when the container is empty, so a fragment that Android restores
        // after recreation is not stacked a second time.
        if (supportFragmentManager.findFragmentById(container.id) == null) {
            supportFragmentManager.beginTransaction()
                    .add(container.id, CareerOpenVipFragment())
                    .commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Because && binds tighter than ||, this reads (RESULT_OK and request 1001) or result 100.
        // For example, result 100 with request 1 from the online-open screen also closes this
        // screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE
                || resultCode == CareerVipOnlineOpenActivity.RESULT_CODE) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        const val REQUEST_CODE = 1001
    }
}
