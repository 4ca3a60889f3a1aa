/*
 * A horizontal row of star ImageViews that shows a rating with fill, half and empty drawables and
 * lets taps change it. The constructor reads styled attributes, builds starCount stars and wires
 * each click to compute a new value. Every value, whether from attributes, taps or setGravity,
 * goes through the star property, which repaints all stars and notifies the listener. GRAVITY_END
 * mirrors the row so it fills from the right.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.allalix.fudaoview.R
import java.math.BigDecimal
import kotlin.math.roundToInt

/**
 *
 * function: 实现基础的rating bar功能
 */
class AfdRatingBar : LinearLayout {
    private val starPadding: Float
    private val starCount: Int
    private var starEmptyDrawable: Drawable? = null
    private var starFillDrawable: Drawable? = null
    private var starHalfDrawable: Drawable? = null
    private var stepSize: StepSize

    private var starGravity: Int = GRAVITY_START
    private val validGravities = listOf(GRAVITY_START, GRAVITY_END)

    private var rating: Float = 0f

    private var ratingChangeListener: OnRatingChangeListener? = null
    private var clickable = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AfdRatingBar)
        orientation = LinearLayout.HORIZONTAL

        starGravity = typedArray.getInt(R.styleable.AfdRatingBar_starGravity, GRAVITY_START)
        starImageSize = typedArray.getDimension(R.styleable.AfdRatingBar_starImageSize, 0f)
        starPadding = typedArray.getDimension(R.styleable.AfdRatingBar_starPadding, 10f)
        // The initial rating comes from the starStep attribute (default 1). It reaches the views
        // through the star assignment at the end of the constructor. For stepSize, 0 maps to Half,
        // 1 to Full, and any other value throws.
        rating = typedArray.getFloat(R.styleable.AfdRatingBar_starStep, 1f)
        stepSize = StepSize.fromStep(typedArray.getInt(R.styleable.AfdRatingBar_stepSize, 1))
        starCount = typedArray.getInteger(R.styleable.AfdRatingBar_starCount, 5)
        starEmptyDrawable = typedArray.getDrawable(R.styleable.AfdRatingBar_starEmpty)
        starFillDrawable = typedArray.getDrawable(R.styleable.AfdRatingBar_starFill)
        starHalfDrawable = typedArray.getDrawable(R.styleable.AfdRatingBar_starHalf)
        clickable = typedArray.getBoolean(R.styleable.AfdRatingBar_clickable, true)

        typedArray.recycle()
        (0 until starCount).forEach { index ->
            val imageView = getStarImageView().also { starView ->
                starView.setImageDrawable(starEmptyDrawable)
                starView.setOnClickListener {
                    if (clickable) {
                        // starPosition is the logical index of the last star holding part of the
                        // rating: 2.5 and 3.0 both give 2, and 0 gives -1, so any tap then sets a
                        // whole rating.
                        var starPosition: Int = rating.toInt()
                        if ((BigDecimal(rating.toString()).subtract(BigDecimal(starPosition.toString())))
                                        .toFloat() == 0.toFloat()) {
                            starPosition -= 1
                        }
                        // Converts the child index to a logical index counted from where filling
                        // starts, so with GRAVITY_END the rightmost child is 0.
                        val tapped = if (starGravity == GRAVITY_START) indexOfChild(it) else starCount - 1 - indexOfChild(it)
                        when {
                            tapped > starPosition -> {
                                star = tapped + 1f
                            }
                            // In Half mode, tapping that last star toggles it. With rating 3,
                            // tapping the third star gives 2.5, and tapping it again gives 3. Full
                            // mode leaves it unchanged. The check needs a non-null
                            // starHalfDrawable.
                            tapped == starPosition -> {
                                when {
                                    stepSize == StepSize.Full -> {

                                    }
                                    starView.drawable.current.constantState == this.starHalfDrawable!!.constantState -> {
                                        star = tapped + 1f
                                    }
                                    else -> {
                                        star = tapped + 0.5f
                                    }
                                }
                            }
                            else -> {
                                star = tapped + 1f
                            }
                        }
                    }
                }
            }

            (imageView.layoutParams as ViewGroup.MarginLayoutParams).also {
                // Only the gap to the next star gets a right margin. The cast holds because
                // getStarImageView sets LinearLayout params.
                if (index != starCount - 1) {
                    it.setMargins(0, 0, starPadding.roundToInt(), 0)
                }
            }
            addView(imageView)
        }
        star = rating
    }

    var star: Float
        get() = rating
        set(star) {
            rating = star
            val starPosition: Int = star.toInt()
            // Taking the fraction through BigDecimal of the string form makes 2.7 give exactly 0.7
            // rather than the float remainder 0.70000005.
            var goal = (BigDecimal(star.toString()).subtract(BigDecimal(starPosition.toString())))
                    .toFloat()
            if (starGravity == GRAVITY_START) {
                for (i in 0 until starPosition) {
                    (getChildAt(i) as? ImageView)?.setImageDrawable(starFillDrawable)
                }
                for (i in starPosition until starCount) {
                    (getChildAt(i) as? ImageView)?.setImageDrawable(starEmptyDrawable)
                }
            } else {
                // For example, 3.5 of 5 stars empties children 0 and 1, fills 2 to 4, and then
                // marks child 1 as half.
                val onFill = starCount - starPosition
                (0 until onFill).forEach {
                    (getChildAt(it) as? ImageView)?.setImageDrawable(starEmptyDrawable)
                }
                (onFill until starCount).forEach {
                    (getChildAt(it) as? ImageView)?.setImageDrawable(starFillDrawable)
                }
            }
            // Any nonzero fraction, however small, shows as a half star.
            if (goal > 0) {
                (getChildAt(if (starGravity == GRAVITY_START) starPosition else starCount - starPosition - 1) as ImageView).setImageDrawable(starHalfDrawable)
            }
            // The listener is notified on every assignment, even when the value is unchanged.
            if (ratingChangeListener != null) {
                ratingChangeListener?.onRatingChanged(star, this)
            }
        }

    private fun getStarImageView(): ImageView {
        return ImageView(context).apply {
            // The width uses starImageSize when it rounds to nonzero pixels, otherwise
            // WRAP_CONTENT.
            layoutParams = LayoutParams(
                    if (starImageSize.roundToInt() == 0) ViewGroup.LayoutParams.WRAP_CONTENT else starImageSize.roundToInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT)

            adjustViewBounds = true
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageDrawable(starEmptyDrawable)
        }
    }

    /**
     * Only stores the flag read by the star click handlers; View's own clickable state stays
     * untouched.
     */
    override fun setClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    fun setOnRatingChangeListener(onRatingChangeListener: OnRatingChangeListener) {
        ratingChangeListener = onRatingChangeListener
    }

    fun setStarEmptyDrawable(starEmptyDrawable: Drawable) {
        this.starEmptyDrawable = starEmptyDrawable
    }

    fun setStarFillDrawable(starFillDrawable: Drawable) {
        this.starFillDrawable = starFillDrawable
    }

    fun setStarHalfDrawable(starHalfDrawable: Drawable) {
        this.starHalfDrawable = starHalfDrawable
    }

    fun setStarImageSize(starImageSize: Float) {
        this.starImageSize = starImageSize
    }

    /**
     * Reassigning star repaints the existing rating in the new direction.
     */
    fun setStartGravity(gravity: Int) {
        if (!validGravities.contains(gravity)) {
            throw IllegalArgumentException()
        }

        starGravity = gravity
        star = rating
    }

    fun setStepSize(stepSize: StepSize) {
        this.stepSize = stepSize
    }

    enum class StepSize(internal var step: Int) {
        Half(0),
        Full(1);

        companion object {
            fun fromStep(step: Int): StepSize {
                values().forEach {
                    if (it.step == step) {
                        return it
                    }
                }
                throw IllegalArgumentException()
            }
        }
    }


    interface OnRatingChangeListener {
        fun onRatingChanged(rating: Float, aRatingBar: AfdRatingBar)
    }

    /**
     * Although declared last, this initializer runs before the secondary constructor body, so the
     * attribute value is not overwritten.
     */
    private var starImageSize: Float = 0f

    companion object {
        const val GRAVITY_START = 1
        const val GRAVITY_END = 2
    }
}
