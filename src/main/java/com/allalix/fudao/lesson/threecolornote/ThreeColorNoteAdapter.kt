/*
 * Binds three-colour notes to list rows; tapping a row asks for storage write permission, then
 * turns the note into a PDF preview model through the resource module and shows it via the
 * homework module. Portrait opens the preview directly, while landscape wraps it in a fragment and
 * posts it on the bus for another screen to host.
 */
package com.allalix.fudao.lesson.threecolornote

import android.Manifest
import android.app.Activity
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.api.homework.HomeworkApi
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.event.PdfPreviewFragmentEvent
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.toPDFFormat

class ThreeColorNoteAdapter : BaseQuickAdapter<ThreeColorNote, BaseViewHolder>(R.layout.item_three_color_note) {
    override fun convert(helper: BaseViewHolder, item: ThreeColorNote) {
        helper.getView<TextView>(R.id.noteNameTv).text = item.name
        helper.itemView.setOnClick {
            // preview casts mContext to Activity, so the tap is ignored when the context is
            // anything else.
            if (mContext != null && mContext is Activity) {
                preview(item)
            }
        }
    }

    private fun preview(note: ThreeColorNote) {
        // The granted block runs the preview; the denied callback is empty, so refusing permission
        // does nothing, and no rationale is shown first.
        GranterUtils.create(mContext as Activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withShowRationale(false)
                .checkPermissionsWithDialog({
                    // The loaded item is kept only if it is a PreviewModel, with useOriginPicture
                    // turned off; any other result leaves model null.
                    val model = ARouter.getInstance().navigation(ResourceApi::class.java).let {
                        it.loadItemData(ResourceItem().toPDFFormat(note.name, note.url)) as? PreviewModel
                    }?.let {
                        it.useOriginPicture = false
                        it
                    }
                    if (model != null) {
                        val context = mContext
                        // portrait opens the preview directly, landscape hands a fragment over the bus
                        if (context.isPortrait()) {
                            ARouter.getInstance().navigation(HomeworkApi::class.java).showPreview(context, model)
                        } else {
                            val fragment: BaseFragment = ARouter.getInstance().navigation(HomeworkApi::class.java).newPreviewFragment(
                                    context, model)
                            RxBus.post(PdfPreviewFragmentEvent(fragment, "PdfPreviewFragment"))
                        }
                    } else {
                        val context = mContext
                        // A null model is reported with a short toast instead of a preview.
                        Toast.makeText(context, "没有可显示的内容哦~", Toast.LENGTH_SHORT).show()
                    }
                }, {})
    }
}
