/*
 * A horizontal segmented selector: a rounded, bordered container holds a horizontal RecyclerView
 * in which each text segment is one Item. The segments come from a styled text array or from
 * setArrayData. Tapping an unselected segment calls updateSelection, which rewrites every Item's
 * isSelected flag and rebinds the whole list, and then calls buttonClickListener. currentSelection
 * is saved and restored with the view state, and onAttachedToWindow applies it to the items again.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudaoutil.extensions.resource.colorRes
import com.allalix.fudaoutil.extensions.resource.viewDpFloatToPx
import com.allalix.fudaoutil.extensions.resource.viewDpIntToPx
import com.allalix.fudaoutil.extensions.resource.drawable.addColorItem
import com.allalix.fudaoutil.extensions.resource.drawable.addStateItem
import com.allalix.fudaoutil.extensions.resource.drawable.buildColorStateList
import com.allalix.fudaoutil.extensions.resource.drawable.buildGradientDrawable
import com.allalix.fudaoutil.extensions.resource.drawable.buildStateListDrawable
import com.allalix.fudaoutil.extensions.resource.drawable.setCornerRadii
import com.allalix.fudaoutil.extensions.resource.drawable.setSolidColor
import com.allalix.fudaoutil.extensions.resource.drawable.setStrokeStyle
import com.allalix.fudaoutil.extensions.view.inflate3
import com.allalix.fudaoutil.extensions.view.backgroundDrawable
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.extensions.view.setTextColorList
import com.allalix.fudaoview.R
import kotlinx.android.synthetic.main.view_afd_array_switch_button.view.*
import org.jetbrains.anko.dip
import kotlin.jvm.JvmOverloads

/**
 * 阵列选择按钮
 */
class AfdArraySwitchButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Runs only when a tap changes the selection, after updateSelection has already updated
     * currentSelection.
     */
    var buttonClickListener: (Int) -> Unit = {}
    /**
     * This is not checked against the item count, so a value out of range leaves no segment marked
     * selected.
     */
    var currentSelection: Int = 0
        private set

    private var selectedColor = colorRes(R.color.c01)
    private var defaultColor = colorRes(R.color.r01)
    /**
     * Unlike the two colours above, this is never read from attributes.
     */
    private var borderColor = colorRes(R.color.r01)

    private val items = ArrayList<Item>()

    init {
        // The TypedArray must be recycled, which the finally block below does even if reading
        // fails.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.AfdArraySwitchButton,defStyleAttr,0)
        try {
            typedArray.getTextArray(R.styleable.AfdArraySwitchButton_aasb_array).also { array ->
                items.addAll(array.map { Item(it) })
                // The first entry starts out selected, which matches the initial currentSelection
                // of 0.
                items[0].isSelected = true
            }

            // If an attribute is missing, the resource colours set in the field initialisers are
            // kept.
            selectedColor = typedArray.getColor(R.styleable.AfdArraySwitchButton_aasb_selected_color, selectedColor)
            defaultColor = typedArray.getColor(R.styleable.AfdArraySwitchButton_aasb_default_color, defaultColor)
        } finally {
            typedArray.recycle()
        }

        // The layout must be inflated before initView, because initView reaches recyclerView
        // through the inflated hierarchy.
        inflate3(R.layout.view_afd_array_switch_button, true)
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restoring state only sets the field, so this call is what marks the restored index on
        // the items and redraws them.
        updateSelection(currentSelection)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast assumes the state was produced by onSaveInstanceState below.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        // A missing or non-Int saved value falls back to 0.
        currentSelection = savedState.selection ?: 0
    }


    override fun onSaveInstanceState(): Parcelable? {
        // When the superclass returns no state, nothing is saved, so the selection is not
        // restored.
        return super.onSaveInstanceState()?.let {
            SavedState(it).apply {
                selection = currentSelection
            }
        }
    }

    /**
     * Neither currentSelection nor any item flag is reset here, so the new segments all start
     * unselected until updateSelection is called.
     */
    fun setArrayData(list: ArrayList<String>) {
        items.clear()
        items.addAll(list.map { Item(it) })
        adapter.setNewData(items)
    }

    /**
     * The whole list is rebound because each segment's background and click handler depend on its
     * bind-time position.
     */
    fun updateSelection(index: Int) {
        items.forEachIndexed { i, _ ->
            items[i].isSelected = i == index
        }
        currentSelection = index
        adapter.notifyDataSetChanged()
    }

    private fun initView() {

        // The container draws 15dp corners, a 1dp border and the default fill behind the segments.
        backgroundDrawable = buildGradientDrawable {
            setCornerRadii(viewDpIntToPx(15))
            setStrokeStyle(viewDpFloatToPx(1f), borderColor)
            setSolidColor(defaultColor)
        }
        //兜底高度的设置
        minimumHeight = dip(25)

            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)

            // This assigns the lateinit adapter that setArrayData and updateSelection depend on.
            adapter = Adapter().also {
                it.addData(items)
                it.bindToRecyclerView(recyclerView)
            }

    }


    private lateinit var adapter: Adapter

    inner class Adapter : BaseQuickAdapter<Item, Holder>(R.layout.item_array_switch) {

        private fun leftBg() = buildStateListDrawable {
            // Left end segment: rounded corners on the left only, with top-right and bottom-right
            // set to 0.
            addStateItem(selected = true) {
                buildGradientDrawable {
                    setCornerRadii(viewDpIntToPx(15), topRight = 0f, bottomRight = 0f)
                    setStrokeStyle(viewDpFloatToPx(1f), borderColor)
                    setSolidColor(selectedColor)
                }
            }
            addStateItem {
                buildGradientDrawable {
                    setCornerRadii(viewDpIntToPx(15), topRight = 0f, bottomRight = 0f)
                    setStrokeStyle(viewDpFloatToPx(1f), borderColor)
                    setSolidColor(defaultColor)
                }
            }
        }
        private fun middleBg() = buildStateListDrawable {
            addStateItem(selected = true) {
                buildGradientDrawable {
                    setStrokeStyle(viewDpFloatToPx(1f), borderColor)
                    setSolidColor(selectedColor)
                }
            }
            addStateItem {
                buildGradientDrawable {
                    setStrokeStyle(viewDpFloatToPx(1f), borderColor)
                    setSolidColor(defaultColor)
                }
            }
        }
        private fun rightBg() = buildStateListDrawable {
            addStateItem(selected = true) {
                buildGradientDrawable {
                    setStrokeStyle(viewDpFloatToPx(1f), borderColor)
                    setCornerRadii(viewDpIntToPx(15),0f,0f)
                    setSolidColor(selectedColor)
                }
            }
            addStateItem {
                buildGradientDrawable {
                    setStrokeStyle(viewDpFloatToPx(1f), borderColor)
                    setCornerRadii(viewDpIntToPx(15),0f,0f)
                    setSolidColor(defaultColor)
                }
            }
        }
        /**
         * The colours are swapped for text: a selected segment shows defaultColor text on a
         * selectedColor fill, and an unselected one shows the reverse.
         */
        val textColor = buildColorStateList {
            addColorItem(defaultColor, selected = true)
            addColorItem(selectedColor)
        }

        override fun convert(helper: Holder, item: Item) {
            helper.textView.run {
                val position = helper.adapterPosition
                // With three items, position 0 gets leftBg, 2 gets rightBg and 1 gets middleBg. A
                // single item gets leftBg because the first branch wins.
                backgroundDrawable = when {
                    position==0 -> leftBg()
                    position==data.size-1 -> rightBg()
                    else -> middleBg()
                }
                setTextColorList(textColor)
                isSelected = item.isSelected
                text = item.text
                // A tap on the selected segment is ignored. Otherwise the selection is updated
                // before the listener runs, so the listener already sees the new currentSelection.
                setOnClick {
                    item.also {
                        if (!it.isSelected) {
                            updateSelection(position)
                            buttonClickListener(position)
                        }
                    }
                }
            }
        }
    }

    /**
     * isSelected is mutable so updateSelection can flip it in place before rebinding.
     */
    data class Item(
            val text: CharSequence,
            var isSelected: Boolean = false
    )

    class Holder(view: View) : BaseViewHolder(view) {
        /**
         * Creating a holder fails if the item layout has no view with id item.
         */
        val textView = view.findViewById<TextView>(R.id.item)!!
    }


    /**
     * The selection is stored as a nullable boxed value through writeValue and readValue, so an
     * absent or non-Int entry reads back as null.
     */
    class SavedState : View.BaseSavedState {

        var selection:Int? = null

        constructor(parcel: Parcel) : super(parcel) {
            selection =  parcel.readValue(SavedState::class.java.classLoader) as? Int
        }

        constructor(state: Parcelable) : super(state)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeValue(selection)
        }

        /**
         * The Parcelable framework looks up this CREATOR to rebuild SavedState from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }

    }

}
