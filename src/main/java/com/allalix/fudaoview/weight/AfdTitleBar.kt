/*
 * A title bar view that inflates a layout with left, middle and right slot layouts and a divider,
 * reads its styled attributes into fields, and then fills each slot with a TextView or an
 * ImageView according to that slot's view type. The init block must run inflate, then
 * readAttributes, then setupViews, because setupViews reads the fields that readAttributes sets
 * and writes into the inflated views. Child views whose id is one of the three custom-view ids go
 * through addView into the matching slot, centred there. The public setters change stored fields
 * and the views found by fixed ids after construction, and setLeftText rebuilds the left slot
 * completely.
 */
package com.allalix.fudaoview.weight

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.extensions.view.inflate
import com.allalix.fudaoutil.extensions.view.bgColor
import com.allalix.fudaoutil.extensions.view.bg
import com.allalix.fudaoutil.extensions.view.src
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.extensions.view.relativeParams
import com.allalix.fudaoutil.extensions.view.txtColor
import com.allalix.fudaoutil.extensions.view.txtSize
import com.allalix.fudaoview.R
import kotlinx.android.synthetic.main.view_afd_title_bar.view.*
import org.jetbrains.anko.dip

/**
 * A RelativeLayout whose content is built from the atb_ attributes at construction and can be
 * changed later through the setters and click listeners.
 */
