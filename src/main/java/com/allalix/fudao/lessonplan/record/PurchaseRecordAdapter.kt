/*
 * Binds an expandable two-level list of purchase records. Parent rows are StudyPlanOrderRecordLv0
 * orders showing title, lesson count and purchase time, and child rows are StudyPlanOrderRecordLv1
 * entries showing title and count. convert sends each item by itemType to the matching binder. A
 * parent that has children gets a toggle that calls the base adapter's expand or collapse.
 */
package com.allalix.fudao.lessonplan.record

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.widget.FixMultiItemQuickAdapter
import com.allalix.fudao.temp.setArrowExpanded
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlanOrderRecordLv0
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlanOrderRecordLv1
import java.util.Date

class PurchaseRecordAdapter(data: List<MultiItemEntity>)
    : FixMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        private const val TYPE_PARENT = 0
        private const val TYPE_CHILD = 1
    }

    /**
     * A single Date is reused for every parent row; its time is overwritten before each format, so
     * no row allocates its own.
     */
    private val date by lazy {
        Date()
    }

    init {
        addItemType(TYPE_PARENT, R.layout.item_purchase_record_parent)
        addItemType(TYPE_CHILD, R.layout.item_purchase_record_child)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            TYPE_PARENT -> bindParentView(helper, item)
            TYPE_CHILD -> bindChildView(helper, item)
        }
    }

    private fun bindChildView(helper: BaseViewHolder, item: MultiItemEntity?) {
        // Items of TYPE_CHILD must be StudyPlanOrderRecordLv1, or this cast throws
        // ClassCastException.
        item as StudyPlanOrderRecordLv1
        helper.setText(R.id.titleTv, item.title)
        helper.setText(R.id.classCountTv, "${item.totalPeriod}课时")
    }

    private fun bindParentView(helper: BaseViewHolder, item: MultiItemEntity?) {
        item as StudyPlanOrderRecordLv0

        date.time = item.time
        helper.setText(R.id.titleTv, item.title)
        helper.setText(R.id.classCountTv, "${item.totalPeriod}课时")
        helper.setText(R.id.purchaseTimeTv, "购买时间：${date.formatDate("yyyy年MM月dd日 HH：mm：ss")}")

        val examinePackageTv = helper.getView<TextView>(R.id.examinePackageTv)
        val arrowImg = helper.getView<ImageView>(R.id.arrowImg)
        if (item.hasNextLevel) {
            examinePackageTv.visibility = View.VISIBLE
            arrowImg.visibility = View.VISIBLE
            arrowImg.setArrowExpanded(item.isExpanded)
            // Toggle the child records of this order
            examinePackageTv.setOnClick {
                // The position is read at click time because a holder's position shifts as rows
                // above it expand or collapse.
                val position = helper.adapterPosition
                if (item.isExpanded) {
                    collapse(position)
                } else {
                    expand(position)
                }
            }
        } else {
            // INVISIBLE keeps the views' space, so parent rows line up whether or not they have
            // children.
            examinePackageTv.visibility = View.INVISIBLE
            arrowImg.visibility = View.INVISIBLE

            // This replaces a toggle listener left over from a recycled holder whose order had
            // children.
            examinePackageTv.setOnClick { }
        }

    }

}
