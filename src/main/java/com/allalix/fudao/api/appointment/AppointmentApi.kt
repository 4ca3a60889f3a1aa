/*
 * ARouter provider contract for a booking dialog: check whether it shows in a fragment, obtain it,
 * or show it on an activity.
 */
package com.allalix.fudao.api.appointment

import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.allalix.base.YxBaseActivity
import com.allalix.fudaobase.mvp.BaseDialogFragment

interface AppointmentApi: IProvider {

    fun isBookingShown(fragment: Fragment): Boolean
    fun getBookingDialog(): BaseDialogFragment
    fun showBooking(activity: YxBaseActivity)
}
