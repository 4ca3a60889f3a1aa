/*
 * Variant of YxPage1 whose only changes are the default drawable and text returned to the parent
 * constructor, plus a separate view cache.
 */
package com.allalix.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.allalix.yxdnaui.R

/**
 * 无课程回放 page
 * @ClassName YxPage1D
 */
class YxPage1D @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxPage1(context, attrs, defStyleAttr) {

    override fun getImageResourse(): Int {
        return R.drawable.review_img_video
    }
    override fun getTextStr(): String {
        return "暂无课程回放"
    }

    var viewCache8: HashMap<Int, View?>? = null
    /**
     * Clears only viewCache8; any views held by the inherited caches remain.
     */
    override fun clearViewCache() {
        viewCache8?.clear()
    }

    override fun <T : View> findViewCached(id: Int): T? {
        val vCache = viewCache8 ?: HashMap<Int, View?>().also { viewCache8 = it }
        // A null result is not kept, so a missing id is searched again on each call.
        return vCache.getOrPut(id) { findViewById<T>(id) } as T?
    }

}
