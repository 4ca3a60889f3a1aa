/*
 * Shows a popup with a two-column grid of twelve shape icons. Tapping an icon dismisses the popup,
 * logs a tracking tag, builds a fresh shape through ShapeFactory and passes it to the listener.
 * The constructor inflates the layout, fills the adapter, sets a wrap-content size and a
 * transparent background, and calls ShapeFactory.init so that later taps can create shapes. The
 * listener is optional.
 */
package com.allalix.fudaoagora.corev3.fudao.shape

import com.allalix.fudaoagora.corev1.fudao.shape.Type
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v3.R
import com.allalix.fudao.palette.v3.shape.Shape
import com.allalix.fudao.palette.v3.view.AnchorPopupWindow

class ShapeListPop(context: Context) : AnchorPopupWindow() {

    /**
     * Stays null until setOnItemClickListener is called; taps still dismiss and log, but no shape
     * is delivered.
     */
    private var listener: OnItemClickListener? = null

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_shape_list, null)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        // Two columns turn the twelve items into six rows; the divider rule in onBindViewHolder
        // depends on this span.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        // List order sets the grid position: item i sits in row i/2 and column i%2. It does not
        // need to match the branch order in ShapeFactory.
        val shapeItems = arrayListOf<ShapeItem>().apply {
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
        val adapter = ShapeListAdapter(shapeItems)
        recyclerView.adapter = adapter

        this.contentView = contentView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Runs on every construction, so the centre point is recomputed from this context before
        // any tap calls createShape.
        ShapeFactory.init(context)
    }

    fun setOnItemClickListener(shapeListener: OnItemClickListener) {
        listener = shapeListener
    }

    private fun logShapeSelection(shapeType: Type) {
        // Each Type maps to its own fixed tag, and the when must list every Type because it has no
        // else branch.
        val tag = when (shapeType) {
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
        EventCollector.instance.trackEvent(tag)
    }

    /**
     * Declared inner so each row click can call the outer popup's dismiss, logShapeSelection and
     * listener.
     */
    inner class ShapeListAdapter(private val mShapeItems: List<ShapeItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = mShapeItems.size


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val shapeItem = mShapeItems[position]
            val icon = holder.itemView.findViewById<ImageView>(R.id.shapeIconIv)
            // The field named index holds a drawable resource id, not a position.
            icon.setImageResource(shapeItem.index)
            holder.itemView.setOnClickListener {
                dismiss()
                logShapeSelection(shapeItem.shapeType)
                // A new Shape is built on each tap, so the listener never receives the same
                // instance twice.
                listener?.onShapeClick(ShapeFactory.createShape(shapeItem.shapeType))

            }
            // the last row has no divider line
            if (position >= itemCount - 2) {
                // The last two positions, 10 and 11 for twelve items, form the bottom row of the
                // two-column grid.
                holder.itemView.findViewById<View>(R.id.shapeLine).visibility = View.INVISIBLE
            }else {
                // Visibility is set in both branches because holders are recycled; otherwise a
                // holder reused from the bottom row would keep its hidden line.
                holder.itemView.findViewById<View>(R.id.shapeLine).visibility = View.VISIBLE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated item, and its views are looked up by id on each bind.
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shape, parent, false)) {}
        }
    }

    /**
     * Receives a shape that has already been built at ShapeFactory's default centre and size.
     */
    interface OnItemClickListener {
        fun onShapeClick(shape: Shape)
    }
}
