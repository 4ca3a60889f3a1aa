/*
 * Renders a three-level lesson plan as an expandable list, using the base multi-item adapter to
 * bind each row type to its own layout. Taps on level 0 and level 1 rows expand or collapse them
 * through the base adapter's expand and collapse calls, which insert or remove child rows in the
 * shared data list. Before opening a group the adapter collapses other open groups, so positions
 * are found again by identity afterwards. Level 2 rows carry four buttons that open content in an
 * activity when the screen is portrait, or post a fragment event over RxBus in landscape.
 */
package com.allalix.fudao.lessonplan.detail.adapter

import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.fudao.api.lesson.LessonApi
import com.allalix.fudao.common.event.MiniVidoeFragmentEvent
import com.allalix.fudao.common.event.PreAndAfterViewFragmentEvent
import com.allalix.fudao.common.event.ThreeColorNoteFragmentEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.prepareandreview.PrepareAndReviewActivity
import com.allalix.fudao.lesson.prepareandreview.PrepareAndReviewFragment
import com.allalix.fudao.lesson.threecolornote.ThreeColorNoteActivity
import com.allalix.fudao.lesson.threecolornote.ThreeColorNoteFragment
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewCard
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewVideo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanLv0
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanLv1
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanLv2
import org.jetbrains.anko.startActivity

/**
 * Bind methods cast each item to LessonPlanLv0, Lv1 or Lv2 without checking, so every data entry
 * must be the entity that matches its view type.
 */
class LessonPlanExpandableItemAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * View-type keys registered in init and matched again in convert.
     */
    companion object {
        const val TYPE_LEVEL_0 = 0
        const val TYPE_LEVEL_1 = 1
        const val TYPE_LEVEL_2 = 2
    }

    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_plan_lesson_lv0)
        addItemType(TYPE_LEVEL_1, R.layout.item_plan_lesson_lv1)
        addItemType(TYPE_LEVEL_2, R.layout.item_plan_lesson_lv2)
    }

    /**
     * Lazy, so the colour is resolved from mContext when a level 1 row is first bound rather than
     * when the adapter is constructed.
     */
    private val normalBg by lazy {
        ContextCompat.getColor(mContext, R.color.c01)
    }
    private val expandBg by lazy {
        ContextCompat.getColor(mContext, R.color.c30)
    }

    private fun bindLevel0ViewHolder(helper: BaseViewHolder, item: MultiItemEntity) {
        val lv0Item = item as LessonPlanLv0
        val expandIv = helper.getView<ImageView>(R.id.expandIv)
        helper.setText(R.id.lessonNumber, lv0Item.index)
        helper.setText(R.id.lessonNameTv, lv0Item.title)
        // Shows the class count in full-width parentheses, e.g. a classCount of 3 becomes "（3课时）".
        helper.setText(R.id.lessonNameTime, "（${lv0Item.classCount}课时）")
        // An empty comment shows a fixed placeholder message instead of the prefixed comment text.
        if (lv0Item.comment.isEmpty()) {
            helper.setText(R.id.assessTv, "该知识点暂无考试点评哦～")
        } else {
            helper.setText(R.id.assessTv, "考试点评：${lv0Item.comment}")
        }
        // The divider is hidden while the group is open, so it does not separate the header from
        // its children.
        helper.setVisible(R.id.line, !lv0Item.isExpanded)
        setArrowRotation(expandIv, lv0Item.isExpanded)
        helper.itemView.setOnClick {
            // The position is read at click time rather than captured at bind time, because
            // expanding and collapsing shift rows after they are bound; NO_POSITION means the row
            // is no longer in the adapter.
            val pos = helper.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                if (lv0Item.isExpanded) {
                    collapse(pos)
                } else {
                    // The entity is captured before collapsing because removing children above it
                    // shifts its index. Example: tapping row 5 while row 1 is open with 3 children
                    // removes rows 2 to 4, so the tapped group moves to index 2, and indexOf finds
                    // it there.
                    val entity = data[pos]
                    // size is read again on every pass because collapse removes the children
                    var i = 0
                    // collapse(i) only removes rows after i, so i still points at the same item
                    // and the scan carries on past it.
                    while (i < data.size) {
                        val item = data[i] as IExpandable<*>
                        if (item.isExpanded) {
                            collapse(i)
                        }
                        i++
                    }
                    expand(getData().indexOf(entity))
                }
            }
        }
    }

    /**
     * Binds a level 1 group like level 0, plus a badge and a background that depend on the
     * expanded state.
     */
    private fun bindLevel1ViewHolder(helper: BaseViewHolder, item: MultiItemEntity) {
        val lv1Item = item as LessonPlanLv1
        val arrowIv = helper.getView<ImageView>(R.id.arrowImg)
        helper.setText(R.id.lessonTitleLv1, lv1Item.title)
        helper.setText(R.id.lessonNumberLv1, "（${lv1Item.classCount}课时）")
        if (lv1Item.comment.isEmpty()) {
            helper.setText(R.id.assessTvLv1, "该知识点暂无考试点评哦～")
        } else {
            helper.setText(R.id.assessTvLv1, "考试点评：${lv1Item.comment}")
        }
        // In this adapter's helper, setGone shows the view when the flag is true and sets it to
        // GONE otherwise, so the badge appears only for tryLook items.
        helper.setGone(R.id.tryLookTv, lv1Item.tryLook)
        helper.setVisible(R.id.line, !lv1Item.isExpanded)
        setArrowRotation(arrowIv, lv1Item.isExpanded)
        helper.itemView.apply {
            // Expanded rows take the expandBg colour and others take normalBg; both branches are
            // needed because views are recycled between rows.
            background = if (lv1Item.isExpanded) ColorDrawable(expandBg) else ColorDrawable(normalBg)
            setOnClick {
                val pos = helper.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    if (lv1Item.isExpanded) {
                        collapse(pos)
                    } else {
                        val entity = data[pos]
                        // size is read again on every pass because collapse removes the children
                        var i = 0
                        while (i < data.size) {
                            val item = data[i] as IExpandable<*>
                            // Level 0 groups are skipped so the chapter that holds this group
                            // stays open; only other open groups below level 0 are collapsed
                            // before this one expands.
                            if (item.level != 0 && item.isExpanded) {
                                collapse(i)
                            }
                            i++
                        }
                        expand(getData().indexOf(entity))
                    }
                }
            }
        }

    }

    /**
     * Each of the four buttons is disabled when tryLook is false, and otherwise is enabled only
     * when its own content lists are non-empty.
     */
    private fun bindLevel2ViewHolder(helper: BaseViewHolder, item: MultiItemEntity) {
        val lv2Item = item as LessonPlanLv2
        val preAB = helper.getView<TextView>(R.id.previewTv)
        if (!lv2Item.tryLook) {
            preAB.isEnabled = false
        } else {
            // The preview button is disabled only when both the card list and the video list are
            // null or empty; one non-empty list is enough to enable it.
            if (lv2Item.cardPres.isNullOrEmpty() && lv2Item.viewPres.isNullOrEmpty()) {
                preAB.isEnabled = false
            } else {
                preAB.isEnabled = true
                preAB.setOnClick {
                    val videoList = arrayListOf<PrepareAndReviewVideo>()
                    val cardList = arrayListOf<PrepareAndReviewCard>()
                    lv2Item.viewPres.forEach {
                        // Each duration is divided by 1000 as a float, e.g. 90500 becomes 90.5f.
                        videoList.add(PrepareAndReviewVideo(it.icon, it.duration / 1000f, it.url, it.name))
                    }
                    lv2Item.cardPres.forEach {
                        cardList.add(PrepareAndReviewCard(it.image, it.name))
                    }
                    // In portrait the lists are passed to a full-screen activity as extras; in
                    // landscape a fragment is wrapped in an event and posted for whatever
                    // subscriber shows it.
                    if (mContext.isPortrait()) {
                        mContext.startActivity<PrepareAndReviewActivity>(
                                "param_video" to videoList,
                                "param_card" to cardList,
                                "param_type" to "preview"
                        )
                    } else {
                        RxBus.post(PreAndAfterViewFragmentEvent(PrepareAndReviewFragment.newInstance(videoList, cardList, "preview"), "PrepareAndReviewFragment"))
                    }
                }
            }
        }

        // The review button mirrors preview, but reads the after lists and passes the "review"
        // type.
        val afterAV = helper.getView<TextView>(R.id.reviewTv)
        if (!lv2Item.tryLook) {
            afterAV.isEnabled = false
        } else {
            if (lv2Item.viewAfters.isNullOrEmpty() && lv2Item.cardAfters.isNullOrEmpty()) {
                afterAV.isEnabled = false
            } else {
                afterAV.isEnabled = true
                afterAV.setOnClick {
                    val afterVideoList = arrayListOf<PrepareAndReviewVideo>()
                    val afterCardList = arrayListOf<PrepareAndReviewCard>()
                    lv2Item.viewAfters.forEach {
                        afterVideoList.add(PrepareAndReviewVideo(it.icon, it.duration / 1000f, it.url, it.name))
                    }
                    lv2Item.cardAfters.forEach {
                        afterCardList.add(PrepareAndReviewCard(it.image, it.name))
                    }
                    if (mContext.isPortrait()) {
                        mContext.startActivity<PrepareAndReviewActivity>(
                                "param_video" to afterVideoList,
                                "param_card" to afterCardList,
                                "param_type" to "review"
                        )
                    } else {
                        RxBus.post(PreAndAfterViewFragmentEvent(PrepareAndReviewFragment.newInstance(afterVideoList, afterCardList, "review"), "PrepareAndReviewFragment"))
                    }
                }
            }
        }

        // The three-colour notes button is enabled only when colorNotes is non-empty; each note is
        // copied into a ThreeColorNote with its name, id and url.
        val viewTv = helper.getView<TextView>(R.id.threeColorTv)
        if (!lv2Item.tryLook) {
            viewTv.isEnabled = false
        } else {
            if (!lv2Item.colorNotes.isNullOrEmpty()) {
                viewTv.isEnabled = true
                viewTv.setOnClick {
                    val noteList = arrayListOf<ThreeColorNote>()
                    lv2Item.colorNotes.forEach {
                        noteList.add(ThreeColorNote(it.name, it.id, it.url))
                    }
                    if (mContext.isPortrait()) {
                        ThreeColorNoteActivity.start(noteList, mContext)
                    } else {
                        RxBus.post(ThreeColorNoteFragmentEvent(ThreeColorNoteFragment.newInstance(noteList), "ThreeColorNoteFragmentEvent"))
                    }
                }
            } else {
                viewTv.isEnabled = false
            }
        }

        // The recorded-lecture button resolves the LessonApi service through ARouter on every tap
        // and passes recordVideos to it unchanged.
        val lectureTv = helper.getView<TextView>(R.id.gotoRecordingTv)
        if (!lv2Item.tryLook) {
            lectureTv.isEnabled = false
        } else {
            if (!lv2Item.recordVideos.isNullOrEmpty()) {
                lectureTv.isEnabled = true
                lectureTv.setOnClick {
                    if (mContext.isPortrait()) {
                        val api = ARouter.getInstance().navigation(LessonApi::class.java)
                        api.startLibVideoListActivity(mContext, videoList = lv2Item.recordVideos)
                    } else {
                        val api = ARouter.getInstance().navigation(LessonApi::class.java)
                        val fragment: BaseFragment = api.getLibVideoListFragment(mContext, videoList = lv2Item.recordVideos)
                        RxBus.post(MiniVidoeFragmentEvent(fragment, "MiniVideoFragment"))
                    }
                }
            } else {
                lectureTv.isEnabled = false
            }
        }

    }

    /**
     * Dispatches on the holder's view type; a type outside the three constants binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> bindLevel0ViewHolder(helper, item)
            TYPE_LEVEL_1 -> bindLevel1ViewHolder(helper, item)
            TYPE_LEVEL_2 -> bindLevel2ViewHolder(helper, item)
        }
    }

    /**
     * rotationX flips the arrow about its horizontal axis: 180 degrees while expanded, 0 when
     * collapsed.
     */
    private fun setArrowRotation(arrowIv: View, expand: Boolean) {
        if (expand) {
            arrowIv.rotationX = 180f
        } else {
            arrowIv.rotationX = 0f
        }
    }

}
