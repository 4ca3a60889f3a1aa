/*
 * A full-width popup that lists string options in a RecyclerView and draws the selected option in
 * a different colour. showOptions stores the tap callback and loads the options and selection, but
 * it does not display the popup, which the caller must do. Tapping an option calls the callback
 * with its position and text, then dismisses the popup. Tapping the shade view only dismisses it.
 */
package com.allalix.career.batchline

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.career.R
import com.allalix.utils.extensions.onClick

class PopOptions @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :PopupWindow(context, attrs, defStyleAttr) {
    private lateinit var itemAdapter:ItemAdapter
    /**
     * This is lateinit and set only by showOptions, so a tap before showOptions throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemClick:(position:Int,item:String)->Unit

    init{
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Building the view in init ensures itemAdapter exists before showOptions uses it.
        initView(context,)
    }

    private fun initView(context: Context) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_list, null, false)
        contentView.run {
            // Inside run, `this` is the inflated view, which becomes the popup's content.
            setContentView(this)
            val rvOption = findViewById<RecyclerView>(R.id.rvOption)
            rvOption.layoutManager = LinearLayoutManager(context)
            itemAdapter = ItemAdapter(null)
            itemAdapter.setOnItemClickListener{ _,_,position->
                itemClick(position,itemAdapter.getItem(position)!!)
                dismiss()
            }
            rvOption.adapter = itemAdapter
            findViewById<View>(R.id.shadeView).onClick {
                dismiss()
            }
        }
    }

    fun showOptions(options:List<String>?,itemClickListener:(position:Int,item:String)->Unit,selectedItem:String?){
        this.itemClick = itemClickListener
        itemAdapter.updateData(options,selectedItem?:"")
    }

    class ItemAdapter(var options:List<String>?):BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_option,options){
        var selectedItem = ""
        override fun convert(holder: BaseViewHolder, item: String?) {
            holder.setText(R.id.tvOption,item)
            // Selection is matched by string equality, so every option with the same text is
            // highlighted.
            val selected = selectedItem == item
            if(selected){
                holder.setTextColor(R.id.tvOption, ContextCompat.getColor(mContext,R.color.r25))
            }else{
                holder.setTextColor(R.id.tvOption, ContextCompat.getColor(mContext,R.color.c12))
            }
        }

        fun updateData(options: List<String>?, selected: String) {
            // The selection is stored before setNewData so the rebind colours rows against the new
            // value.
            selectedItem = selected
            setNewData(options)
        }
    }
}
