/*
 * Shows an anchored popup holding a four-column grid of twelve shape icons and turns a tap into a
 * new Shape for a registered listener. The init block builds the grid, the adapter and the popup
 * window settings, and prepares ShapeFactory with the context before any tap can reach it. A tap
 * closes the popup, then records an analytics event that logShapeEvent picks from the item's Type,
 * and only after that asks ShapeFactory for the shape. The adapter reads the listener at tap time,
 * so the listener can be set after construction.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left.shap

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4_newui.shape.Shape

class ShapeListPop(paddingDp: Int = 24,
                   showAngle: Boolean = true,
                   context: Context) :
        NewAnchorPopupWindow(paddingDp, showAngle) {

    /**
     * The adapter reads this at tap time, not at bind time. While it is null a tap still dismisses
     * and logs, but the safe call skips ShapeFactory.create entirely, so no shape is built.
     */
    private var itemClickListener: OnItemClickListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_shape_list, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        // Four columns over the twelve items below give three full rows. The list order is the
        // grid order, left to right and then down.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val shapeItems = mutableListOf<ShapeItem>()
        // Each ShapeItem pairs an icon resource, read back as index, with the Type later passed to
        // ShapeFactory and logShapeEvent.
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_zhixian, Type.SOLID_LINE))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_dian, Type.IMAGINARY_LINE))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_fang, Type.RECTANGLE))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_yuan, Type.CIRCLE))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_sanjiao, Type.EQUILATERAL_TRIANGLE))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_zhijiao, Type.RIGHT_TRIANGLE))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_fangxiang, Type.COORDINATE_AXIS))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_banyuan, Type.SEMI_CIRCLE))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_sibianxing, Type.PARALLELOGRAM))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_lingxing, Type.DIAMOND))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_dengyao, Type.ISOSCELES_TRAPEZOID))
        shapeItems.add(ShapeItem(R.drawable.home_icon_default_tixing, Type.RIGHT_TRAPEZOID))
        recyclerView.adapter = ShapeListAdapter(shapeItems)

        setContentView(view)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // An outside-touchable popup with a background drawable set closes on touches outside it.
        // The transparent color keeps that background from being seen.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This runs during construction, so the factory is ready before setItemClickListener is
        // called or any tap arrives.
        ShapeFactory.initialize(context)
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onShapeSelected(shape: Shape)
    }

    /**
     * The class is inner so that its click handler can call the popup's dismiss, logShapeEvent and
     * itemClickListener.
     */
    inner class ShapeListAdapter(private val shapeItems: List<ShapeItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // An anonymous holder is enough because the child views are looked up by id on every
            // bind.
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shape_new, parent, false)) {}
        }

        override fun getItemCount(): Int {
            return shapeItems.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val shapeItem = shapeItems[position]
            (holder.itemView.findViewById<View>(R.id.shapeIconIv) as ImageView).setImageResource(shapeItem.index)
            // Dismiss comes first, so the popup is already closed before logging, the factory or
            // the listener run.
            holder.itemView.setOnClickListener {
                dismiss()
                logShapeEvent(shapeItem.type)
                itemClickListener?.onShapeSelected(ShapeFactory.create(shapeItem.type))
            }
            // INVISIBLE rather than GONE keeps the space the line takes in the item layout. It is
            // set again on each bind because holders are reused.
            holder.itemView.findViewById<View>(R.id.shapeLine).visibility = View.INVISIBLE
        }
    }

    /**
     * Maps each of the twelve offered types to its own event id. The when is used as a value, so
     * it must be exhaustive over Type for eventId to compile.
     */
    private fun logShapeEvent(type: Type) {
        val eventId = when (type) {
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
        // One event is sent per tap, before the listener receives the shape.
        EventCollector.instance.trackEvent(eventId)
    }
}
