/*
 * Provides a text-view-based button whose background and text colours change with the pressed and
 * disabled states. Construction reads XML attributes in two passes into an appearance holder:
 * first an optional preset style chosen by btnType, then the view's own attributes.
 * applyAppearance then pushes the holder onto the three GradientDrawables, the text colour list,
 * the text size and the gravity. Colours, radii and sizes equal to their zero defaults count as
 * unset. Without custom corners, onSizeChanged re-rounds the button to half its height.
 */
package com.allalix.button

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import com.allalix.button.extensions.addDrawableState
import com.allalix.button.extensions.stateListDrawable
import com.allalix.yxdnaui.R
import com.allalix.yxdnaui.YxUi
import com.allalix.yxdnaui.YxUiStyleEnum

class YxButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), IButton {

    override var isCustomCorners: Boolean = false

    /**
     * backgroundDrawable combines these three shapes, so they must be filled in before
     * applyAppearance assigns background.
     */
    override var normalDrawable: GradientDrawable = GradientDrawable()
    override var pressDrawable: GradientDrawable = GradientDrawable()
    override var disableDrawable: GradientDrawable = GradientDrawable()

    /**
     * Each text-colour setter rebuilds textColorList and applies it at once, so assigning one of
     * these also updates the view; this also happens mid-parse from readStyleAttributes.
     */
    override var normalTextColor: Int = DEFAULT_TEXT_COLOR
        set(value) {
            field = value
            setTextColor(textColorList)
        }

    override var pressTextColor: Int = DEFAULT_TEXT_COLOR
        set(value) {
            field = value
            setTextColor(textColorList)
        }

    override var disableTextColor: Int = DEFAULT_TEXT_COLOR
        set(value) {
            field = value
            setTextColor(textColorList)
        }

    /**
     * A value of 0 doubles as "unset" for colours, so a fully transparent colour (0x00000000)
     * cannot be chosen through these attributes.
     */
    companion object {
        const val NO_STYLE_RES = -1
        const val DEFAULT_BG_COLOR = 0
        const val DEFAULT_STROKE_COLOR = 0
        const val DEFAULT_TEXT_COLOR = 0
        const val NO_TEXT_SIZE = -1f
        const val DEFAULT_CORNER_RADIUS = 0f

        /**
         * Plain holder filled by readStyleAttributes and read by applyAppearance; zero values mean
         * the matching setter call is skipped.
         */
        class YxButtonAppearanceAttributes {
            var normalBgColor = DEFAULT_BG_COLOR
            var pressBgColor = DEFAULT_BG_COLOR
            var disableBgColor = DEFAULT_BG_COLOR

            var normalStrokeWidth = 0f
            var pressStrokeWidth = 0f
            var disableStrokeWidth = 0f

            var normalStrokeColor = DEFAULT_STROKE_COLOR
            var pressStrokeColor = DEFAULT_STROKE_COLOR
            var disableStrokeColor = DEFAULT_STROKE_COLOR

            var cornersRadius = DEFAULT_CORNER_RADIUS
            var cornersTopLeftRadius = 0f
            var cornersTopRightRadius = 0f
            var cornersBottomLeftRadius = 0f
            var cornersBottomRightRadius = 0f

            var background: Drawable? = null
                set(value) {
                    field = value
                }
                get() {
                    // When isNoBackground is true this yields null, so backgroundDrawable falls
                    // back to the generated state list rather than the XML drawable.
                    return if (isNoBackground) {
                        null
                    } else {
                        field
                    }
                }


            var textColorList: ColorStateList? = null
                get() {
                    return field
                }


            var gravity: Int = Gravity.CENTER

            var textSize = 0f

            var isNoBackground: Boolean = false
                get() {
                    return field
                }
        }
    }

    /**
     * 0.5 dp in pixels; for example, with density 3.0 it is 1.5 px.
     */
    private var defaultStrokeWidth = 0f

    val appearance: YxButtonAppearanceAttributes = YxButtonAppearanceAttributes()

    /**
     * Default widths must be stored before parsing, because readStyleAttributes uses the current
     * width as its fallback.
     */
    init {
        defaultStrokeWidth = resources.displayMetrics.density * 0.5f
        appearance.normalStrokeWidth = defaultStrokeWidth
        appearance.pressStrokeWidth = defaultStrokeWidth
        appearance.disableStrokeWidth = defaultStrokeWidth
        parseAttributes(attrs, defStyleAttr)
        applyAppearance()
    }

