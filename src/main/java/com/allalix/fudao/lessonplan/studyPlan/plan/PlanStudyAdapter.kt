/*
 * Shows a study plan as a four-level expandable list: levels 0 to 2 are headers that open and
 * close their children, and level 3 rows carry action buttons. `convert` picks a bind method by
 * view type. Each header's click handler changes the adapter's shared `data` list through
 * `collapse` and `expand`, so row positions move after every click. Level 3 buttons open preview
 * or review material, colour notes or recorded videos. The one-on-one button instead loads lessons
 * by id and lists them in a bottom dialog.
 */
package com.allalix.fudao.lessonplan.studyPlan.plan

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.api.lesson.LessonApi
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.prepareandreview.PrepareAndReviewActivity
import com.allalix.fudao.lesson.threecolornote.ThreeColorNoteActivity
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.fudaoutil.extensions.getScreenHeight
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.BottomDialog
import com.allalix.fudaoview.weight.MaxHeightRecyclerView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewCard
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewVideo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LessonsParam
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanStudyLv0
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanStudyLv1
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanStudyLv2
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanStudyLv3
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.Date

/**
 * Every entry in `data` is cast to `IExpandable` when a level 0 to 2 row is clicked, so each item
 * must implement it. Each item's `itemType` must also match one of the level constants below.
 */
