/*
 * Builds a horizontal strip of preview cards for a lesson-detail row of view type 0. convert casts
 * the entry to TimeTableDetail, chooses the card titles from its course category and installs a
 * fresh PreViewAdapterNew holding the timetable and courseware ids. The adapter binds each title
 * to a label and a matching image. On click it dispatches by the title text: on phones to an
 * ARouter activity route, otherwise by posting a CommonPageChangeEvent with a fragment on RxBus.
 * The title strings serve as both display text and routing keys, so they must be spelled
 * identically in convert, onBindViewHolder and VH.bind.
 */
package com.allalix.fudao.lesson.detail.adapter

import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dravotec.widget.NiceImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.event.CommonPageChangeEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.preview.KnowledgeCollusionFragment
import com.allalix.fudao.lesson.preview.PreviewBeforeClassFragment
import com.allalix.fudaoutil.extensions.resource.dp
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableDetail
import com.allalix.hfs.fudao.datasource.di.di
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PreviewProvider : BaseItemProvider<LessonDetailInfoMultiEntry, BaseViewHolder>() {
    override fun layout() = R.layout.preview_layout

    override fun viewType() = 0

    override fun convert(helper: BaseViewHolder, item: LessonDetailInfoMultiEntry, position: Int) {
        val info = item.entry as TimeTableDetail
        // Each bind sets a new horizontal LinearLayoutManager, replacing whatever manager the
        // recycled view already had.
        helper.getView<RecyclerView>(R.id.recycler_preview).also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(helper.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // Recycled rows keep their decorations, so this count check adds the spacing only
            // once; without it the offsets would pile up on every rebind.
            if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                    super.getItemOffsets(outRect, itemPosition, parent)
                    // Every card, including the last one, gets a right gap equal to dp(8)
                    // truncated to an Int.
                    outRect.right = recyclerView.dp(8).toInt()
                }
            })
            val titles = mutableListOf<String>()
            // An exact match yields two cards, for the front preview and the key points; any other
            // category yields the single "知识串讲" card.
            if (info.courceClassfiy == "精准同步课") {
                titles.add("前置预习")
                titles.add("本节重点")
            } else {
                titles.add("知识串讲")
            }
            val timeTableId = info.id
            val coursewareId = info.courseware
            // A new adapter on each bind rebuilds the cards from the current entry, so a recycled
            // row never keeps a previous lesson's ids or titles.
            recyclerView.adapter = PreViewAdapterNew(timeTableId, coursewareId, titles)
        }
    }

    /**
     * new RecyclerView 带标题横向排列
     */
    inner class PreViewAdapterNew(val timeTableId: String, val coursewareId: String, val mDatas: List<String> = listOf("前置预习", "本节重点")) : RecyclerView.Adapter<PreViewAdapterNew.VH>() {
        override fun getItemCount(): Int {
            return mDatas.size
        }

        /**
         * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_show_cc, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val title = mDatas[position]
            holder.bind(title)
            // Each bind sets a new listener that captures this position's title, replacing the
            // listener from any earlier binding of the holder.
            holder.itemView.setOnClickListener {
                // A title that matches no branch is shown but does nothing when tapped.
                when (title) {
                    "前置预习" -> {
                        BossLogCollector.log("kcb_yx_qzfx_click")
                        if (di().direct.instance<AppInfo>().isPhone) {
                            // Both before-class cards open the same route and differ only in flag:
                            // 0 for this card and 1 for the key-points card.
                            ARouter.getInstance().build("/fd_lesson/previewbeforeclassactivity")
                                    .withString("coursewareId", coursewareId)
                                    .withString("timeTableId", timeTableId)
                                    .withInt("flag", 0)
                                    .navigation()
                        } else {
                            RxBus.post(CommonPageChangeEvent(PreviewBeforeClassFragment.newInstance(coursewareId, timeTableId, 0), "PreviewBeforeClassFragmentQZ"))
                        }
                    }

                    "本节重点" -> {
                        BossLogCollector.log("kcb_yx_bjzd_click")
                        if (di().direct.instance<AppInfo>().isPhone) {
                            ARouter.getInstance().build("/fd_lesson/previewbeforeclassactivity")
                                    .withString("coursewareId", coursewareId)
                                    .withString("timeTableId", timeTableId)
                                    .withInt("flag", 1)
                                    .navigation()
                        } else {
                            // Uses the tag suffix "ZD" rather than "QZ", which keeps the two
                            // before-class fragments apart.
                            RxBus.post(CommonPageChangeEvent(PreviewBeforeClassFragment.newInstance(coursewareId, timeTableId, 1), "PreviewBeforeClassFragmentZD"))
                        }
                    }

                    "知识串讲" -> {
                        BossLogCollector.log("kcb_yx_zscj_click")
                        if (di().direct.instance<AppInfo>().isPhone) {
                            // Unlike PreviewEverProvider's knowledge route, this one passes only
                            // coursewareId and no timeTableId.
                            ARouter.getInstance().build("/fd_lesson/knowledgeCollusionActivity").withString("coursewareId", coursewareId).navigation()
                        } else {
                            RxBus.post(CommonPageChangeEvent(KnowledgeCollusionFragment.newInstance(coursewareId), "KnowledgeCollusionFragment"))
                        }
                    }
                }
            }
        }

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Both views are nullable, so when the inflated layout lacks an id the ?. calls below
             * skip that view.
             */
            private val labelView: TextView? = view.findViewById(R.id.tvLabel)
            private val imageView: NiceImageView? = view.findViewById(R.id.image)
            /**
             * Takes any type and uses its toString for both the label and the image choice. An
             * unknown title leaves whatever image the recycled view already showed.
             */
            fun <T> bind(item: T) {
                labelView?.text = item.toString()
                when (item.toString()) {

                    "前置预习" -> {
                        imageView?.setImageResource(R.drawable.img_qianzhiyuxi)
                    }

                    "本节重点" -> {
                        imageView?.setImageResource(R.drawable.img_benjiezhongdian)
                    }

                    "知识串讲" -> {
                        imageView?.setImageResource(R.drawable.img_zhishichuanjiang)
                    }
                }

            }
        }
    }


}
