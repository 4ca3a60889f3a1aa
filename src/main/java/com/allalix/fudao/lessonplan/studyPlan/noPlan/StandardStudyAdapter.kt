/*
 * Shows a three-level expandable study list in a RecyclerView and turns taps on its rows into
 * expand, collapse or navigation actions. In init, each view type is registered with its own
 * layout, and convert sends every row to the binder for its type. Expanding a row first collapses
 * other expanded rows, so one branch per level stays open. Leaf rows enable one button for each
 * kind of material they carry. The replay button loads lessons by id through LessonDataSource and
 * lists the results in a bottom dialog.
 */
package com.allalix.fudao.lessonplan.studyPlan.noPlan

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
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
import com.allalix.fudao.lessonplan.widget.FixMultiItemQuickAdapter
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
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.StandardStudyLv0
import com.allalix.hfs.fudao.datasource.repositories.entities.StandardStudyLv1
import com.allalix.hfs.fudao.datasource.repositories.entities.StandardStudyLv2
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.ArrayList
import java.util.Date

/**
 * Rows are cast to StandardStudyLv0, Lv1 or Lv2 according to their view type, so an item whose
 * itemType does not match its class fails with ClassCastException during binding.
 */
class StandardStudyAdapter(data: List<MultiItemEntity>) :
        FixMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    private fun bindLevel0ViewHolder(holder: BaseViewHolder, entity: MultiItemEntity) {
        val lv0 = entity as StandardStudyLv0
        val titleTv = holder.getView<TextView>(R.id.titleTv)
        // The divider is shown only while the row is collapsed; when it is open, its children sit
        // directly below it.
        holder.setVisible(R.id.line, !lv0.isExpanded)
        titleTv.text = lv0.title
        if (lv0.isExpanded) {
            titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.details_icon_up, 0)
        } else {
            titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.details_icon_down, 0)
        }
        holder.itemView.setOnClick {
            // A holder that is being removed or is not yet laid out reports NO_POSITION, and
            // collapsing or expanding at that position would hit the wrong row.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                if (lv0.isExpanded) {
                    collapse(holder.adapterPosition)
                } else {
                    // 折叠与展开时若有同级的展开的，进行依次折叠
                    val currentEntity = data[holder.adapterPosition - headerLayoutCount]
                    var index = 0
                    // data.size is read again on every pass because collapse shrinks the list.
                    // Every item is cast to IExpandable, so every row class must implement it.
                    while (index < data.size) {
                        if ((data[index] as IExpandable<Any?>).isExpanded) {
                            // Indexes into data exclude header views, so headerLayoutCount is
                            // added to turn them into adapter positions.
                            collapse(index + headerLayoutCount)
                        }
                        index++
                    }
                    expand(data.indexOf(currentEntity) + headerLayoutCount)
                }
            }
        }
    }

    private fun bindLevel1ViewHolder(holder: BaseViewHolder, entity: MultiItemEntity) {
        val lv1 = entity as StandardStudyLv1
        val arrowImg = holder.getView<ImageView>(R.id.arrowImg)
        holder.setText(R.id.titleTv, lv1.title)
        holder.setText(R.id.indexTv, lv1.index)
        holder.setText(R.id.classCountTv, "（已学${lv1.classCount}课时）")
        holder.setVisible(R.id.line, !lv1.isExpanded)
        if (lv1.isExpanded) {
            // A rotation of 180 degrees around the X axis flips the same arrow image to point the
            // other way, so one drawable serves both states.
            arrowImg.rotationX = 180f
        } else {
            arrowImg.rotationX = 0f
        }
        holder.itemView.setOnClick {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                if (lv1.isExpanded) {
                    collapse(holder.adapterPosition)
                } else {
                    // 折叠与展开时若有同级的展开的，进行依次折叠
                    val currentEntity = data[holder.adapterPosition - headerLayoutCount]
                    var i = 0
                    while (i < data.size) {
                        val e = data[i] as IExpandable<Any>
                        // Level-0 rows are skipped, so the parent of the tapped row stays open
                        // while other expanded rows below level 0 are closed.
                        if (e.level != 0 && e.isExpanded) {
                            collapse(i + headerLayoutCount)
                        }
                        i++
                    }
                    expand(data.indexOf(currentEntity) + headerLayoutCount)
                }
            }
        }
    }

    private fun bindLevel2ViewHolder(holder: BaseViewHolder, entity: MultiItemEntity) {
        val lv2 = entity as StandardStudyLv2
        val one2oneTv = holder.getView<TextView>(R.id.one2oneTv)
        val previewTv = holder.getView<TextView>(R.id.previewTv)
        val reviewTv = holder.getView<TextView>(R.id.reviewTv)
        val threeColorTv = holder.getView<TextView>(R.id.threeColorTv)
        val gotoRecordingTv = holder.getView<TextView>(R.id.gotoRecordingTv)
        // Each of the five buttons gets a listener only when its data list is non-empty. Otherwise
        // it is just disabled, so a recycled row can keep an old listener that does not fire while
        // the button is disabled.
        if (lv2.relLessonId.isNotEmpty()) {
            one2oneTv.isEnabled = true
            one2oneTv.setOnClick {
                BossLogCollector.log("xxgh_xxxq_ydyhf_click")
                EventCollector.trackEvent("kf_cz_xxxq_Bydykchf")
                // The ids are passed through unchanged, and the result comes back later in
                // showLessonList.
                getLessons(lv2.relLessonId)
            }
            one2oneTv.text = "【1对1课程回放】"
        } else {
            one2oneTv.isEnabled = false
            one2oneTv.text = "【在线课程】"
        }
        // The preview button is enabled if either the cards or the videos are present; an empty
        // list of the other kind is still passed on.
        if (lv2.cardPres.isNotEmpty() || lv2.viewPres.isNotEmpty()) {
            previewTv.isEnabled = true
            previewTv.setOnClick {
                BossLogCollector.log("xxgh_xxxq_yx_click")
                EventCollector.trackEvent("kf_cz_xxxq_Bfx")
                val list = ArrayList<PrepareAndReviewVideo>()
                val cardList = ArrayList<PrepareAndReviewCard>()
                lv2.viewPres.forEach {
                    // duration is divided by 1000 as a float, so 90500 becomes 90.5.
                    list.add(PrepareAndReviewVideo(it.icon,
                            it.duration / 1000f,
                            it.url, it.name))
                }
                lv2.cardPres.forEach {
                    cardList.add(PrepareAndReviewCard(it.image, it.name))
                }
                // Preview and review open the same activity; only the param_type value tells them
                // apart.
                mContext.startActivity<PrepareAndReviewActivity>(
                        "param_video" to list,
                        "param_card" to cardList,
                        "param_type" to "preview")
            }
        } else {
            previewTv.isEnabled = false
        }
        if (lv2.cardAfters.isNotEmpty() || lv2.viewAfters.isNotEmpty()) {
            reviewTv.isEnabled = true
            reviewTv.setOnClick {
                BossLogCollector.log("xxgh_xxxq_fx_click")
                EventCollector.trackEvent("kf_cz_xxxq_Byx")
                val list = ArrayList<PrepareAndReviewVideo>()
                val cardList = ArrayList<PrepareAndReviewCard>()
                lv2.viewAfters.forEach {
                    list.add(PrepareAndReviewVideo(it.icon,
                            it.duration / 1000f,
                            it.url, it.name))
                }
                lv2.cardAfters.forEach {
                    cardList.add(PrepareAndReviewCard(it.image, it.name))
                }
                mContext.startActivity<PrepareAndReviewActivity>(
                        "param_video" to list,
                        "param_card" to cardList,
                        "param_type" to "review")
            }
        } else {
            reviewTv.isEnabled = false
        }
        if (lv2.colorNotes.isNotEmpty()) {
            threeColorTv.isEnabled = true
            threeColorTv.setOnClick {
                BossLogCollector.log("xxgh_xxxq_ssbj_click")
                EventCollector.trackEvent("kf_cz_xxxq_Bssbj")
                val list = ArrayList<ThreeColorNote>()
                lv2.colorNotes.forEach {
                    list.add(ThreeColorNote(it.name, it.id, it.url))
                }
                ThreeColorNoteActivity.start(list, mContext)
            }
        } else {
            threeColorTv.isEnabled = false
        }
        if (lv2.recordVideos.isNotEmpty()) {
            gotoRecordingTv.isEnabled = true
            gotoRecordingTv.setOnClick {
                BossLogCollector.log("xxgh_xxxq_lb_click")
                EventCollector.trackEvent("kf_cz_xxxq_Bjclb")
                // The activity is started through the LessonApi service that ARouter looks up,
                // using the parent title as the screen title.
                ARouter.getInstance().navigation(LessonApi::class.java).startLibVideoListActivity(mContext,
                        title = lv2.parentTitle, subTitle = "精彩录播", recordVideos = lv2.recordVideos)
            }
        } else {
            gotoRecordingTv.isEnabled = false
        }
    }

    /**
     * Works only when mContext is a YxBaseActivity, because that activity supplies the progress
     * indicator and the composite disposable. With any other context it returns without doing
     * anything.
     */
    private fun getLessons(list: MutableList<String>) {
        val activity = mContext as? YxBaseActivity
        activity ?: return
        activity.showProgress()
        val lessonDataSource = kodeinConfig.direct.instance<LessonDataSource>()
        // Adding the subscription to the activity's composite disposable lets it be disposed along
        // with the activity's other subscriptions.
        lessonDataSource.getLessonsByIds(LessonsParam(list))
                .observeOn(Schedulers.io())
                .fdUiSubscribeBy(onError = {
                    Timber.e(it)
                }, onComplete = {
                    activity.dismissProgress()
                }, onFail = {
            Toast.makeText(mContext, it.msg, Toast.LENGTH_SHORT).show()
        }, onNext = {
            if (it.lessonInfo.isNotEmpty()) {
                // An empty lessonInfo list opens no dialog.
                showLessonList(it.lessonInfo)
            }
        })
                .addTo(activity.compositeDisposable())
    }

    /**
     * Builds a cancelable bottom dialog that lists the given lessons. Tapping a lesson leaves the
     * dialog and opens the main screen with the review flag set.
     */
    @SuppressLint("SetTextI18n")
    private fun showLessonList(list: List<StudentHistoryLessonNew>) {
        val activity = mContext as? Activity
        activity ?: return
        BottomDialog(activity).setContentView(R.layout.layout_bottom_dialog_d) { root, dialog ->
            root.findViewById<TextView>(R.id.title).text = "一对一课程回放"
            val maxHeightRecyclerView = root.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
            val screenHeight = getScreenHeight(mContext.applicationContext)
            // The list is capped at half the screen minus 50dp. For example, a 1920px screen at
            // density 3 gives 960 − 150 = 810px, and beyond that the list scrolls.
            maxHeightRecyclerView.setMaxHeight(screenHeight / 2 - maxHeightRecyclerView.context.dip(50))
            maxHeightRecyclerView.layoutManager = LinearLayoutManager(mContext.applicationContext)
            maxHeightRecyclerView.adapter = object : BaseQuickAdapter<StudentHistoryLessonNew,
                    BaseViewHolder>(R.layout.item_plan_detail_lesson_list, list) {
                @SuppressLint("SetTextI18n")
                override fun convert(helper: BaseViewHolder, item: StudentHistoryLessonNew) {

                    // The lesson type is parsed once here and checked later to pick the slot
                    // label.
                    val type = LessonTypeDef.parse2LessonTypeDef(item.lessonType)
                    //课程科目
                    val subject = SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(item.subject))
                    val subjectTv = helper.getView<TextView>(R.id.subjectTv)
                    // Only the first character of the subject name is shown; if parsing yields an
                    // empty name, a fixed one-character label is used.
                    subjectTv.text = if (subject.isEmpty()) "语" else subject.first().toString()
                    //课程名称
                    val sb2 = helper.getView<TextView>(R.id.lessonNameTv)
                    sb2.text = item.name
                    //上课日期
                    val dateStr = Date(item.startTime).formatDate("yyyy-MM-dd")
                    //上课节次
                    val typeName = when (type) {
                        // Type 1 gets a fixed label and type 2 is numbered by item.order. Any
                        // other type gives an empty string, which leaves an empty slot between the
                        // separators.
                        1 -> "测评课"
                        2 -> "第${item.order}节课"
                        else -> ""
                    }
                    val teacherNameTv = helper.getView<TextView>(R.id.teacherNameTv)
                    // The text is teacher family name, then slot label, then date, joined by fixed
                    // separators.
                    teacherNameTv.text = item.teacherInfo.familyName + "老师  |  " + typeName + "  |  " + dateStr

                    val view = helper.getView<View>(R.id.rootLayout)
                    view.setOnClick {
                        // The application context is used for the toast and the navigation, so
                        // neither depends on the dialog's activity still being shown.
                        val context = mContext.applicationContext
                        Toast.makeText(context, "快去找找${item.name}课程复习吧～", Toast.LENGTH_SHORT).show()
                        // The main screen is opened through ARouter with review set to true, and
                        // the dialog is closed afterwards.
                        ARouter.getInstance().build("/fd_main/mainActivity").withBoolean("review", true)
                                .navigation(context)
                        dialog.dismiss()
                    }
                }
            }

            val dip8 = maxHeightRecyclerView.context.dip(8)
            val dip11 = maxHeightRecyclerView.context.dip(11)
            // Padding is set after the adapter, in dp converted with the view's own context.
            maxHeightRecyclerView.setPadding(dip8, dip11, dip8, dip11)
            val closeImg = root.findViewById<ImageView>(R.id.close)
            closeImg.setOnClick {
                dialog.dismiss()
            }
        }.setCancelable(true)
                .setCanceledOnTouchOutside(true).show()
    }

    /**
     * Unknown view types fall through the when and bind nothing.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            LEVEL0_TYPE -> {
                bindLevel0ViewHolder(helper, item)
            }
            LEVEL1_TYPE -> {
                bindLevel1ViewHolder(helper, item)
            }
            LEVEL2_TYPE -> {
                bindLevel2ViewHolder(helper, item)
            }
        }
    }

    /**
     * These values must match the itemType each entity reports, or its row gets no registered
     * layout.
     */
    companion object {
        const val LEVEL0_TYPE = 0
        const val LEVEL1_TYPE = 1
        const val LEVEL2_TYPE = 2
    }

    /**
     * Each item type is mapped to its own layout here; this must run before any row is bound.
     */
    init {
        addItemType(LEVEL0_TYPE, R.layout.item_standard_study_lv0)
        addItemType(LEVEL1_TYPE, R.layout.item_standard_study_lv1)
        addItemType(LEVEL2_TYPE, R.layout.item_standard_study_lv2)
    }
}
