/*
 * Variant of YxPage1 that changes only the default text. Its image is the same drawable as the
 * parent default. The parent constructor shows both, and headIcon or contentText set in XML still
 * replace them.
 */
package com.allalix.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.allalix.yxdnaui.R

/**
 * 无消息page
 * @ClassName YxPage1A
 */
class YxPage1A @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxPage1(context, attrs, defStyleAttr) {

    override fun getImageResourse(): Int {
        return R.drawable.mes_img_wxx
    }

    override fun getTextStr(): String {
        return  "你还没有消息哦"
    }



    var viewCache5: HashMap<Int, View?>? = null
    override fun clearViewCache() {
        viewCache5?.clear()
    }

    /**
     * This map is separate from the inherited caches, so views found here are not shared with
     * YxPage1 or YxPage lookups.
     */
    override fun <T : View> findViewCached(id: Int): T? {
        val vCache = viewCache5 ?: HashMap<Int, View?>().also { viewCache5 = it }
        return vCache.getOrPut(id) { findViewById<T>(id) } as T?
    }

}
