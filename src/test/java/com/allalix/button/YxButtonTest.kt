/*
 * Checks how YxButton resolves its colors from XML attributes. A btnType value selects a preset
 * style, and attributes set directly in the layout take precedence over that preset. A combined
 * type picks its preset from the global YxUi.style. Expected colors are read back from the style
 * resources themselves rather than written as literals.
 */
package com.allalix.button

import android.app.Activity
import com.allalix.yxdnaui.R
import com.allalix.yxdnaui.YxUi
import com.allalix.yxdnaui.YxUiStyleEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YxButtonTest {

    /**
     * A bare activity, built and resumed by Robolectric, is the context for both the buttons and
     * the style lookups.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Resolves one attribute from a style resource. The array holds a single attribute, so its
     * value sits at index 0, and 0 is returned when the style leaves it unset. The typed array is
     * recycled in the finally block even if getColor throws.
     */
    private fun presetColor(style: Int, attr: Int): Int {
        val a = activity.obtainStyledAttributes(style, intArrayOf(attr))
        try {
            return a.getColor(0, 0)
        } finally {
            a.recycle()
        }
    }

    @After
    fun resetStyle() {
        // YxUi.style is global, so the PARENT value set in the combined-type test is put back to
        // STUDENT after every test.
        YxUi.style = YxUiStyleEnum.STUDENT
    }

    @Test
    fun buttonTypeAppliesItsPresetStyle() {
        // With only btnType "11" set, the test expects both the background and the text color to
        // equal those of button_1_a.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.btnType, "11").build()
        val button = YxButton(activity, attrs)
        assertEquals(presetColor(R.style.button_1_a, R.attr.normalBackgroundColor), button.appearance.normalBgColor)
        assertEquals(presetColor(R.style.button_1_a, R.attr.normalTextColor), button.normalTextColor)
    }

    @Test
    fun attributesInTheLayoutOverrideThePreset() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.btnType, "11")
            .addAttribute(R.attr.normalTextColor, "#FF123456")
            .build()
        val button = YxButton(activity, attrs)
        // 0xFF123456 is above Int's maximum, so the literal is a Long; toInt() gives the same
        // 32-bit ARGB value the parsed attribute yields.
        assertEquals(0xFF123456.toInt(), button.normalTextColor)
        assertEquals(presetColor(R.style.button_1_a, R.attr.normalBackgroundColor), button.appearance.normalBgColor)
    }

    @Test
    fun combinedTypeFollowsTheUiStyle() {
        // The same attribute set is reused and only the global style differs, so each button must
        // be built after its style is set.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.btnType, "27").build()
        YxUi.style = YxUiStyleEnum.PARENT
        assertEquals(presetColor(R.style.button_1_b, R.attr.normalBackgroundColor), YxButton(activity, attrs).appearance.normalBgColor)
        YxUi.style = YxUiStyleEnum.STUDENT
        assertEquals(presetColor(R.style.button_1_a, R.attr.normalBackgroundColor), YxButton(activity, attrs).appearance.normalBgColor)
    }
}
