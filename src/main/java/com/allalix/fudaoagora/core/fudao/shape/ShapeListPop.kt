/*
 * Popup window that shows twelve shape icons in a two-column grid. Tapping an icon dismisses the
 * popup, logs an analytics tag for that type, builds the shape through ShapeFactory and passes it
 * to the registered listener. The constructor inflates the layout, fills the item list and sets
 * the popup to wrap its content and be touchable outside. It also initializes ShapeFactory, so the
 * factory has its centre point before any click can reach createShape.
 */
package com.allalix.fudaoagora.core.fudao.shape

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.R
import com.allalix.fudao.palette.shape.Shape
import com.allalix.fudao.palette.view.AnchorPopupWindow

internal class ShapeListPop(context: Context) : AnchorPopupWindow() {

    /**
     * Optional listener; with none set, a click still dismisses the popup and logs the event but
     * delivers no shape.
     */
    private var onItemClickListener: OnItemClickListener? = null

    init {

        val contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_shape_list, null)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        // The order of the adds is the display order. Each ShapeItem's index holds the drawable
        // resource that onBindViewHolder passes to setImageResource.
        val indices = mutableListOf<ShapeItem>().apply {
            add(ShapeItem(R.drawable.connectclass_icon_zx, Type.SOLID_LINE))
            add(ShapeItem(R.drawable.connectclass_icon_xx, Type.IMAGINARY_LINE))
            add(ShapeItem(R.drawable.connectclass_icon_zfx, Type.RECTANGLE))
            add(ShapeItem(R.drawable.connectclass_icon_yx, Type.CIRCLE))
            add(ShapeItem(R.drawable.connectclass_icon_zjzbx, Type.COORDINATE_AXIS))
            add(ShapeItem(R.drawable.connectclass_icon_by, Type.SEMI_CIRCLE))
            add(ShapeItem(R.drawable.connectclass_icon_dbsj, Type.EQUILATERAL_TRIANGLE))
            add(ShapeItem(R.drawable.connectclass_icon_zjsj, Type.RIGHT_TRIANGLE))
            add(ShapeItem(R.drawable.connectclass_icon_px, Type.PARALLELOGRAM))
            add(ShapeItem(R.drawable.connectclass_icon_lx, Type.DIAMOND))
            add(ShapeItem(R.drawable.connectclass_icon_dytx, Type.ISOSCELES_TRAPEZOID))
            add(ShapeItem(R.drawable.connectclass_icon_zjtx, Type.RIGHT_TRAPEZOID))
        }
        val adapter = ShapeListAdapter(indices)
        recyclerView.adapter = adapter

        this.contentView = contentView
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // With a transparent background, the popup shows only the layout's own backdrop.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Each new popup calls this again and overwrites the factory's shared size and centre with
        // values from this context.
        ShapeFactory.initialize(context)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    inner class ShapeListAdapter(private val mShapeItems: List<ShapeItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The holder keeps no view references, so onBindViewHolder looks up its views on every
            // bind.
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shape, parent, false)) {
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val shapeItem = mShapeItems[position]
            (holder.itemView.findViewById<View>(R.id.shapeIconIv) as ImageView).apply {
                setImageResource(shapeItem.index)
            }
            // The click listener is set again on every bind, so a recycled view always acts for
            // the item it currently shows.
            holder.itemView.setOnClickListener {
                dismiss()
                logShapeEvent(shapeItem.type)
                // Each click creates a new Shape instance, which goes to the listener after the
                // popup is dismissed.
                onItemClickListener?.onShapeClick(ShapeFactory.createShape(shapeItem.type))
            }

            // With 12 items in two columns, positions 10 and 11 form the bottom row and hide their
            // divider. The else branch is needed because a recycled view may still be INVISIBLE
            // from an earlier bind.
            if(position >= itemCount - 2) {
                holder.itemView.findViewById<View>(R.id.shapeLine).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.shapeLine).visibility = View.VISIBLE
            }
        }

        override fun getItemCount(): Int {
            return mShapeItems.size
        }
    }

    private fun logShapeEvent(type: Type) {
        // This when has no else branch, so it maps every Type to one tag for
        // EventCollector.collect, and a new Type constant needs its own tag here.
        val eventTag = when(type) {
            Type.SOLID_LINE -> "course_skjm_cytx_Bzx"
            Type.IMAGINARY_LINE -> "course_skjm_cytx_Bxx"
            Type.RECTANGLE -> "course_skjm_cytx_Bzfx"
            Type.CIRCLE -> "course_skjm_cytx_By"
            Type.SEMI_CIRCLE -> "course_skjm_cytx_Bby"
            Type.COORDINATE_AXIS -> "course_skjm_cytx_Bzjzbx"
            Type.EQUILATERAL_TRIANGLE -> "course_skjm_cytx_Bdbsjx"
            Type.RIGHT_TRIANGLE -> "course_skjm_cytx_Bdyzjsjx"
            Type.PARALLELOGRAM -> "course_skjm_cytx_Bpxsbx"
            Type.DIAMOND -> "course_skjm_cytx_Blx"
            Type.ISOSCELES_TRAPEZOID -> "course_skjm_cytx_Bdytx"
            Type.RIGHT_TRAPEZOID -> "course_skjm_cytx_Bzjtx"
        }
        EventCollector.collect(eventTag)
    }

    /**
     * Implemented by the caller to receive each newly created shape.
     */
    interface  OnItemClickListener {

        fun onShapeClick(shape: Shape)

    }

}
