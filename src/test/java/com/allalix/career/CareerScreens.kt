package com.allalix.career

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.withText
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Queries the score 600 on a career page that spends one of the remaining uses ([count] shows them, three before),
 * confirms the use and opens the screen of [type] that the page starts.
 */
fun <T : Activity> Screens.confirmQuery(page: Activity, count: Int, type: Class<T>): T {
    page.findViewById<EditText>(R.id.etInput).setText("600")
    page.findViewById<View>(R.id.btnQuery).performClick()
    shadowOf(page).clearNextStartedActivities()
    ShadowDialog.getLatestDialog().window!!.decorView.withText("确认使用")!!.performClick()
    assertEquals("剩余查询次数：2次", page.findViewById<TextView>(count).text.toString())
    val opened = shadowOf(page).nextStartedActivity
    assertEquals(type.name, opened.component!!.className)
    return open(type, opened)
}
