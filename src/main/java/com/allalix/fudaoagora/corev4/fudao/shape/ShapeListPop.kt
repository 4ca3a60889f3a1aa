/*
 * A popup that shows twelve shape icons in a two-column grid. Tapping an icon dismisses the popup,
 * logs an analytics event for that shape and hands a newly built Shape to the registered listener.
 * The init block builds the item list, configures the popup window and initializes ShapeFactory
 * with the popup's context. That step lets the click handler call createShape safely. The inner
 * adapter reaches the outer popup's listener, dismiss and logging.
 */
package com.allalix.fudaoagora.corev4.fudao.shape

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
import com.allalix.fudao.palette.v4.R
import com.allalix.fudao.palette.v4.shape.Shape
import com.allalix.fudao.palette.v4.view.AnchorPopupWindow

class ShapeListPop(context: Context) : AnchorPopupWindow() {

    /**
     * Stays null until a listener is set; taps before then still dismiss the popup and log the
     * event, but no shape reaches anyone.
     */
    private var listener: OnItemClickListener? = null

    public fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.listener = onItemClickListener
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_shape_list, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Two columns fill row by row in list order, so the first row holds the solid and
        // imaginary lines, the second the rectangle and circle, and so on.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        val list = ArrayList<ShapeItem>()
        // The first ShapeItem argument is the drawable that onBindViewHolder later sets as the
        // icon through shapeItem.index.
        list.add(ShapeItem(R.drawable.connectclass_icon_zx, Type.SOLID_LINE))
        list.add(ShapeItem(R.drawable.connectclass_icon_xx, Type.IMAGINARY_LINE))
        list.add(ShapeItem(R.drawable.connectclass_icon_zfx, Type.RECTANGLE))
        list.add(ShapeItem(R.drawable.connectclass_icon_yx, Type.CIRCLE))
        list.add(ShapeItem(R.drawable.connectclass_icon_zjzbx, Type.COORDINATE_AXIS))
        list.add(ShapeItem(R.drawable.connectclass_icon_by, Type.SEMI_CIRCLE))
        list.add(ShapeItem(R.drawable.connectclass_icon_dbsj, Type.EQUILATERAL_TRIANGLE))
        list.add(ShapeItem(R.drawable.connectclass_icon_zjsj, Type.RIGHT_TRIANGLE))
        list.add(ShapeItem(R.drawable.connectclass_icon_px, Type.PARALLELOGRAM))
        list.add(ShapeItem(R.drawable.connectclass_icon_lx, Type.DIAMOND))
        list.add(ShapeItem(R.drawable.connectclass_icon_dytx, Type.ISOSCELES_TRAPEZOID))
        list.add(ShapeItem(R.drawable.connectclass_icon_zjtx, Type.RIGHT_TRAPEZOID))
        recyclerView.adapter = ShapeListAdapter(list)

        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With a transparent background and outside touches enabled, touching outside the popup
        // can close it.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Recomputes ShapeFactory's size and centre for every new popup, so shapes created after a
        // tap use this context's screen metrics.
        ShapeFactory.initialize(context)
    }

    /**
     * Maps each Type to its own analytics key. The when covers every case without else, so a new
     * Type value also needs a key here.
     */
    private fun logShapeSelected(type: Type) {
        val eventKey =
            when (type) {
                Type.SOLID_LINE -> {
                    "course_skjm_cytx_Bzx"
                }
                Type.IMAGINARY_LINE -> {
                    "course_skjm_cytx_Bxx"
                }
                Type.RECTANGLE -> {
                    "course_skjm_cytx_Bzfx"
                }
                Type.CIRCLE -> {
                    "course_skjm_cytx_By"
                }
                Type.SEMI_CIRCLE -> {
                    "course_skjm_cytx_Bby"
                }
                Type.COORDINATE_AXIS -> {
                    "course_skjm_cytx_Bzjzbx"
                }
                Type.EQUILATERAL_TRIANGLE -> {
                    "course_skjm_cytx_Bdbsjx"
                }
                Type.RIGHT_TRIANGLE -> {
                    "course_skjm_cytx_Bdyzjsjx"
                }
                Type.PARALLELOGRAM -> {
                    "course_skjm_cytx_Bpxsbx"
                }
                Type.DIAMOND -> {
                    "course_skjm_cytx_Blx"
                }
                Type.ISOSCELES_TRAPEZOID -> {
                    "course_skjm_cytx_Bdytx"
                }
                Type.RIGHT_TRAPEZOID -> {
                    "course_skjm_cytx_Bzjtx"
                }
            }
        EventCollector.trackEvent(eventKey)
    }

    inner class ShapeListAdapter(private val mShapeItems: List<ShapeItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return mShapeItems.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val shapeItem = mShapeItems[position]
            holder.itemView.findViewById<ImageView>(R.id.shapeIconIv).setImageResource(shapeItem.index)
            // Each tap dismisses the popup, logs the event, and then calls createShape again, so
            // the listener gets a new Shape object every time.
            holder.itemView.setOnClickListener {
                this@ShapeListPop.dismiss()
                logShapeSelected(shapeItem.type)
                listener?.onItemClick(ShapeFactory.createShape(shapeItem.type))
            }
            // Hides the divider for the last two positions, which form the bottom row of the
            // two-column grid (positions 10 and 11 of 12). Both branches set visibility because a
            // recycled view could otherwise keep the value from its previous position.
            if (position >= (itemCount - 2)) {
                holder.itemView.findViewById<View>(R.id.shapeLine).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.shapeLine).visibility = View.VISIBLE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shape, parent, false)
            // A bare anonymous holder keeps no view references, so each bind looks up its views by
            // id again.
            return object : RecyclerView.ViewHolder(view) {}
        }
    }

    /**
     * Receives the Shape that ShapeFactory built for the tapped item, already sized and centred.
     */
    interface OnItemClickListener {
        fun onItemClick(shape: Shape)
    }
}