    /**
     * The getter has no backing field, so every read builds a new state-list drawable from the
     * current three shapes. Entries are added in the same order as textColorList: disable, press,
     * then the catch-all normal entry.
     */
    private val backgroundDrawable: Drawable
        get() = appearance.background ?: stateListDrawable {
            addDrawableState(null, false) { disableDrawable }
            addDrawableState(true) { pressDrawable }
            addDrawableState { normalDrawable }
        }

    /**
     * ColorStateList picks the first matching spec, so a disabled view uses the disable colour
     * even while pressed. An unset (0) disable or press colour falls back to normalTextColor; for
     * example, normal=0xFF000000 and press=0 gives black for the pressed state too.
     */
    private val textColorList: ColorStateList
        get() = appearance.textColorList ?: ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_pressed),
                StateSet.WILD_CARD
            ),
            intArrayOf(
                disableTextColor.takeIf { it != DEFAULT_TEXT_COLOR } ?: normalTextColor,
                pressTextColor.takeIf { it != DEFAULT_TEXT_COLOR } ?: normalTextColor,
                normalTextColor
            )
        )

    /**
     * Example: a height change to 48 px sets every corner radius to 24 px, making pill-shaped
     * ends. The h != oldh check skips width-only changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // without custom corners the button is rounded to half its height
        if (h != oldh && !isCustomCorners) {
            setCorners(radius = (h / 2).toFloat())
        }
    }

    /**
     * Reads only the appearance holder, so parseAttributes (or direct edits to appearance) must
     * come first. Background colours are always applied, while strokes, corners and text colour
     * are applied only when non-default.
     */
    fun applyAppearance() {
        setNormalBgColor(appearance.normalBgColor)
        setPressBgColor(appearance.pressBgColor)
        setDisableBgColor(appearance.disableBgColor)

        // A stroke is set only when its colour is non-zero; a width given without a colour has no
        // effect.
        appearance.normalStrokeColor.takeIf { it != DEFAULT_STROKE_COLOR }?.also {
            setNormalStroke(
                width = appearance.normalStrokeWidth,
                color = it
            )
        }
        appearance.pressStrokeColor.takeIf { it != DEFAULT_STROKE_COLOR }?.also {
            setPressStroke(
                width = appearance.pressStrokeWidth,
                color = it
            )
        }
        appearance.disableStrokeColor.takeIf { it != DEFAULT_STROKE_COLOR }?.also {
            setDisableStroke(
                width = appearance.disableStrokeWidth,
                color = it
            )
        }

        // setCorners runs when any radius is non-zero. Corners left at 0 are passed as 0 alongside
        // the shared radius.
        if (appearance.cornersRadius != DEFAULT_CORNER_RADIUS ||
            appearance.cornersTopLeftRadius != DEFAULT_CORNER_RADIUS ||
            appearance.cornersTopRightRadius != DEFAULT_CORNER_RADIUS ||
            appearance.cornersBottomLeftRadius != DEFAULT_CORNER_RADIUS ||
            appearance.cornersBottomRightRadius != DEFAULT_CORNER_RADIUS
        ) {
            setCorners(
                radius = appearance.cornersRadius,
                topLeft = appearance.cornersTopLeftRadius,
                topRight = appearance.cornersTopRightRadius,
                bottomLeft = appearance.cornersBottomLeftRadius,
                bottomRight = appearance.cornersBottomRightRadius
            )
        }

        // Without this guard the view keeps the text colour inherited from AppCompatTextView.
        if (appearance.textColorList != null ||
            normalTextColor != DEFAULT_TEXT_COLOR ||
            pressTextColor != DEFAULT_TEXT_COLOR ||
            disableTextColor != DEFAULT_TEXT_COLOR
        ) {
            setTextColor(textColorList)
        }

        // Must run after the shape setters above so the state list wraps the configured drawables.
        background = backgroundDrawable

        // The size is already in pixels from getDimension, hence COMPLEX_UNIT_PX; 0 keeps the
        // inherited size.
        appearance.textSize.takeIf { it != 0f }
            ?.also { setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
        gravity = appearance.gravity
    }

    /**
     * Presets are read before the view's own attributes, and readStyleAttributes writes only
     * non-default values. Explicit XML attributes therefore override preset values, and preset
     * values survive where the XML is silent.
     */
    fun parseAttributes(
        attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int = 0
    ) {
        attrs?.run {
            for (i in 0 until attributeCount) {
                // android:background="@null" turns off the generated background
                if ("background".equals(getAttributeName(i))) {
                    val attrValue = getAttributeValue(i)
                    if ("@0".equals(attrValue)) {
                        appearance.isNoBackground = true
                    }
                }
            }
        }

        // Resolves values from the XML, the defStyleAttr theme attribute and the theme; the array
        // is recycled in finally even if reading throws.
        val array = context.theme.obtainStyledAttributes(
            attrs, R.styleable.YxButton, defStyleAttr, 0
        )
        try {
            // The two-letter combined types depend on YxUi.style at inflation time: STUDENT picks
            // the first style, any other value picks the second. A view inflated earlier keeps its
            // choice.
            val styleRes = when (YxButtonEnum.fromValue(
                array.getInteger(
                    R.styleable.YxButton_btnType,
                    YxButtonEnum.NONE.value
                )
            )) {
                YxButtonEnum.NONE -> NO_STYLE_RES
                YxButtonEnum.BUTTON_1_A -> R.style.button_1_a
                YxButtonEnum.BUTTON_1_B -> R.style.button_1_b
                YxButtonEnum.BUTTON_1_C -> R.style.button_1_c
                YxButtonEnum.BUTTON_1_T -> R.style.button_1_t
                YxButtonEnum.BUTTON_1_D -> R.style.button_1_d
                YxButtonEnum.BUTTON_1_E -> R.style.button_1_e
                YxButtonEnum.BUTTON_1_O -> R.style.button_1_o
                YxButtonEnum.BUTTON_1_Q -> R.style.button_1_q
                YxButtonEnum.BUTTON_1_F -> R.style.button_1_f
                YxButtonEnum.BUTTON_1_P -> R.style.button_1_p
                YxButtonEnum.BUTTON_1_G -> R.style.button_1_g
                YxButtonEnum.BUTTON_1_K -> R.style.button_1_k
                YxButtonEnum.BUTTON_1_M -> R.style.button_1_m
                YxButtonEnum.BUTTON_1_H -> R.style.button_1_h
                YxButtonEnum.BUTTON_1_N -> R.style.button_1_n
                YxButtonEnum.BUTTON_1_V -> R.style.button_1_v
                YxButtonEnum.BUTTON_1_AB ->
                    if (YxUi.style == YxUiStyleEnum.STUDENT) R.style.button_1_a else R.style.button_1_b
                YxButtonEnum.BUTTON_1_CT ->
                    if (YxUi.style == YxUiStyleEnum.STUDENT) R.style.button_1_c else R.style.button_1_t
                YxButtonEnum.BUTTON_1_DE ->
                    if (YxUi.style == YxUiStyleEnum.STUDENT) R.style.button_1_d else R.style.button_1_e
                YxButtonEnum.BUTTON_1_OQ ->
                    if (YxUi.style == YxUiStyleEnum.STUDENT) R.style.button_1_o else R.style.button_1_q
                YxButtonEnum.BUTTON_1_FP ->
                    if (YxUi.style == YxUiStyleEnum.STUDENT) R.style.button_1_f else R.style.button_1_p
                YxButtonEnum.BUTTON_1_KM ->
                    if (YxUi.style == YxUiStyleEnum.STUDENT) R.style.button_1_k else R.style.button_1_m
                YxButtonEnum.BUTTON_1_HN ->
                    if (YxUi.style == YxUiStyleEnum.STUDENT) R.style.button_1_h else R.style.button_1_n
            }

            // The preset array is recycled right after reading, and the view's own array is
            // applied second so it takes precedence.
            if (styleRes != NO_STYLE_RES) {
                context.obtainStyledAttributes(styleRes, R.styleable.YxButton)
                    .also { attrs ->
                        readStyleAttributes(attrs)
                    }.recycle()
            }
            readStyleAttributes(array)
        } finally {
            array.recycle()
        }

    }

    /**
     * Returns the gravity it stored, or null when none is given; the callers here ignore the
     * result.
     */
    fun readStyleAttributes(array: TypedArray): Int? {
        array.getColor(R.styleable.YxButton_normalBackgroundColor, DEFAULT_BG_COLOR)
            .takeIf { it != DEFAULT_BG_COLOR }
            ?.also { appearance.normalBgColor = it }

        array.getColor(R.styleable.YxButton_pressedBackgroundColor, DEFAULT_BG_COLOR)
            .takeIf { it != DEFAULT_BG_COLOR }
            ?.also { appearance.pressBgColor = it }

        array.getColor(R.styleable.YxButton_disableBackgroundColor, DEFAULT_BG_COLOR)
            .takeIf { it != DEFAULT_BG_COLOR }?.also {
                appearance.disableBgColor = it
            }

        array.getColor(R.styleable.YxButton_normalStrokeColor, DEFAULT_STROKE_COLOR)
            .takeIf { it != DEFAULT_STROKE_COLOR }
            ?.also { appearance.normalStrokeColor = it }

        array.getColor(R.styleable.YxButton_pressedStrokeColor, DEFAULT_STROKE_COLOR)
            .takeIf { it != DEFAULT_STROKE_COLOR }
            ?.also { appearance.pressStrokeColor = it }

        array.getColor(R.styleable.YxButton_disableStrokeColor, DEFAULT_STROKE_COLOR)
            .takeIf { it != DEFAULT_STROKE_COLOR }
            ?.also { appearance.disableStrokeColor = it }



        // Stroke widths are always written, falling back to the current value, which starts at
        // defaultStrokeWidth.
        array.getDimension(R.styleable.YxButton_normalStrokeWidth, appearance.normalStrokeWidth)
            .also { appearance.normalStrokeWidth = it }

        array.getDimension(R.styleable.YxButton_pressedStrokeWidth, appearance.pressStrokeWidth)
            .also { appearance.pressStrokeWidth = it }

        array.getDimension(R.styleable.YxButton_disableStrokeWidth, appearance.disableStrokeWidth)
            .also { appearance.disableStrokeWidth = it }

        // The shared radius is read before the four corners, because each corner uses it as its
        // fallback.
        array.getDimension(
            R.styleable.YxButton_cornersRadius,
            DEFAULT_CORNER_RADIUS
        )
            .takeIf { it != DEFAULT_CORNER_RADIUS }
            ?.also { appearance.cornersRadius = it }

        // A corner is stored only when it differs from the shared radius. For example, with
        // cornersRadius 8 and top-left 8, top-left stays 0; with top-left 12 it becomes 12. In the
        // second pass a preset corner remains unless the XML gives a different value.
        array.getDimension(
            R.styleable.YxButton_cornersTopLeftRadius,
            appearance.cornersRadius
        )
            .takeIf { it != appearance.cornersRadius }
            ?.also { appearance.cornersTopLeftRadius = it }

        array.getDimension(
            R.styleable.YxButton_cornersTopRightRadius,
            appearance.cornersRadius
        )
            .takeIf { it != appearance.cornersRadius }
            ?.also { appearance.cornersTopRightRadius = it }

        array.getDimension(
            R.styleable.YxButton_cornersBottomLeftRadius,
            appearance.cornersRadius
        )
            .takeIf { it != appearance.cornersRadius }
            ?.also { appearance.cornersBottomLeftRadius = it }

        array.getDimension(
            R.styleable.YxButton_cornersBottomRightRadius,
            appearance.cornersRadius
        )
            .takeIf { it != appearance.cornersRadius }
            ?.also { appearance.cornersBottomRightRadius = it }



        // These assign through the property setters, so each one calls setTextColor during
        // parsing, before android:textColor has been read.
        array.getColor(R.styleable.YxButton_normalTextColor, DEFAULT_TEXT_COLOR)
            .takeIf { it != DEFAULT_TEXT_COLOR }
            ?.also { normalTextColor = it }

        array.getColor(R.styleable.YxButton_pressedTextColor, DEFAULT_TEXT_COLOR)
            .takeIf { it != DEFAULT_TEXT_COLOR }
            ?.also { pressTextColor = it }

        array.getColor(R.styleable.YxButton_disableTextColor, DEFAULT_TEXT_COLOR)
            .takeIf { it != DEFAULT_TEXT_COLOR }
            ?.also { disableTextColor = it }

        // A missing or null background reference leaves the earlier value, so a preset drawable
        // persists through the second pass.
        array.getDrawable(R.styleable.YxButton_android_background)
            ?.also { appearance.background = it }

        array.getColorStateList(R.styleable.YxButton_android_textColor)
            ?.also { appearance.textColorList = it }

        // -1 marks an absent size; a real dimension is never negative, so it cannot clash.
        array.getDimension(R.styleable.YxButton_android_textSize, NO_TEXT_SIZE)
            .takeIf { it != NO_TEXT_SIZE }
            ?.also { appearance.textSize = it }

        // -1 marks an absent gravity. Otherwise gravity stays CENTER or keeps the value from the
        // preset pass.
        return array.getInt(R.styleable.YxButton_android_gravity, -1)
            .takeIf { it != -1 }
            ?.also { appearance.gravity = it }
    }

}
