/*
 * Image, title and button page on YxPage. The constructor sets only the image and adds both
 * inflated layouts to the head and bottom groups. The title keeps whatever text yx_bottom_text2
 * defines, and no XML attributes are read. Callers attach refresh behaviour to the button through
 * either setter.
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
 * 图 + 标题 + 刷新按钮
 * @ClassName YxPage2A
 */
class YxPage2A @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxPage(context, attrs, defStyleAttr) {


    val topView: View = inflater.inflate(R.layout.yx_head_icon2, null)
    val contentView: View = inflater.inflate(R.layout.yx_bottom_text2, null)
    val imageView: ImageView = topView.findViewById<ImageView>(R.id.iv_head)
    val titleView: TextView = contentView.findViewById<TextView>(R.id.tv_title)
    val btnView: TextView = contentView.findViewById<TextView>(R.id.tv_btn)

    init {
        imageView.setImageResource(getImageResourse())

        headview.addView(topView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bottomView.addView(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun getImageResourse(): Int {
        return R.drawable.img_wxh
    }

    /**
     * Both setters replace the button's single click listener, so whichever is called last takes
     * effect.
     */
    fun setOnRefreshClickListener(listener: View.OnClickListener) {
        btnView.setOnClickListener(listener)
    }

    fun setOnRefreshClickListener2(listener: (View) -> Unit) {
        btnView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The lambda always receives btnView rather than the v argument. Since the
                // listener is set only on btnView, the two refer to the same button.
                listener.invoke(btnView)
            }
        })
    }

    var viewCache10: HashMap<Int, View?>? = null
    override fun clearViewCache() {
        viewCache10?.clear()
    }

    override fun <T : View> findViewCached(id: Int): T? {
        val vCache = viewCache10 ?: HashMap<Int, View?>().also { viewCache10 = it }
        return vCache.getOrPut(id) { findViewById<T>(id) } as T?
    }
}
