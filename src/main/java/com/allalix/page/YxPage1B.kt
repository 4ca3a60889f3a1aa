/*
 * Variant of YxPage1 that supplies R.drawable.mine_img_wls and its own default text. The YxPage1
 * constructor calls these overrides before this class's fields exist, which works because they
 * only return constants.
 */
package com.allalix.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.allalix.yxdnaui.R

/**
 * 无老师page
 * @ClassName YxPage1B
 */
class YxPage1B @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxPage1(context, attrs, defStyleAttr) {

    override fun getImageResourse(): Int {
        return R.drawable.mine_img_wls
    }
    override fun getTextStr(): String {
        return "你还没有老师哦~"
    }

    var viewCache6: HashMap<Int, View?>? = null
    override fun clearViewCache() {
        viewCache6?.clear()
    }

    /**
     * Lookups go to viewCache6 alone, kept apart from the parent caches.
     */
    override fun <T : View> findViewCached(id: Int): T? {
        val vCache = viewCache6 ?: HashMap<Int, View?>().also { viewCache6 = it }
        return vCache.getOrPut(id) { findViewById<T>(id) } as T?
    }

}
