/*
 * Builds a SuperviseAlertHelper over the activity's stateTv text view, with a callback that calls
 * leaveFudao; invoke only once that view is in the layout.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.widget.TextView
import com.aifudaolib.R

internal class AlertHelperInitializer(private val activity: SuperviseActivity) : () -> SuperviseAlertHelper {
    override fun invoke(): SuperviseAlertHelper {
        val view = activity.findViewById<TextView>(R.id.stateTv)
        return SuperviseAlertHelper(view) { activity.leaveFudao() }
    }
}
