/*
 * Image-over-text page: two layouts are inflated without a parent, filled from the overridable
 * getImageResourse and getTextStr, and added at wrap-content size to the base head and bottom
 * groups during construction. When the view is inflated from XML, onFinishInflate then replaces
 * the image and the text with the headIcon and contentText attributes, where they are set, and
 * recycles the attribute array.
 */
package com.allalix.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.allalix.yxdnaui.R

/**
 * 图 + 文
 * @ClassName YxPage1
 */
open class YxPage1 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : YxPage(context, attrs, defStyleAttr) {

    /**
     * The array is kept as a field because its values are read only later, in onFinishInflate,
     * which also recycles it.
     */
    private val styledAttrs = context.obtainStyledAttributes(attrs,
            R.styleable.YxPage1, defStyleAttr, 0)
    val topView: View = inflater.inflate(R.layout.yx_head_icon,null)
    val contentView: View = inflater.inflate(R.layout.yx_bottom_text,null)
    val imageView: ImageView =  topView.findViewById<ImageView>(R.id.iv_head)
    val textView: TextView =   contentView.findViewById<TextView>(R.id.tv_content)

    init {
        // These open methods run while a subclass is still being constructed, so overrides must
        // not depend on their own fields.
        imageView.setImageResource(getImageResourse())
        textView.text = getTextStr()

        headview.addView(topView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bottomView.addView(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    var viewCache4: HashMap<Int, View?>? = null
    override fun clearViewCache() {
        viewCache4?.clear()
    }

    override fun <T : View> findViewCached(id: Int): T? {
        val vCache = viewCache4 ?: HashMap<Int, View?>().also { viewCache4 = it }
        return vCache.getOrPut(id) { findViewById<T>(id) } as T?
    }

    open fun getImageResourse():Int{
        return R.drawable.mes_img_wxx
    }

    open fun getTextStr():String{
        return "test"
    }


    public override fun onFinishInflate() {
        super.onFinishInflate()

        styledAttrs.getDrawable(R.styleable.YxPage1_headIcon)?.let {
            imageView.setImageDrawable(it)
        }

        styledAttrs.getString(R.styleable.YxPage1_contentText)?.let {
            textView.text = it
        }
        styledAttrs.recycle()
    }

}
