/*
 * Inflates the career VIP screen, then binds its views and fills them from the cached career VIP
 * role, where a role above 2 selects the first label string and any other role selects the second.
 * The chosen string, not the role itself, decides whether the icon and each of the two layouts are
 * shown. Three click handlers open the detail, activation and online-open activities. initViews
 * reads the inflated view, so it runs from onActivityCreated, after onCreateView.
 */
package com.allalix.career.vip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.allalix.career.CareerClickUtil
import com.allalix.career.R
import com.allalix.career.vip.activity.CareerVipActivity
import com.allalix.career.vip.activity.CareerVipJurisdictionActivity
import com.allalix.career.vip.activity.CareerVipOnlineOpenActivity
import com.allalix.career.vip.activity.VipActivationActivity
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.base.BaseFragment
import com.allalix.utils.extensions.onClick

class CareerOpenVipFragment : BaseFragment() {

    private lateinit var tvKaiTong: TextView
    private lateinit var ivNoKaiTong: ImageView
    private lateinit var normalVipRl: LinearLayout
    private lateinit var respectVipRl: LinearLayout
    private lateinit var rlLookSupremeVipDetail: View
    private lateinit var tvJiHuo: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_career_vip_open, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // view!! holds because onCreateView always returns the inflated layout before
        // onActivityCreated runs.
        view!!.apply {
            tvKaiTong = findViewById(R.id.tvKaiTong)
            ivNoKaiTong = findViewById(R.id.ivNoKaiTong)
            normalVipRl = findViewById(R.id.normalVipRl)
            respectVipRl = findViewById(R.id.respectVipRl)
            rlLookSupremeVipDetail = findViewById(R.id.rlLookSupremeVipDetail)
            tvJiHuo = findViewById(R.id.tvJiHuo)
        }
        //yxServiceStatus==3是续费会员
        val contValue = if (UserInfoSPCache.getCareerVipRole() > 2) "续费会员"
        else "在线开通"
        tvKaiTong.text = contValue
        // For example, role 3 gives the first string, so the icon and normalVipRl hide and
        // respectVipRl shows, while role 2 or below gives the reverse. All three checks compare
        // against the literal, so it must match the string chosen above.
        ivNoKaiTong.visibility = if (contValue == "续费会员") View.GONE
        else View.VISIBLE
        normalVipRl.visibility = if (contValue == "续费会员") {
            View.GONE
        } else {
            View.VISIBLE
        }
        respectVipRl.visibility = if (contValue == "续费会员") {
            View.VISIBLE
        } else {
            View.GONE
        }
        rlLookSupremeVipDetail.onClick {
            CareerVipJurisdictionActivity.start(getContext2())
        }
        tvJiHuo.onClick {
            // This casts the host activity, so the fragment must sit in a CareerVipActivity, or
            // the click throws ClassCastException.
            VipActivationActivity.start(activity as CareerVipActivity)
        }
        tvKaiTong.onClick {
           activity?.let {
               // Nothing opens when the fragment is detached or when checkCareerAccess returns
               // false.
               if (CareerClickUtil.checkCareerAccess(it, false, false)) {
                   CareerVipOnlineOpenActivity.launch(it)
               }
           }
        }
    }

}
