/*
 * Builds dialogs with the afdDialog builder on a Robolectric AppCompatActivity and clicks their
 * buttons by id. The positive button hands the shown Dialog to its callback and then dismisses it.
 * A negative button built with false runs its callback but leaves the dialog showing.
 */
package com.allalix.yxdnaui

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AfdDialogBuildersTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun positiveButtonCallsBackThenDismisses() {
        var clicked: Dialog? = null
        val dialog = activity.afdDialog {
            setDialogTitle("提示")
            setPositiveButton("确定") { clicked = it }
        }
        dialog.show()
        assertTrue(dialog.dialog.isShowing)

        dialog.dialog.findViewById<android.view.View>(R.id.okBtn).performClick()

        // The callback receives the same Dialog object the wrapper shows.
        assertEquals(dialog.dialog, clicked)
        assertFalse(dialog.dialog.isShowing)
    }

    @Test
    fun buttonWithoutDismissKeepsTheDialogOpen() {
        var clicks = 0
        val dialog = activity.afdDialog {
            setNegativeButton("取消", false) { clicks++ }
        }
        dialog.show()

        dialog.dialog.findViewById<android.view.View>(R.id.cancelBtn).performClick()

        assertEquals(1, clicks)
        assertTrue(dialog.dialog.isShowing)
    }
}
