package com.allalix.fudao.api.tuition

import android.app.Activity
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GoodsInfo

interface TuitionApi : IProvider {
    /**
     * 学费
     * @param isWebView Boolean
     * @return Fragment
     */
    fun newTuitionFragment(showBar:Int = 0,isWebView: Boolean = false): Fragment

    /**
     * isForMy and isWebview default to false, so most callers pass only type.
     */
    fun newStudentAccountFragment(type: Int, isForMy: Boolean = false, isWebview: Boolean = false): Fragment
    /**
     * 缴费
     * @param activity Activity
     * @param callback Function0<Unit>
     * @return Fragment
     */
    fun newPaymentFragment(activity: Activity, callback: () -> Unit): Fragment

    /**
     * 购买学付宝
     * @param leaderName Class<*>?
     * @return Fragment
     */
    fun newBuyDoudouFragment(leaderName: Class<*>? = null): Fragment

    /**
     * 购买/缴费
     * @param fragment Fragment
     * @param requestCode Int fragment的RequestCode。
     * @param goodsInfo GoodsInfo
     */
    fun showGoodsPayment(fragment: Fragment, requestCode: Int, goodsInfo: GoodsInfo)

    /**
     * 缴费
     * @param callback Function0<Unit>
     * @return Fragment
     */
    fun newRechargeFragment(callback: () -> Unit): Fragment

    /**
     * 缴费
     * @param fragment Fragment
     * @param requestCode Int fragment的RequestCode。
     * @param goodsInfo GoodsInfo
     */
    fun showGoodsRecharge(fragment: Fragment, requestCode: Int, goodsInfo: GoodsInfo)

    fun openPaymentPage(activity: Activity)

    /**
     * showBar defaults to 0 here and in the phone variant, as in newTuitionFragment.
     */
    fun newLessonPeriodFragment(showBar:Int = 0): Fragment

    fun newLessonPeriod4PhoneFragment(showBar: Int = 0): Fragment

    fun getLessonFragment(): Fragment
}