class PlanStudyAdapter(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * These values serve as the multi-item view types and as the `level` values compared in the
     * click loops.
     */
    companion object {
        const val TYPE_LEVEL0 = 0
        const val TYPE_LEVEL1 = 1
        const val TYPE_LEVEL2 = 2
        const val TYPE_LEVEL3 = 3
    }

    /**
     * These colours are resolved on first use, so `mContext` is read during binding rather than
     * when the adapter is constructed.
     */
    private val normalBg by lazy { ContextCompat.getColor(mContext, R.color.c01) }
    private val expandBg by lazy { ContextCompat.getColor(mContext, R.color.c30) }
    private val learningColor by lazy { ContextCompat.getColor(mContext, R.color.g05) }
    private val learnedColor by lazy { ContextCompat.getColor(mContext, R.color.c24) }
    private val unStudyColor by lazy { ContextCompat.getColor(mContext, R.color.y15) }

    /**
     * Each level gets its own row layout. An item whose type matches none of these four has no
     * layout.
     */
    init {
        addItemType(TYPE_LEVEL0, R.layout.item_plan_study_lv0)
        addItemType(TYPE_LEVEL1, R.layout.item_plan_study_lv1)
        addItemType(TYPE_LEVEL2, R.layout.item_plan_study_lv2)
        addItemType(TYPE_LEVEL3, R.layout.item_plan_study_lv3)
    }

    /**
     * A view type outside 0 to 3 falls through the `when` and binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_LEVEL0 -> bindLevel0ViewHolder(helper, item)
            TYPE_LEVEL1 -> bindLevel1ViewHolder(helper, item)
            TYPE_LEVEL2 -> bindLevel2ViewHolder(helper, item)
            TYPE_LEVEL3 -> bindLevel3ViewHolder(helper, item)
        }
    }

    private fun bindLevel0ViewHolder(holder: BaseViewHolder, entity: MultiItemEntity) {
        val lv0 = entity as PlanStudyLv0
        val titleTextView = holder.getView<TextView>(R.id.titleTv)
        // The divider shows only while the section is closed.
        holder.setVisible(R.id.line, !lv0.isExpanded)
        titleTextView.text = lv0.title

        if (lv0.isExpanded) {
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.details_icon_up, 0)
        } else {
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.details_icon_down, 0)
        }

        // The position is read when the click happens, not at bind time, because expanding or
        // collapsing other rows shifts this row's index.
        holder.itemView.setOnClick {
            val position = holder.adapterPosition
            // `NO_POSITION` means the row is no longer bound to an adapter position, for example
            // while it is being removed; such clicks are ignored.
            if (position != RecyclerView.NO_POSITION) {
                if (lv0.isExpanded) {
                    collapse(position)
                } else {
                    // The clicked item is captured before anything collapses, and `indexOf` finds
                    // its new index afterwards. The loop runs from the end so removed children
                    // never shift rows not yet visited. Example: for [A expanded, a1, a2, B],
                    // clicking B at index 3 collapses A, which removes a1 and a2, and B is then
                    // expanded at index 1.
                    val lv0Item = data[position] as MultiItemEntity
                    // 展开前先收起所有已展开的项
                    for (i in data.size - 1 downTo 0) {
                        if ((data[i] as IExpandable<*>).isExpanded) {
                            collapse(i)
                        }
                    }
                    // `indexOf` returns the first equal entry, so the item is expanded at its
                    // current index after the collapses.
                    expand(data.indexOf(lv0Item))
                }
            }
        }
    }

    private fun bindLevel1ViewHolder(holder: BaseViewHolder, entity: MultiItemEntity) {
        val lv1 = entity as PlanStudyLv1
        val arrowImg = holder.getView<ImageView>(R.id.expandIv)
        holder.setText(R.id.lessonNameTv, lv1.title)
        // Shows studied versus total class hours, for example "（已学3/8课时）" when `studyCount` is 3
        // and `classCount` is 8.
        holder.setText(R.id.lessonNameTime, "（已学${lv1.studyCount}/${lv1.classCount}课时）")

        // An empty comment shows a fixed placeholder instead of an empty "exam comment" label.
        if (lv1.comment.isEmpty()) {
            holder.setText(R.id.assessTv, "该知识点暂无考试点评哦～")
        } else {
            holder.setText(R.id.assessTv, "考试点评：${lv1.comment}")
        }
        holder.setText(R.id.lessonNumber, lv1.index)

        // 学习进度标签
        val tagTextView = holder.getView<TextView>(R.id.tagTv)
        bindProgressTag(tagTextView, lv1.progress)

        // This row uses the same pattern as level 0: the divider is hidden while the row is
        // expanded.
        holder.setVisible(R.id.line, !lv1.isExpanded)
        setArrowRotation(arrowImg, lv1.isExpanded)

        holder.itemView.setOnClick {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                if (lv1.isExpanded) {
                    collapse(position)
                } else {
                    val lv1Item = data[position] as MultiItemEntity
                    // 展开前先收起除第 0 级以外已展开的项
                    for (i in data.size - 1 downTo 0) {
                        // This loop closes expanded rows at any level other than 0. The enclosing
                        // level 0 section stays open, and only one level 1 branch remains
                        // expanded.
                        if ((data[i] as IExpandable<*>).level != TYPE_LEVEL0 && (data[i] as IExpandable<*>).isExpanded) {
                            collapse(i)
                        }
                    }
                    expand(data.indexOf(lv1Item))
                }
            }
        }
    }

    private fun bindLevel2ViewHolder(holder: BaseViewHolder, entity: MultiItemEntity) {
        val lv2 = entity as PlanStudyLv2
        val arrowImg = holder.getView<ImageView>(R.id.arrowImg)
        holder.setText(R.id.lessonTitle, lv2.title)
        holder.setText(R.id.lessonNumber, "（已学${lv2.studyCount}/${lv2.classCount}课时）")

        if (lv2.comment.isEmpty()) {
            holder.setText(R.id.assessTv, "该知识点暂无考试点评哦～")
        } else {
            holder.setText(R.id.assessTv, "考试点评：${lv2.comment}")
        }

        // 学习进度标签
        val tagTextView = holder.getView<TextView>(R.id.tagTv)
        bindProgressTag(tagTextView, lv2.progress)

        // 绑定箭头方向
        setArrowRotation(arrowImg, lv2.isExpanded)

        val itemView = holder.itemView
        // Expanded level 2 rows get the highlight colour. Both branches assign a background
        // because recycled views may carry the other state.
        itemView.background = if (lv2.isExpanded) ColorDrawable(expandBg) else ColorDrawable(normalBg)
        itemView.setOnClick {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                if (lv2.isExpanded) {
                    collapse(position)
                } else {
                    val lv2Item = data[position] as MultiItemEntity
                    // 展开前先收起第 0、1 级以外已展开的项
                    for (i in data.size - 1 downTo 0) {
                        // This loop leaves levels 0 and 1 open and collapses only other expanded
                        // rows, so the path down to the clicked row stays visible.
                        if ((data[i] as IExpandable<*>).level != TYPE_LEVEL0 && (data[i] as IExpandable<*>).level != TYPE_LEVEL1 && (data[i] as IExpandable<*>).isExpanded) {
                            collapse(i)
                        }
                    }
                    expand(data.indexOf(lv2Item))
                }
            }
        }
    }

    /**
     * Each of the five buttons is enabled only when its data exists. A disabled view does not
     * deliver clicks, so a listener left from an earlier bind of a recycled row cannot fire.
     */
    private fun bindLevel3ViewHolder(holder: BaseViewHolder, entity: MultiItemEntity) {
        val lv3 = entity as PlanStudyLv3
        val one2oneBtn = holder.getView<TextView>(R.id.one2oneTv)
        val previewBtn = holder.getView<TextView>(R.id.previewTv)
        val reviewButton = holder.getView<TextView>(R.id.reviewTv)
        val threeColorNoteButton = holder.getView<TextView>(R.id.threeColorTv)
        val recordVideoButton = holder.getView<TextView>(R.id.gotoRecordingTv)

        // A non-empty `relLessonId` list enables the one-on-one replay button. Clicking it logs
        // two events, then fetches those lessons.
        if (lv3.relLessonId.isNotEmpty()) {
            one2oneBtn.isEnabled = true
            one2oneBtn.setOnClick {
                BossLogCollector.log("xxqh_ghxq_ydyhf_click")
                EventCollector.instance.trackEvent("kf_cz_ghxq_Bydykchf")
                fetchLessons(lv3.relLessonId)
            }
            one2oneBtn.text = "【1对1课程回放】"
        } else {
            one2oneBtn.isEnabled = false
            one2oneBtn.text = "【在线课程】"
        }

        // Preview is enabled when at least one preview card or video exists.
        if (lv3.cardPres.isEmpty() && lv3.viewPres.isEmpty()) {
            previewBtn.isEnabled = false
        } else {
            previewBtn.isEnabled = true
            previewBtn.setOnClick {
                BossLogCollector.log("xxgh_ghxq_yx_click")
                EventCollector.instance.trackEvent("kf_cz_ghxq_Byx")

                val preparePreviewVideos = ArrayList<PrepareAndReviewVideo>()
                val prepareCards = ArrayList<PrepareAndReviewCard>()
                lv3.viewPres.forEach {
                    // The duration is divided by 1000 as a float, for example 90500 becomes 90.5.
                    preparePreviewVideos.add(PrepareAndReviewVideo(it.icon, it.duration.toFloat() / 1000, it.url, it.name))
                }
                lv3.cardPres.forEach {
                    prepareCards.add(PrepareAndReviewCard(it.image, it.name))
                }
                // The same activity handles both preview and review. The `param_type` extra
                // chooses the mode, and the two lists travel as `param_video` and `param_card`.
                mContext.startActivity<PrepareAndReviewActivity>("param_video" to preparePreviewVideos,
                        "param_card" to prepareCards,
                        "param_type" to "preview")
            }
        }
        if (lv3.cardAfters.isEmpty() && lv3.viewAfters.isEmpty()) {
            reviewButton.isEnabled = false
        } else if (lv3.couldSeeReview || (!lv3.couldSeeReview && lv3.relLessonId.isNotEmpty())) {
            reviewButton.isEnabled = true
            reviewButton.setOnClick {
                BossLogCollector.log("xxgh_ghxq_fx_click")
                EventCollector.instance.trackEvent("kf_cz_ghxq_Bfx")

                val reviewVideos = ArrayList<PrepareAndReviewVideo>()
                val reviewCards = ArrayList<PrepareAndReviewCard>()
                lv3.viewAfters.forEach {
                    reviewVideos.add(PrepareAndReviewVideo(it.icon, it.duration.toFloat() / 1000, it.url, it.name))
                }
                lv3.cardAfters.forEach {
                    reviewCards.add(PrepareAndReviewCard(it.image, it.name))
                }
                mContext.startActivity<PrepareAndReviewActivity>("param_video" to reviewVideos,
                        "param_card" to reviewCards,
                        "param_type" to "review")
            }
        } else {
            reviewButton.isEnabled = false
        }

        if (lv3.colorNotes.isNotEmpty()) {
            // Colour notes use the same visibility gate as review, and they also need at least one
            // note.
            if (lv3.couldSeeReview || (!lv3.couldSeeReview && lv3.relLessonId.isNotEmpty())) {
                threeColorNoteButton.isEnabled = true
                threeColorNoteButton.setOnClick {
                    BossLogCollector.log("xxgh_ghxq_ssbj_click")
                    EventCollector.instance.trackEvent("kf_cz_ghxq_Bssbj")

                    val notes = ArrayList<ThreeColorNote>()
                    lv3.colorNotes.forEach {
                        notes.add(ThreeColorNote(it.name, it.id, it.url))
                    }
                    ThreeColorNoteActivity.start(notes, mContext)
                }
            } else {
                threeColorNoteButton.isEnabled = false
            }
        } else {
            threeColorNoteButton.isEnabled = false
        }


        // The recorded-video list opens through the `LessonApi` found by ARouter. It uses the
        // parent title and a fixed subtitle.
        if (lv3.recordVideos.isNotEmpty()) {
            recordVideoButton.isEnabled = true
            recordVideoButton.setOnClick {
                BossLogCollector.log("xxgh_ghxq_lb_click")
                EventCollector.instance.trackEvent("kf_cz_ghxq_Bjclb")
                val lessonApi = ARouter.getInstance().navigation(LessonApi::class.java)
                lessonApi.startLibVideoListActivity(mContext, title = lv3.parentTitle, subTitle = "精彩录播", videos = lv3.recordVideos)
            }
        } else {
            recordVideoButton.isEnabled = false
        }
    }

    /**
     * Maps the three known progress strings to a background, text and colour. Any other value,
     * including an empty string, hides the tag.
     */
    private fun bindProgressTag(view: TextView, progress: String) {
        // The tag is made visible first because a recycled view may still be `GONE` from an
        // unknown progress value.
        view.visibility = View.VISIBLE
        when (progress) {
            "正在学" -> {
                view.background = ContextCompat.getDrawable(mContext, R.drawable.lesson_plan_learning)
                view.text = "正在学"
                view.setTextColor(learningColor)
            }
            "已学完" -> {
                view.background = ContextCompat.getDrawable(mContext, R.drawable.lesson_plan_learned)
                view.text = "已学完"
                view.setTextColor(learnedColor)
            }
            "无需学" -> {
                view.background = ContextCompat.getDrawable(mContext, R.drawable.lesson_plan_un_study)
                view.text = "无需学"
                view.setTextColor(unStudyColor)
            }
            else -> view.visibility = View.GONE
        }
    }

    /**
     * A rotation of 180 on the X axis flips the arrow upside down. The closed state is set
     * explicitly because rows are recycled.
     */
    private fun setArrowRotation(arrow: View, isExpanded: Boolean) {
        if (isExpanded) {
            arrow.rotationX = 180f
        } else {
            arrow.rotationX = 0f
        }
    }

    /**
     * Does nothing unless the adapter's context is a `YxBaseActivity`, which provides the progress
     * UI and the disposable container. The subscription is added to that activity's
     * `compositeDisposable`, and `hideProgressOf` runs on completion.
     */
    private fun fetchLessons(lessonIds: List<String>) {
        val act = mContext as? YxBaseActivity ?: return
        act.showProgress()
        val lessonDataSource: LessonDataSource = appKodein.direct.instance()
        lessonDataSource.getLessonsByIds(LessonsParam(lessonIds))
                .observeOn(Schedulers.io())
                .fdUiSubscribeBy(onFail = { Timber.e(it) }, onComplete = act::hideProgressOf,
                        onFdFail = {
                            Toast.makeText(mContext, it.msg, Toast.LENGTH_SHORT).show()
                        }) {
                    // An empty result opens no dialog. Business failures show their message in a
                    // toast, and other errors are only logged.
                    if (!it.lessonInfo.isEmpty()) {
                        showLessonList(it.lessonInfo)
                    }
                }.addTo(act.compositeDisposable())
    }


    /**
     * Lists the fetched lessons in a closable, cancelable bottom dialog. It needs an `Activity`
     * context and returns silently otherwise.
     */
    private fun showLessonList(lessons: List<StudentHistoryLessonNew>) {
        val act = mContext as? Activity ?: return
        // The application context is used for the layout manager, toasts and navigation inside the
        // dialog.
        val context = mContext.applicationContext
        val md = BottomDialog(act)
        md.setContent(R.layout.layout_bottom_dialog_d) { dialogView, dialog ->
            dialogView.findViewById<TextView>(R.id.title).setText("一对一课程回放")
            val recyclerView = dialogView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
            val screenHeight = getScreenHeight(context)
            // Caps the list at half the screen height minus 50dp. Example: a 1920px screen at
            // density 3 gives 960 - 150 = 810px.
            recyclerView.setMaxHeight(screenHeight / 2 - recyclerView.context.dip(50))
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = object : BaseQuickAdapter<StudentHistoryLessonNew, BaseViewHolder>(R.layout.item_plan_detail_lesson_list, lessons) {
                @SuppressLint("SetTextI18n")
                override fun convert(helper: BaseViewHolder, item: StudentHistoryLessonNew) {
                    // The raw lesson type and subject are parsed into definitions. The subject's
                    // display name is used below.
                    val lessonType = LessonTypeDef.parse2LessonTypeDef(item.lessonType)
                    val subjectType = SubjectTypeDef.parser2TypeDef(item.subject)
                    val subject = SubjectTypeDef.parseMsg(subjectType)

                    // The badge shows the first character of the subject name, falling back to "语"
                    // when the name is empty.
                    helper.getView<TextView>(R.id.subjectTv).text = if (subject.isEmpty()) {
                        "语"
                    } else subject.first().toString()
                    helper.getView<TextView>(R.id.lessonNameTv).text = item.name
                    // `startTime` is passed to `Date(long)` and formatted as year-month-day.
                    val time = Date(item.startTime).formatDate("yyyy-MM-dd")
                    // Type 1 shows an evaluation-lesson label and type 2 shows the lesson order,
                    // for example "第3节课". Other types leave an empty segment between the
                    // separators.
                    val lessonNumber = when (lessonType) {
                        1 -> "测评课"
                        2 -> "第${item.order}节课"
                        else -> ""
                    }
                    // Joins teacher family name, lesson label and date with " | " separators.
                    helper.getView<TextView>(R.id.teacherNameTv).text = "${item.teacherInfo.familyName}老师  |  $lessonNumber  |  $time"
                    helper.getView<View>(R.id.rootLayout).setOnClick {
                        Toast.makeText(context, "快去找找${item.name}课程复习吧～", Toast.LENGTH_SHORT).show()
                        // Tapping a lesson shows a hint toast, opens the main activity route with
                        // `review` set to true, and then dismisses the dialog.
                        ARouter.getInstance().build("/fd_main/mainActivity").withBoolean("review", true).navigation(context)
                        dialog.dismiss()
                    }
                }

            }
            // Padding is applied in dp converted through the RecyclerView's own context: 8dp
            // horizontally and 11dp vertically.
            recyclerView.setPadding(recyclerView.context.dip(8), recyclerView.context.dip(11), recyclerView.context.dip(8), recyclerView.context.dip(11))

            // The close icon dismisses the dialog, alongside back-press and outside-touch
            // cancellation.
            dialogView.findViewById<ImageView>(R.id.close).setOnClick {
                dialog.dismiss()
            }

        }.cancelable(true).cancelOnTouchOutside(true).show()

    }


}
