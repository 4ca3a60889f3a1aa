/*
 * Shows a dialog without a window title, with the given title above one name and description row
 * per DimensionDirection. onCreate builds everything. The list is capped at half the screen
 * height, and the close icon dismisses the dialog.
 */
package com.allalix.fudao.lessonplan.detail.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoview.weight.MaxHeightRecyclerView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DimensionDirection

/**
 * The landscape (pad) form of the services and indicator dialogs (written from its callers): a
 * centred dialog with [title] over the names and descriptions of [items], closed by its close button.
 */
class PadServiceDialog(context: Context, private val title: String, private val items: List<DimensionDirection>) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView below, because the window's
        // features cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_dialog_d, null)
        setContentView(view)
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).apply {
            // Caps the list at half the screen height, so a long list scrolls inside the dialog.
            // For example, a 1920 px screen allows at most 960 px.
            setMaxHeight(context.screenHeight() / 2)
            layoutManager = LinearLayoutManager(context)
            // items is handed to the adapter as its data, and each row binds the item's name and
            // description.
            adapter = object : BaseQuickAdapter<DimensionDirection, BaseViewHolder>(R.layout.item_knowledge_direction, items) {
                override fun convert(helper: BaseViewHolder, item: DimensionDirection) {
                    helper.setText(R.id.name, item.name).setText(R.id.content, item.description)
                }
            }
        }
        view.findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
    }
}
