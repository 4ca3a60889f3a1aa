/*
 * Renders two TextLatex items in a LatexTextView on a Robolectric activity and checks the text
 * shown.
 */
package com.allalix.latex

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LatexTextViewTest {
    @Test
    fun textLatexesAreShownAsHtmlWithNewlinesKept() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LatexTextView(activity)
        activity.setContentView(view)
        view.setLatexs(listOf(TextLatex("<b>x</b>\ny"), TextLatex("z")))
        shadowOf(Looper.getMainLooper()).idle()
        // The bold tag is gone, the embedded newline stays, and the items run together as "x\nyz"
        // with one trailing space.
        assertEquals("x\nyz ", view.text.toString())
    }
}
