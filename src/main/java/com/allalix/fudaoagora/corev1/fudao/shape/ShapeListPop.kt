/*
 * Shows a popup grid of shape icons and hands the chosen shape to a listener. The init block
 * builds a two-column RecyclerView over twelve ShapeItem entries, configures the popup and
 * initializes ShapeFactory so that createShape can run later. Clicking an item dismisses the popup
 * and logs a tracking event for its Type. If a listener is set, the click also passes a newly
 * created shape to onShapeClick.
 */
package com.allalix.fudaoagora.corev1.fudao.shape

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
import com.allalix.fudao.palette.v1.R
import com.allalix.fudao.palette.v1.shape.Shape
import com.allalix.fudao.palette.v1.view.AnchorPopupWindow

class ShapeListPop(
        context: Context) : AnchorPopupWindow() {

    /**
     * Null until setOnItemClickListener is called. Clicks before then still dismiss the popup and
     * log an event, but create no shape.
     */
    private var listener: OnItemClickListener? = null

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_shape_list, null)
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        // List order sets grid order, two icons per row, so SOLID_LINE and IMAGINARY_LINE share
        // the first row.
        val shapeItems = mutableListOf<ShapeItem>().apply {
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
        val listAdapter = ShapeListAdapter(shapeItems)
        recyclerView.adapter = listAdapter
        contentView = inflate
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // A transparent drawable, so only the inflated layout's own look shows.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Runs here so ShapeFactory's center point and unit are set before any click calls
        // createShape. Each new popup recomputes them from its own context.
        ShapeFactory.initialize(context)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this@ShapeListPop.listener = listener
    }

    /**
     * Maps each Type to its own event id. As in ShapeFactory.createShape, the when has no else
     * branch, so a new Type needs an entry here too.
     */
    private fun trackShape(type: Type) {
        val eventId = when (type) {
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
        EventCollector.trackIndividual(eventId)
    }

    /**
     * Declared inner so its click handler can reach the popup's dismiss, trackShape and listener.
     */
    inner class ShapeListAdapter(private val mShapeItems: List<ShapeItem>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_shape, parent, false)
            // An anonymous ViewHolder that caches no views, so onBindViewHolder looks them up on
            // every bind.
            return object : RecyclerView.ViewHolder(inflate) {}
        }

        override fun getItemCount(): Int = mShapeItems.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val shapeItem = mShapeItems[i]
            val shapeIcon = holder.itemView.findViewById<ImageView>(R.id.shapeIconIv)
            shapeIcon.setImageResource(shapeItem.id)
            holder.itemView.setOnClickListener {
                ShapeListPop@ dismiss()
                trackShape(shapeItem.type)
                // The safe call skips createShape entirely when no listener is set, because the
                // argument is evaluated only for a non-null receiver.
                listener?.onShapeClick(ShapeFactory.createShape(shapeItem.type))
            }
            // Hides the divider on the last two positions, which with two columns and twelve items
            // form the bottom row (10 and 11). Both branches set visibility because a recycled
            // view keeps whatever value it had before.
            if (i >= itemCount - 2) {
                holder.itemView.findViewById<View>(R.id.shapeLine).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.shapeLine).visibility = View.VISIBLE
            }
        }

    }

    interface OnItemClickListener {
        fun onShapeClick(shape: Shape)
    }

}
