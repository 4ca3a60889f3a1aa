/*
 * A two-segment toggle built on LinearLayout: it reads style attributes, builds rounded background
 * drawables, inflates a layout holding leftTv and rightTv, and wires them so exactly one side is
 * selected at a time. Style attributes are read in two passes. The background colors come first
 * because the generated shapes depend on them, and texts, text colors and drawable overrides come
 * second. A click on the unselected side goes through setSelectedSide and then
 * buttonClickListener. The chosen side lives in isLeft, survives recreation through SavedState,
 * and is applied to the views in onAttachedToWindow.
 */
package com.allalix.yxdnaui

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import androidx.core.content.res.ResourcesCompat

import kotlinx.android.synthetic.main.view_yx_switch_button.view.*

class YxSwitchButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? =
                null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // Resolves against the current theme, so theme-dependent color resources give the themed
    // value.
    fun resolveColor(@ColorRes id: Int): Int = ResourcesCompat.getColor(resources, id, context.theme)

    // Null means no side has been chosen yet; onAttachedToWindow treats null as left.
    var isLeft: Boolean? = null
    // These colors feed the shapes built once in init, so changing them afterwards does not alter
    // the drawables already set.
    var selectedColor = resolveColor(R.color.r25)
    var defaultColor = resolveColor(R.color.c01)

    var transparentColor = resolveColor(R.color.transparent)
    var selectedTextColor = resolveColor(R.color.c01) // state_selected == true
    var defaultTextColor = resolveColor(R.color.r25) // state_selected == false

    var leftText = ""
    var rightText = ""

    // Non-null without initializers, so init must assign every one of them before initView reads
    // them.
    var bgshap: Drawable

    var leftselectedshap: Drawable
    var rightelSectedshap: Drawable

    var leftDefaultshap: Drawable
    var rightDefaultshap: Drawable
    // Throws NullPointerException if read before any side has been set, for example before attach
    // or before a setSelectedSide call.
    val currentIsLeft: Boolean
        get() = isLeft!!

    // Runs the block on a fresh ColorSelector and hands its state and color arrays to
    // ColorStateList.
    fun buildColorStateList(function: ColorSelector.() -> Unit): ColorStateList {
        val selector = ColorSelector()
        selector.function()
        return ColorStateList(selector.states(), selector.colors())
    }

    // Receives true for the left side; setSelectedSide alone never calls it.
    var buttonClickListener: (Boolean) -> Unit = {}

    init {
        obtainAttributes(attrs, R.styleable.YxSwitchButton, defStyleAttr) {
            selectedColor = getColor(R.styleable.YxSwitchButton_asb_bg_selected_color, selectedColor)
            defaultColor = getColor(R.styleable.YxSwitchButton_asb_bg_default_color, defaultColor)
        }
        bgshap = createShape {
            // A radius of 13dp gives 26px at density 2.0; the 1dp stroke uses the selected color.
            corners(dpToPxFloat(13))
            stroke(dpToPxFloat(1), selectedColor)
            solid(defaultColor)
        }
        // Only the outer corners are rounded, so the two halves meet flat in the middle.
        leftselectedshap = createShape {
            corners(dpToPxFloat(13), rightTop = 0F, rightBottom = 0F)
            solid(selectedColor)
        }
        rightelSectedshap = createShape {
            corners(dpToPxFloat(13), leftTop = 0F, leftBottom = 0F)
            solid(selectedColor)
        }
        // Transparent, so bgshap shows through an unselected half.
        leftDefaultshap = createShape {
            corners(dpToPxFloat(13), rightTop = 0F, rightBottom = 0F)
            solid(transparentColor)
        }
        rightDefaultshap = createShape {
            corners(dpToPxFloat(13), leftTop = 0F, leftBottom = 0F)
            solid(transparentColor)
        }
        // The shapes above are built from the background color attributes read first; the
        // drawable attributes read here replace them.
        obtainAttributes(
                attrs,
                R.styleable.YxSwitchButton,
                defStyleAttr
        ) {
            leftText = getString(R.styleable.YxSwitchButton_asb_left_text) ?: leftText
            rightText = getString(R.styleable.YxSwitchButton_asb_right_text) ?: rightText
            selectedTextColor = getColor(R.styleable.YxSwitchButton_asb_text_selected_color, selectedTextColor)
            defaultTextColor = getColor(R.styleable.YxSwitchButton_asb_text_default_color, defaultTextColor)
            // A drawable given in XML replaces the generated shape; when it is absent, the built
            // one stays.
            bgshap = getDrawable(R.styleable.YxSwitchButton_asb_bg_shap) ?: bgshap
            leftDefaultshap = getDrawable(R.styleable.YxSwitchButton_asb_left_default_bg_shap) ?: leftDefaultshap
            leftselectedshap = getDrawable(R.styleable.YxSwitchButton_asb_left_selected_bg_shap) ?: leftselectedshap
            rightDefaultshap = getDrawable(R.styleable.YxSwitchButton_asb_right_default_bg_shap) ?: rightDefaultshap
            rightelSectedshap = getDrawable(R.styleable.YxSwitchButton_asb_right_selected_bg_shap) ?: rightelSectedshap
        }
        // Attaches the inflated children to this view; this must run before initView, which uses
        // leftTv and rightTv.
        LayoutInflater.from(context).inflate(R.layout.view_yx_switch_button, this, true)
        initView()
    }

    // Truncates toward zero, so 25dp at density 1.5 gives 37.5, which becomes 37px.
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    fun dpToPxFloat(dp: Int): Float = dp * resources.displayMetrics.density

    private fun initView() {
        background = bgshap
        minimumHeight = dpToPx(25)
        minimumWidth = dpToPx(200)
        // ColorStateList uses the first matching state, so the selected entry must precede the
        // catch-all entry.
        val textColor = buildColorStateList {
            addColor(selectedTextColor, state_selected = true)
            addColor(defaultTextColor)
        }
        val leftBg = createStateListDrawable {
            addState(state_selected = true) { leftselectedshap }
            addState { leftDefaultshap }
        }
        val rightBg = createStateListDrawable {
            addState(state_selected = true) { rightelSectedshap }
            addState { rightDefaultshap }
        }
        leftTv.run {
            background = leftBg
            setTextColor(textColor)
            text = leftText
            setOnClickListener {
                // Clicking the side that is already selected does nothing, so the listener fires
                // only on a change.
                if (!isSelected) {
                    setSelectedSide(true)
                    buttonClickListener(true)
                }
            }
        }

        rightTv.run {
            background = rightBg
            setTextColor(textColor)
            text = rightText
            setOnClickListener {
                if (!isSelected) {
                    setSelectedSide(false)
                    buttonClickListener(false)
                }
            }
        }
    }

    // The finally block recycles the TypedArray even when the block throws.
    fun obtainAttributes(
        attrs: AttributeSet?,
        @StyleableRes styleable: IntArray, // R.styleable.xxxx
        @AttrRes style: Int = 0,
        @StyleRes styleRes: Int = 0,
        styleItem: TypedArray.() -> Unit
    ) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, styleable, style, styleRes)
        try {
            typedArray.styleItem()
        } finally {
            typedArray.recycle()
        }
    }

    // Keeps the two text views mutually exclusive in their selected state.
    fun setSelectedSide(isLeft: Boolean) {
        this.isLeft = isLeft
        leftTv.isSelected = isLeft
        rightTv.isSelected = !isLeft
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Applies the restored or programmatically set side, and falls back to left when none is
        // set.
        setSelectedSide(isLeft ?: true)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast fails for any state not produced by onSaveInstanceState. Restoring only sets
        // the field; the views change on the next setSelectedSide call.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        isLeft = savedState.isLeft
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // When the superclass saves nothing, null is returned and isLeft is not kept.
        superState?.let {
            val savedState = SavedState(superState)
            savedState.isLeft = isLeft
            return savedState
        }
        return null
    }

    // Changes only the displayed text; leftText keeps its initial value.
    fun setLeftPartText(text: String) {
        leftTv.text = text
    }

    fun setRightPartText(text: String) {
        rightTv.text = text
    }

    /**
     * 保存YxSwitchButton状态
     */
    public class SavedState : BaseSavedState {

        /**
         * Nullable, so an unchosen side survives the save and restore round trip.
         */
        var isLeft: Boolean? = null

        public constructor(superState: Parcelable) : super(superState)

        public constructor(parcel: Parcel) : super(parcel) {
            // Reads in the same order writeToParcel writes; a stored null comes back as null.
            isLeft = parcel.readValue(SavedState::class.java.classLoader) as? Boolean
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeValue(isLeft)
        }

        /**
         * Android looks up this Parcelable creator through the static CREATOR field.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState =
                    SavedState(parcel)

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
