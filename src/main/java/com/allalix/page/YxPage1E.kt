/*
 * Image, tip and message page built directly on YxPage rather than YxPage1, though it reads
 * YxPage1's styleable attributes. Unlike YxPage1, it copies all three attributes (headIcon,
 * tipText, contentText) into fields during construction and recycles the array at once in init.
 * onFinishInflate then applies any that were set over the defaults. The message line starts as
 * R.string.msg parsed as HTML, so markup in that resource is rendered.
 */
package com.allalix.page

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.allalix.yxdnaui.R

/**
 * 图 + 提示 + 消息
 * @ClassName YxPage1E
 */
class YxPage1E @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxPage(context, attrs, defStyleAttr) {

    private val styledAttrs = context.obtainStyledAttributes(attrs,
            R.styleable.YxPage1, defStyleAttr, 0)
    private val headIconAttr = styledAttrs.getDrawable(R.styleable.YxPage1_headIcon)
    private val tipTextAttr = styledAttrs.getString(R.styleable.YxPage1_tipText)
    private val contentTextAttr = styledAttrs.getString(R.styleable.YxPage1_contentText)
    val topView: View = inflater.inflate(R.layout.yx_head_icon, null)
    val contentView: View = inflater.inflate(R.layout.yx_bottom_text1, null)
    val imageView: ImageView = topView.findViewById<ImageView>(R.id.iv_head)
    val tipView: TextView = contentView.findViewById<TextView>(R.id.tv_tip)
    val msgView: TextView = contentView.findViewById<TextView>(R.id.tv_msg)

    init {
        // Recycling can come first here because Kotlin runs the field initializers above, which
        // already read the three values, before this init block.
        styledAttrs.recycle()
        imageView.setImageResource(getImageResourse())
        tipView.text = getTextStr()
        msgView.text = Html.fromHtml(context.resources.getString(R.string.msg))

        headview.addView(topView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bottomView.addView(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    open fun getImageResourse(): Int {
        return R.drawable.mine_img_wks
    }

    open fun getTextStr(): String {
        return "暂无剩余课时"
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()

        headIconAttr?.let {
            imageView.setImageDrawable(it)
        }

        tipTextAttr?.let {
            tipView.text = it
        }

        // A contentText attribute is set as plain text, so it replaces the HTML-styled default
        // without any markup being parsed.
        contentTextAttr?.let {
            msgView.text = it
        }
    }

    var viewCache9: HashMap<Int, View?>? = null
    override fun clearViewCache() {
        viewCache9?.clear()
    }

    override fun <T : View> findViewCached(id: Int): T? {
        val vCache = viewCache9 ?: HashMap<Int, View?>().also { viewCache9 = it }
        return vCache.getOrPut(id) { findViewById<T>(id) } as T?
    }
}
