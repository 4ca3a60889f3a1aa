/*
 * Base for page views that inflate R.layout.yx_page into themselves and expose its head
 * (R.id.ll_head) and bottom (R.id.ll_bottom) groups, found lazily on first use, so that subclasses
 * can fill them.
 */
package com.allalix.page

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.allalix.yxdnaui.R

/**
 * 某部分page
 * @ClassName YxPage
 */
open class YxPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val headviewLazy = lazy { findViewById<ViewGroup>(R.id.ll_head) }
    protected val bottomViewLazy = lazy { findViewById<ViewGroup>(R.id.ll_bottom) }
    val inflater: LayoutInflater

    init {
        val inflater = LayoutInflater.from(context)
        this.inflater = inflater
        // The layout is attached to this view in the constructor because headview and bottomView
        // search inside it, and subclass init blocks read them right after this runs.
        inflater.inflate(R.layout.yx_page, this, true)
    }


    var viewCache: HashMap<Int, View?>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun <T : View> findViewCached(id: Int): T? {
        val vCache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // getOrPut treats a stored null as absent, so an id that was not found is searched again
        // on the next call.
        return vCache.getOrPut(id) { findViewById<T>(id) } as T?
    }

    val headview: ViewGroup
        get() = headviewLazy.value

    val bottomView: ViewGroup
        get() = bottomViewLazy.value


}
