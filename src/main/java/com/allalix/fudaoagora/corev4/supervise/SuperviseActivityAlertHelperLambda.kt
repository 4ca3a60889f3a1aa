/*
 * Builds a SuperviseAlertHelper from the activity's stateTv TextView and a callback that calls
 * leaveFudao. The view is looked up on every invoke, so the activity's layout must already be set.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.widget.TextView
import com.aifudaolib.R

internal class SuperviseActivityAlertHelperLambda(
        private val activity: SuperviseActivity
) : () -> SuperviseAlertHelper {
    override fun invoke(): SuperviseAlertHelper {
        return SuperviseAlertHelper(
                activity.findViewById<TextView>(R.id.stateTv),
                {
                    activity.leaveFudao()
                }
        )
    }
}
