/*
 * Shows a bottom sheet in which the caller's items appear in a four-column grid, and each tap
 * flips that item's selected flag. `show` copies every incoming item into a new ItemData before
 * handing it to the adapter, so taps change only the copies until confirm passes the whole adapter
 * list to `onConfirm`. Close only dismisses the sheet. A global-layout listener caps the content
 * area at 412dp. The click handlers read `areaAdapter` and `bottomDialog`, which only `show`
 * assigns.
 */
package com.allalix.career.intelligentfill

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.career.R
import com.allalix.ui.dialog.YxBottomDialog
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick

import java.io.Serializable

class AreaBottomDialog(var context:Context,var onConfirm:(MutableList<ItemData>)->Unit) {
    lateinit var areaAdapter: AreaAdapter
    /**
     * Each call to show builds a new dialog and overwrites this reference; dismiss in the click
     * handlers acts on the latest one.
     */
    var bottomDialog: YxBottomDialog?=null
    fun show(list: List<ItemData>,title:String){
        val builder = YxBottomDialog.Builder(context)
        areaAdapter = AreaAdapter()
        areaAdapter.setOnItemClickListener { adapter, view, position ->
            toggleItemSelection(adapter, view, position)
        }
        val viewRoot = LayoutInflater.from(context).inflate(R.layout.layout_area_dialog_content, null, false)

        viewRoot.findViewById<View>(R.id.ivClose).onClick {
            onCloseClick(it)
        }
        viewRoot.findViewById<RecyclerView>(R.id.rvArea).run {
            layoutManager = GridLayoutManager(context, 4)
            adapter = this@AreaBottomDialog.areaAdapter
        }
        viewRoot.findViewById<View>(R.id.btnSure).onClick {
            onConfirmClick(it)
        }

        viewRoot.findViewById<TextView>(R.id.titleTv).text = title
        // The listener is never removed, so it runs on every layout pass but only acts while the
        // content is taller than the cap.
        viewRoot.findViewById<View>(R.id.contentRl).viewTreeObserver
                .addOnGlobalLayoutListener(OnViewGlobalLayoutListener(
                        viewRoot.findViewById(R.id.contentRl), CommonUtils.dpToPx(412f)))
        builder.setCustomView(viewRoot)
                .setBackgroundResId(R.drawable.bg_exam_release_pop)
        bottomDialog = builder.create()

        // Copying means toggles never touch the caller's list objects; the caller sees the changes
        // only through onConfirm.
        val l = arrayListOf<ItemData>()
        list.forEach {
            l.add(ItemData(it.name, it.id, it.position, it.selectedStatus))
        }
        areaAdapter.setNewData(l)
        bottomDialog?.run {
            if (!isShowing){
                show()
            }
        }

    }

    private fun onConfirmClick(view:View) {
        bottomDialog?.dismiss()
        // The list passed on holds every item, unselected ones included with selectedStatus 0, not
        // just the selected ones.
        onConfirm(areaAdapter.data)
    }

    private fun onCloseClick(view:View) {
        bottomDialog?.dismiss()
    }

    class OnViewGlobalLayoutListener(private val targetView: View, private val maxHeight: Int) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // At a density of 2 the cap is 824px, so an 1000px-tall content view is cut to 824px,
            // while a 600px one is left alone.
            if (targetView.height > maxHeight) {
                targetView.layoutParams.height = maxHeight
                targetView.requestLayout()
            }
        }
    }
    /**
     * selectedStatus 0 means unselected and any other value means selected, as convert reads it;
     * toggling only ever writes 0 or 1.
     */
    data class ItemData(var name: String = "", var id: String = "",var position: Int?, var selectedStatus : Int = 0) : Serializable
    class AreaAdapter : BaseQuickAdapter<ItemData, BaseViewHolder>(R.layout.item_area_layout) {
        override fun convert(holder: BaseViewHolder, item: ItemData) {
            holder.run {
                setText(R.id.areaName,item.name)
                // Setting isSelected lets the item layout's selector drawables show the chosen
                // state.
                getView<TextView>(R.id.areaName).isSelected = item.selectedStatus != 0
            }
        }

        fun updateItems(list:ArrayList<ItemData>){
            setNewData(list)
        }

    }
    companion object{
        /**
         * The cast assumes the adapter holds ItemData. The toggle maps 0 to 1 and any non-zero
         * value, 2 as well, to 0; notifyItemChanged then re-runs convert for that one cell.
         */
        fun  toggleItemSelection(adapter : BaseQuickAdapter<*,*>, view: View, position: Int){
            val itemData = adapter.data[position] as ItemData
            // 切换选中状态
            itemData.selectedStatus = if (itemData.selectedStatus == 0) 1 else 0
            // 刷新对应位置的 RecyclerView 项
            adapter.notifyItemChanged(position)
        }
    }


}
