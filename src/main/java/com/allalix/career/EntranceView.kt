/*
 * A grid of entry items that never scrolls vertically by itself, configured from XML attributes
 * and filled through its own adapter. The three-argument constructor reads the span count and item
 * layout, installs a grid layout manager and an EntranceAdapter, and registers the view as that
 * adapter's click listener. Callers push data with setNewData and binding logic with setOnConvert,
 * both handed straight to the adapter. Clicks come back through onItemClick to the lambda set by
 * setOnItemClickListener.
 */
package com.allalix.career

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class EntranceView : RecyclerView, BaseQuickAdapter.OnItemClickListener {

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // If the attributes are unset or attrs is null, the span count falls back to 3 and the
        // item layout to item_entrance.
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.EntranceView)
        val spanCount = a.getInt(R.styleable.EntranceView_spanCount, 3)
        val itemId = a.getResourceId(R.styleable.EntranceView_itemId, R.layout.item_entrance)
        a.recycle()

        // Returning false disables vertical scrolling, so the grid does not scroll on its own.
        layoutManager = object : GridLayoutManager(context, spanCount) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val itemAdapter = EntranceAdapter(itemId).apply {
            setOnItemClickListener(this@EntranceView)
        }
        adapter = itemAdapter
        // The private entranceAdapter has no initializer, so it must be assigned here before any
        // setter reads it.
        entranceAdapter = itemAdapter
    }

    /**
     * Both shorter constructors delegate down to the three-argument one, so every creation path
     * runs the same setup.
     */
    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, defStyle = 0)

    private val entranceAdapter: EntranceAdapter
    /**
     * A no-op default, so clicks before setOnItemClickListener are ignored.
     */
    private var itemClickAction: (item: EntranceItem?, adapterPosition: Int) -> Unit = { _, _ -> }

    override fun onItemClick(
        adapterIns: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // With a null adapter nothing is called. If the item is not an EntranceItem, the action
        // still runs with a null item and the position.
        adapterIns?.let { it ->
            val item = it.getItem(position) as? EntranceItem
            itemClickAction(item, position)
        }
    }

    fun setNewData(data: List<EntranceItem>?) {
        entranceAdapter.setNewData(data)
    }

    fun setOnConvert(action: ((helper: BaseViewHolder, item: EntranceItem) -> Unit)) {
        // Each call replaces the previous binding lambda, so only the latest one is used.
        entranceAdapter.convertListener = action
    }

    fun setOnItemClickListener(action: (item: EntranceItem?, adapterPosition: Int) -> Unit) {
        itemClickAction = action
    }
}