@Deprecated("use YxTitleBar")
// todo 1、dimen都用px，需要改成dip 2、可读性优化 3、text与icon与customView排斥而非覆盖
class AfdTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Both sizes are in pixels, as returned by getDimension. The primary size applies to the
     * middle title, and the secondary size to the left and right texts.
     */
    private var primaryTextSize = 0f
    private var secondaryTextSize = 0f
    /**
     * A ColorDrawable with no colour given. It is the fallback for any icon that is not set and
     * the background used when no clickable background is configured.
     */
    private val placeholderDrawable = ColorDrawable()

    /**
     * These starting values are replaced in readAttributes, which uses Color.WHITE as the default
     * for every colour.
     */
    private var textColor = 0xFFFFFF
    private var secondaryTextColor = 0xFFFFFF
    private var backgroundColor = 0xFFFFFF

    /**
     * Decides what setupViews builds in each slot. Text builds a TextView and Icon builds an
     * ImageView. None and Custom build nothing, so a custom slot only gets content through
     * addView.
     */
    private var leftViewType = TitleViewType.None
    private var rightViewType = TitleViewType.None
    private var middleViewType = TitleViewType.None

    /**
     * setText and setIcon read these through getText and getDrawable, so a stored value takes
     * effect whenever its slot is rebuilt.
     */
    private var leftText = ""
    private var middleText = ""
    private var rightText = ""

    private var leftIcon: Drawable = placeholderDrawable
    private var middleIcon: Drawable = placeholderDrawable
    private var rightIcon: Drawable = placeholderDrawable

    private var dividerColor = 0xFFFFFF
    /**
     * The value -1 means no clickable background resource, and the placeholder drawable is used in
     * its place.
     */
    private var clickableBackgroundResId = -1
    /**
     * These values are held in dip and converted to pixels with dip() when setText lays out the
     * left and right texts.
     */
    private var marginLeft = 10f
    private var marginRight = 10f

    /**
     * When true, clicking the left icon or left text calls onBackPressed on the hosting Activity
     * instead of leftClickListener.
     */
    private var leftIconAsBack = false
    /**
     * When true, the left TextView shows leftIcon as its start compound drawable.
     */
    private var leftTextWithIcon = false
    var leftClickListener: () -> Unit = {}
        set(value) {
            // Clicks look up the listener through getClickListener at click time, so a new
            // listener works without rebuilding the view.
            field = value
            // Setting a listener turns off the back behaviour. Without this, a title bar declared
            // with atb_leftIconAsBack would keep calling onBackPressed and never run the new
            // listener.
            leftIconAsBack = false
        }
    /**
     * This listener is also read at click time, but the right slot has no back behaviour.
     */
    var rightClickListener: () -> Unit = {}

    init {
        // The slot layouts and the divider must exist before setupViews writes into them.
        inflate(R.layout.view_afd_title_bar, true)
        // The TypedArray is recycled in finally, so it is released even if reading an attribute
        // throws.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.AfdTitleBar, defStyleAttr, 0)
        try {
            readAttributes(array)
        } finally {
            array.recycle()
        }
        setupViews()
    }

    /**
     * id为左/中/右自定义view的子view会被居中放入对应位置的布局中，其余子view照常添加
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Only the three custom ids are redirected. Every other child, including anything the
        // inflation adds, goes to the normal RelativeLayout.addView.
        if (child != null && child.isCustomView()) {
            // Existing RelativeLayout params are reused with a centre rule added. Otherwise new
            // params with height WRAP_CONTENT are set, also centred.
            if (params != null && params is LayoutParams) {
                params.addRule(CENTER_IN_PARENT)
                child.layoutParams = params
            } else {
                child.relativeParams(height = ViewGroup.LayoutParams.WRAP_CONTENT) {
                    addRule(CENTER_IN_PARENT)
                }
            }
            // The index and params passed to this call are not forwarded. The child is appended to
            // the slot layout, and anything already in that slot stays there.
            getLayout(child.id.getPositionForId()).addView(child)
        } else {
            super.addView(child, index, params)
        }
    }

    /**
     * The drawable is stored in leftIcon and applied to the view with id leftIconIv, which is the
     * id setIcon gives the ImageView it builds for the left slot.
     */
    fun setBackIcon(@DrawableRes resId: Int) {
        leftIcon = ContextCompat.getDrawable(context, resId)!!
        val leftIconView: ImageView = findViewById(R.id.leftIconIv)
        leftIconView.src = leftIcon
    }

    /**
     * The drawable is stored in rightIcon, so a later rebuild of the right slot keeps it.
     */
    fun setRightIcon(@DrawableRes resId: Int) {
        rightIcon = ContextCompat.getDrawable(context, resId)!!
        val rightIconView: ImageView = findViewById(R.id.rightIconIv)
        rightIconView.src = rightIcon
    }

    /**
     * The text is stored as well as shown, so rebuilding the right slot keeps it.
     */
    fun setRightText(text: String) {
        rightText = text
        val tv: TextView = findViewById(R.id.rightTextTv)
        tv.text = rightText
    }

    /**
     * false uses GONE, so the hidden text also gives up its space in the layout.
     */
    fun setRightTextVisiable(visiable: Boolean) {
        val tv: TextView = findViewById(R.id.rightTextTv)
        tv.visibility = if (visiable)View.VISIBLE else View.GONE
    }

    /**
     * The title is stored in middleText and shown in the view with id middleTextTv.
     */
    fun setTitle(title: String) {
        middleText = title
        val tv: TextView = findViewById(R.id.middleTextTv)
        tv.text = middleText
    }

    /**
     * Unlike the resource overload, this one only changes the view and leaves the rightIcon field
     * as it was. A null drawable is passed on to src as is.
     */
    fun setRightIcon(drawable: Drawable?) {
        val rightIcon: ImageView = findViewById(R.id.rightIconIv)
        rightIcon.src = drawable
    }

    fun hideLeftIcon() {
        val leftIcon: ImageView = findViewById(R.id.leftIconIv)
        leftIcon.visibility = View.GONE
    }

    fun hideDivider() {
        val divider: View = findViewById(R.id.divider)
        divider.visibility = View.GONE
    }

    /**
     * The left slot is rebuilt as a TextView with the icon in front of the text. setContent
     * removes whatever the slot held before, including an icon or custom view. leftViewType is not
     * changed.
     */
    fun setLeftText(text: String,@DrawableRes resId: Int) {
        leftText = text
        leftIcon = ContextCompat.getDrawable(context, resId)!!
        leftTextWithIcon = true
        setText(TitleLayoutPosition.Left)
    }

    /**
     * This is a member extension, so it can only be called inside the scope of an AfdTitleBar.
     */
    fun TitleLayoutPosition.getIdForCustomView(): Int {
        return when (this) {
            TitleLayoutPosition.Left -> R.id.leftCustomView
            TitleLayoutPosition.Middle -> R.id.middleCustomView
            TitleLayoutPosition.Right -> R.id.rightCustomView
        }
    }

    /**
     * The result is cast to the caller's V without a check. A wrong V fails only where the value
     * is used as that type.
     */
    fun <V : android.view.View> findPositionView(position: TitleLayoutPosition) : V {
        val view: V = this.findViewById(position.getIdForCustomView())
        return view
    }


    private fun setIcon(position: TitleLayoutPosition) {
        setContent(position, ImageView(context)) {
            id = resolveViewId(position, TitleViewType.Icon)
            // getDrawable returns the stored icon, or the transparent placeholder if none was set.
            src = getDrawable(position)
            // ImageView 没有 gravity，这里设置的是标题栏本身
            gravity = Gravity.CENTER
            bg = (
                if (clickableBackgroundResId == -1) placeholderDrawable
                else ContextCompat.getDrawable(context, clickableBackgroundResId)
            )
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            // Passes 50 dip, converted to pixels, to relativeParams.
            relativeParams(context.dip(50))
            // The same click rule is used by the left TextView in setText. Back navigation applies
            // only when the context is an Activity, and otherwise the click does nothing.
            setOnClick {
                val activity = context as? Activity
                if (position == TitleLayoutPosition.Left && leftIconAsBack) {
                    activity?.onBackPressed()
                } else {
                    getClickListener(position).invoke()
                }
            }
        }
    }

    private fun setText(position: TitleLayoutPosition) {
        setContent(position, TextView(context)) {
            id = resolveViewId(position, TitleViewType.Text)
            text = getText(position)
            gravity = Gravity.CENTER
            when (position) {
                TitleLayoutPosition.Left -> {
                    if(leftTextWithIcon){
                        // setCompoundDrawables draws with the drawable's current bounds, so the
                        // bounds are set to its intrinsic size first. Without this, the icon could
                        // be drawn with empty bounds.
                        leftIcon.setBounds(0,0,leftIcon.intrinsicWidth,leftIcon.intrinsicHeight)
                        setCompoundDrawables(leftIcon,null,null,null)
                        // This value is in pixels and is not converted with dip().
                        compoundDrawablePadding  = 5
                    }
                    txtColor = secondaryTextColor
                    txtSize = secondaryTextSize
                    bg = (
                        if (clickableBackgroundResId == -1) placeholderDrawable
                        else ContextCompat.getDrawable(context, clickableBackgroundResId)
                    )
                    relativeParams {
                        // Example: with marginRight at 15, the right margin becomes 15 dip, which
                        // is 30 pixels at density 2.
                        rightMargin = context.dip(marginRight)
                        leftMargin = context.dip(marginLeft)
                    }
                    setOnClick {
                        val activity = context as? Activity
                        if (position == TitleLayoutPosition.Left && leftIconAsBack) {
                            activity?.onBackPressed()
                        } else {
                            getClickListener(position).invoke()
                        }
                    }
                }
                TitleLayoutPosition.Middle -> {
                    txtColor = textColor
                    txtSize = primaryTextSize
                    setSingleLine()
                    ellipsize = TextUtils.TruncateAt.END
                    // The title stays on a single line, so text wider than 8 ems in portrait or 15
                    // ems in landscape is cut off with an ellipsis at the end.
                    maxEms = if(context.isPortrait()) 8 else 15
                    relativeParams()
                }
                TitleLayoutPosition.Right -> {
                    txtColor = secondaryTextColor
                    txtSize = secondaryTextSize
                    bg = (
                        if (clickableBackgroundResId == -1) placeholderDrawable
                        else ContextCompat.getDrawable(context, clickableBackgroundResId)
                    )
                    relativeParams {
                        rightMargin = context.dip(marginRight)
                        leftMargin = context.dip(marginLeft)
                    }
                    // The right text only ever runs rightClickListener and never triggers back
                    // navigation.
                    setOnClick { getClickListener(position).invoke() }
                }
            }
        }
    }

    private fun getTextId(position: TitleLayoutPosition): Int {
        return when (position) {
            TitleLayoutPosition.Left -> R.id.leftTextTv
            TitleLayoutPosition.Middle -> R.id.middleTextTv
            TitleLayoutPosition.Right -> R.id.rightTextTv
        }
    }

    private fun getIconId(position: TitleLayoutPosition): Int {
        return when (position) {
            TitleLayoutPosition.Left -> R.id.leftIconIv
            TitleLayoutPosition.Middle -> R.id.middleIconIV
            TitleLayoutPosition.Right -> R.id.rightIconIv
        }
    }

    private fun getText(position: TitleLayoutPosition): String {
        return when (position) {
            TitleLayoutPosition.Left -> leftText
            TitleLayoutPosition.Middle -> middleText
            TitleLayoutPosition.Right -> rightText
        }
    }

    private fun getViewType(position: TitleLayoutPosition): TitleViewType {
        return when (position) {
            TitleLayoutPosition.Left -> leftViewType
            TitleLayoutPosition.Middle -> middleViewType
            TitleLayoutPosition.Right -> rightViewType
        }
    }

    private fun getLayout(position: TitleLayoutPosition): RelativeLayout {
        return when (position) {
            TitleLayoutPosition.Left -> leftLayout
            TitleLayoutPosition.Middle -> middleLayout
            TitleLayoutPosition.Right -> rightLayout
        }
    }

    /**
     * None returns 0, but setupViews never builds a view for None.
     */
    private fun resolveViewId(position: TitleLayoutPosition, type: TitleViewType): Int {
        return when (type) {
            TitleViewType.Text -> getTextId(position)
            TitleViewType.Icon -> getIconId(position)
            TitleViewType.Custom -> position.getIdForCustomView()
            else -> 0
        }
    }

    /**
     * setContent empties the slot, runs init on the view before it is attached, and then appends
     * the view. Each call therefore leaves exactly the one new view in the slot.
     */
    private fun <V : View> setContent(position: TitleLayoutPosition, view: V, init: V.() -> Unit = {}) {
        val layout = getLayout(position)
        layout.removeAllViews()
        view.init()
        layout.addView(view, -1)
    }



    private fun getDrawable(position: TitleLayoutPosition): Drawable {
        return when (position) {
            TitleLayoutPosition.Left -> leftIcon
            TitleLayoutPosition.Middle -> middleIcon
            TitleLayoutPosition.Right -> rightIcon
        }
    }

    /**
     * Only left and right have listeners. Middle gets a listener that does nothing.
     */
    private fun getClickListener(position: TitleLayoutPosition): () -> Unit {
        return when (position) {
            TitleLayoutPosition.Left -> leftClickListener
            TitleLayoutPosition.Middle -> {{}}
            TitleLayoutPosition.Right -> rightClickListener
        }
    }

    /**
     * This is only called from addView for ids that isCustomView accepted, which always fall in
     * one of the three lists. Any other id throws.
     */
    private fun Int.getPositionForId(): TitleLayoutPosition {
        return when {
            this in arrayOf(R.id.leftTextTv, R.id.leftIconIv, R.id.leftCustomView) -> TitleLayoutPosition.Left
            this in arrayOf(R.id.rightTextTv, R.id.rightIconIv, R.id.rightCustomView) -> TitleLayoutPosition.Right
            this in arrayOf(R.id.middleTextTv, R.id.middleIconIV, R.id.middleCustomView) -> TitleLayoutPosition.Middle
            else -> throw IllegalArgumentException("Illegal Id: $this")
        }
    }

    /**
     * An attribute value that matches no entry, such as 7, falls back to None, so that slot is
     * left empty.
     */
    private fun Int.getViewTypeByValue(): TitleViewType {
        for (value in TitleViewType.values()) {
            if (value.value == this) {
                return value
            }
        }
        return TitleViewType.None
    }

    private fun View.isCustomView(): Boolean {
        return id in arrayOf(R.id.leftCustomView, R.id.middleCustomView, R.id.rightCustomView)
    }

    private fun readAttributes(array: TypedArray) {
        primaryTextSize = array.getDimension(R.styleable.AfdTitleBar_atb_primaryTextSize, 0f)
        secondaryTextSize = array.getDimension(R.styleable.AfdTitleBar_atb_secondaryTextSize, 0f)
        textColor = array.getColor(R.styleable.AfdTitleBar_atb_textColor, Color.WHITE)
        secondaryTextColor = array.getColor(R.styleable.AfdTitleBar_atb_secondaryTextColor, Color.WHITE)
        backgroundColor = array.getColor(R.styleable.AfdTitleBar_atb_backgroundColor, Color.WHITE)
        leftViewType = array.getInteger(R.styleable.AfdTitleBar_atb_leftViewType, TitleViewType.None.value).getViewTypeByValue()
        rightViewType = array.getInteger(R.styleable.AfdTitleBar_atb_rightViewType, TitleViewType.None.value).getViewTypeByValue()
        middleViewType = array.getInteger(R.styleable.AfdTitleBar_atb_middleViewType, TitleViewType.None.value).getViewTypeByValue()
        leftText = array.getString(R.styleable.AfdTitleBar_atb_leftText) ?: ""
        middleText = array.getString(R.styleable.AfdTitleBar_atb_middleText) ?: ""
        rightText = array.getString(R.styleable.AfdTitleBar_atb_rightText) ?: ""
        leftIcon = array.getDrawable(R.styleable.AfdTitleBar_atb_leftIcon) ?: placeholderDrawable
        middleIcon = array.getDrawable(R.styleable.AfdTitleBar_atb_middleIcon) ?: placeholderDrawable
        rightIcon = array.getDrawable(R.styleable.AfdTitleBar_atb_rightIcon) ?: placeholderDrawable
        leftIconAsBack = array.getBoolean(R.styleable.AfdTitleBar_atb_leftIconAsBack, false)
        dividerColor = array.getColor(R.styleable.AfdTitleBar_atb_dividerColor, Color.WHITE)
        clickableBackgroundResId = array.getResourceId(R.styleable.AfdTitleBar_atb_clickableBackground, -1)
        leftTextWithIcon = array.getBoolean(R.styleable.AfdTitleBar_atb_leftTextWithIcon, false)
        // getDimension returns pixels, which are turned back into dip here because setText applies
        // dip() to the margins. The default is 10 dip.
        val density = resources.displayMetrics.density
        // Example: at density 2, an attribute of 30 pixels becomes 15 dip, and setText turns it
        // back into 30 pixels. The default works out to 10 dip at any density.
        marginLeft = array.getDimension(R.styleable.AfdTitleBar_atb_margin_left, 10f * density) / density
        marginRight = array.getDimension(R.styleable.AfdTitleBar_atb_margin_right, 10f * density) / density
    }

    private fun setupViews() {
        bgColor = backgroundColor
        divider.bgColor = dividerColor
        // Slots are built in the order Left, Middle, Right. Only Text and Icon slots get views
        // here.
        for (position in TitleLayoutPosition.values()) {
            val type = getViewType(position)
            when (type) {
                TitleViewType.Text -> setText(position)
                TitleViewType.Icon -> setIcon(position)
                else -> {}
            }
        }
    }

    /**
     * value matches the integer stored in the atb_leftViewType, atb_middleViewType and
     * atb_rightViewType attributes, and getViewTypeByValue uses it to map back.
     */
    enum class TitleViewType(val value: Int) {
        None(0),
        Text(1),
        Icon(2),
        Custom(3)
    }

    /**
     * Each position selects its own slot layout, fields, view ids and click listener in the
     * when-based lookups above.
     */
    enum class TitleLayoutPosition {
        Left, Middle, Right
    }
}
