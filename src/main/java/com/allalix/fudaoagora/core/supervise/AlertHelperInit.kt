/*
 * Each invoke builds a new SuperviseAlertHelper from the activity's stateTv view, with a callback
 * that calls leaveFudao on the activity.
 */
package com.allalix.fudaoagora.core.supervise

import android.widget.TextView
import com.aifudaolib.R

private class AlertHelperInit(private val activity: SuperviseActivity) : Function0 <SuperviseAlertHelper> {
    override fun invoke(): SuperviseAlertHelper {
         val stateTv = activity.findViewById<TextView>(R.id.stateTv) as TextView
        return SuperviseAlertHelper(stateTv) { activity.leaveFudao() }
    }
}
