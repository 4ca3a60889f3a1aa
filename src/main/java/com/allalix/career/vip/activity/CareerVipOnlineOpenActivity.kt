/*
 * Hosts CareerOpenVipOnlineFragment for opening the professional edition with online application.
 * launch opens it for a result with request code 1. RESULT_CODE 100 is the result that
 * CareerVipActivity accepts, whatever the request code, as a signal to finish with RESULT_OK.
 */
package com.allalix.career.vip.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.career.R
import com.allalix.career.vip.fragment.CareerOpenVipOnlineFragment
import com.allalix.hfs.base.BaseActivity

/**
 * 开通专业版-在线报考
 */
@Route(path = "/career/vip/activity/CareerVipOnlineOpenActivity")
class CareerVipOnlineOpenActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sy_vip_online_open)
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            val mFragTransaction = supportFragmentManager.beginTransaction()
            mFragTransaction.add(R.id.llSyOnline, CareerOpenVipOnlineFragment())
            mFragTransaction.commitAllowingStateLoss()
        }
    }

    companion object {
        const val REQUEST_CODE = 1

        const val RESULT_CODE = 100

        /**
         * Takes an Activity rather than a Context because startActivityForResult sends the result
         * back to that activity's onActivityResult.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, CareerVipOnlineOpenActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

}
