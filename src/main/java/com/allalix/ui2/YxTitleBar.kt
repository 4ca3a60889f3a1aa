/*
 * Keeps the views found by id in a map so repeated lookups skip the view-tree search. The map is
 * created on first use.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.allalix.yxdnaui.YxBaseTitleBar

/**
 * Base of the ui2 bars: the yxdnaui bar layout with a lookup cache.
 */
open class YxTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    YxBaseTitleBar(context, attrs, defStyleAttr) {

    private var viewCache: HashMap<Int, View>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findViewCached(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // A null result is not cached, so lookups for missing ids search again every time.
        return cache[id] ?: findViewById<View>(id)?.also { cache[id] = it }
    }
}
