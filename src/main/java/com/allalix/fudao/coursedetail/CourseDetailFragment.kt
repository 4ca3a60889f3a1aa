/*
 * Shows a course detail screen whose task and data icon rows take one of two layouts, chosen by
 * the capsule type passed in the fragment arguments. newInstance packs the plan, module and
 * chapter values into the arguments, and onActivityCreated reads them back, creates the presenter
 * and wires both rows. Task clicks either route through ARouter to practice screens or ask the
 * presenter for a practice, which answers through onDataSuccess or showFollow. Data clicks first
 * fetch the study datum for a phase, then open material or three-color notes, or show a toast when
 * nothing is available.
 */
package com.allalix.fudao.coursedetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.subscribeWithHandler
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.event.CommonPageChangeEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.preview.StudyDatumActivity
import com.allalix.fudao.lesson.threecolornote.ThreeColorNoteActivity
import com.allalix.fudao.lesson.threecolornote.ThreeColorNoteFragment
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isIntentAvailable
import com.allalix.fudaoview.weight.handwrite.util.StatusBarUtil
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.UserCenterService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonKnowledge
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SmartPlanReq
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.StudyDatumV2
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.createDialog1a
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.io.Serializable

/**
 * Implements CourseDetailContract.View so the presenter can call back into onDataSuccess and
 * showFollow.
 */
class CourseDetailFragment : BaseFragment(), CourseDetailContract.View {

    /**
     * Sent as the "capsuleId" extra in every route this fragment builds.
     */
    private var moduleId: Long = 0
    private var chapterId: Long = 0
    private var kbKnowledges: List<LessonKnowledge>? = null
    private var preKnowledges: List<LessonKnowledge>? = null

    override lateinit var presenter: CourseDetailContract.Presenter

    private var taskIcons:List<Int> = arrayListOf()
    private var dataIcons:List<Int> = arrayListOf()

    private var planId = ""
    /**
     * A String from the arguments, not a click index; the Int click handlers have a parameter with
     * the same name, so they reach this field as this.position.
     */
    private var position = ""
    private var capsuleType = ""
    private var lessonName = ""
    /**
     * Set by resolvePhase just before each data-row fetch and passed to getDatum.
     */
    private var phase = ""



    companion object {

        const val PLAN_ID = "plan_id"
        const val MODULE_ID = "module_id"
        const val CHAPTER_ID = "chapter_id"
        const val POSITION = "position"

        const val LESSON_NAME = "lesson_name"
        const val CAPSULE_TYPE = "capsule_type"
        const val KB_KNOWLEDGES = "kb_knowledges"
        const val PRE_KNOWLEDGES = "pre_knowledges"

        /**
         * A list whose runtime type does not implement Serializable goes through as? Serializable
         * and is stored as null.
         */
        fun newInstance(
                planId:String,
                moduleId:Long,
                chapterId:Long,
                position: String,
                lessonName: String = "",
                capsuleType:String,
                kbKnowledges:List<LessonKnowledge> = emptyList(),
                preKnowledges:List<LessonKnowledge> = emptyList()
        ): CourseDetailFragment = CourseDetailFragment().apply {
            arguments = Bundle().apply {
                putString(PLAN_ID, planId)
                putLong(MODULE_ID, moduleId)
                putLong(CHAPTER_ID, chapterId)
                putString(POSITION, position)
                putString(CAPSULE_TYPE, capsuleType)
                putString(LESSON_NAME, lessonName)
                putSerializable(KB_KNOWLEDGES, kbKnowledges as? Serializable)
                putSerializable(PRE_KNOWLEDGES, preKnowledges as? Serializable)
            }
        }
    }

    /**
     * Uses requireView, so it relies on onCreateView having already inflated the layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        StatusBarUtil.fitStatusBarView(requireView().findViewById(R.id.view_status_bar),activity)

        // With no arguments the field defaults stay; the fallback values here apply only when a
        // key is missing, since newInstance always writes every key.
        arguments?.let {
            planId = it.getString(PLAN_ID,"")
            moduleId = it.getLong(MODULE_ID,0)
            chapterId = it.getLong(CHAPTER_ID,0)
            position = it.getString(POSITION,"")
            capsuleType = it.getString(CAPSULE_TYPE,"同步学习胶囊")
            lessonName = it.getString(LESSON_NAME,"")
            kbKnowledges = it.getSerializable(KB_KNOWLEDGES) as List<LessonKnowledge>
            preKnowledges = it.getSerializable(PRE_KNOWLEDGES) as? List<LessonKnowledge>
        }

        // presenter is lateinit, so it must be assigned before the click listeners below can fire
        // and use it.
        presenter = CourseDetailPresenter(this)

        requireView().findViewById<TextView>(R.id.tvCourseName).text = lessonName
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            (context as Activity).onBackPressed()
        }

        // Built only after capsuleType is read, because both builders branch on it.
        taskIcons = buildTaskIcons()
        dataIcons = buildDataIcons()

        // The callback gets the index of the tapped icon, matching the order in buildTaskIcons.
        requireView().findViewById<CourseItemView>(R.id.civTask).setItems(taskIcons){
            onTaskItemClick(it)
        }
        requireView().findViewById<CourseItemView>(R.id.civData).setItems(dataIcons){
            // The phase must be set before the fetch so getDatum asks for the right material; e.g.
            // a regular capsule with index 2 gets "review".
            phase = resolvePhase(it)
            // The outer click index it is carried into the callback, which may receive a null
            // datum.
            CourseDetailHelper.getDatum(requireContext(), planId, moduleId, chapterId, phase, compositeDisposable()) { studyDatum ->
                dataOnClick(it, studyDatum)
            }
        }
    }

    /**
     * Exam capsule types always give "pre"; for other types only index 0 gives "pre" and indexes 1
     * and 2 give "review".
     */
    private fun resolvePhase(position: Int) = when {
        capsuleType == "考试爆破胶囊" || capsuleType == "累计考试胶囊" || position == 0 -> "pre"
        else -> "review"
    }

    /**
     * Indexes other than 0 and 1 match no branch and do nothing.
     */
    private fun onTaskItemClick(position: Int) {
        when {
            capsuleType == "考试爆破胶囊" || capsuleType == "累计考试胶囊" -> when (position) {
                0 -> {
                    BossLogCollector.log("kclb_kqccj_kqccj_click")
                    // Does not navigate here; the presenter's result arrives later in
                    // onDataSuccess or leads to showFollow. The request repeats the same ids, with
                    // the capsule type converted by CapsuleTypeDef.
                    presenter.getPlanPractice(planId, moduleId, chapterId, "depostTopic", level = 0,
                            position = this.position, smartPlanReq = SmartPlanReq(planId, moduleId, chapterId, this.position, "depostTopic",CapsuleTypeDef.changeToAiCapsuleTypeDef(capsuleType)))
                }

                1 -> {
                    BossLogCollector.log("kclb_ctjl_ctjl_click")
                    // Only the exam branch sends the "position" extra; the regular-capsule routes
                    // below leave it out.
                    ARouter.getInstance().build("/fd_homework/MiddleEntranceSmartPraticeActivty")
                            .withString("smartPlanId", planId)
                            .withLong("capsuleId", moduleId)
                            .withLong("chapterId", chapterId)
                            .withString("position", this.position)
                            .withString("key_of_dimension_ype", "plan_practice")
                            .withString("key_of_practice_ype", "mistakes")
                           .withString("capsuleType", CapsuleTypeDef.changeToAiCapsuleTypeDef(capsuleType))
                            .navigation()
                }


            }

            else -> when (position) {
                // Same route as the mistakes entry, differing in practice type ("beforeClass"
                // here, "capacity" for index 1) and with no position extra.
                0 -> {
                    BossLogCollector.log("jnxq_gglx_ljlx_click")
                    ARouter.getInstance().build("/fd_homework/MiddleEntranceSmartPraticeActivty")
                            .withString("smartPlanId", planId)
                            .withLong("capsuleId", moduleId)
                            .withLong("chapterId", chapterId)
                            .withString("key_of_dimension_ype", "plan_practice")
                            .withString("key_of_practice_ype", "beforeClass")
                            .withString("capsuleType", CapsuleTypeDef.changeToAiCapsuleTypeDef(capsuleType))
                            .navigation()
                }

                1 -> {
                    BossLogCollector.log("jnxq_gglx_cklslxjl_click")
                    ARouter.getInstance().build("/fd_homework/MiddleEntranceSmartPraticeActivty")
                            .withString("smartPlanId", planId)
                            .withLong("capsuleId", moduleId)
                            .withLong("chapterId", chapterId)
                            .withString("key_of_dimension_ype", "plan_practice")
                            .withString("key_of_practice_ype", "capacity")
                            .withString("capsuleType", CapsuleTypeDef.changeToAiCapsuleTypeDef(capsuleType))
                            .navigation()
                }


            }

        }
    }


    /**
     * Each branch logs the click, then stops with a toast when the datum is null or has no
     * knowledges. Only a context and a title go to StudyDatumActivity.start.
     */
    private fun dataOnClick(position: Int, studyDatum: StudyDatumV2?) {
        when {
            capsuleType == "考试爆破胶囊" || capsuleType == "累计考试胶囊" -> when (position) {
                0 -> {
                    BossLogCollector.log("kclb_cjzl_cjzl_click")
                    if (studyDatum == null || studyDatum.knowledges.isEmpty()) {
                        toast("暂无串讲资料")
                        return
                    }
                    StudyDatumActivity.start(requireContext(), "串讲资料")
                }

                1 -> {
                    BossLogCollector.log("kclb_cjsp_cjsp-click")
                    // Also needs at least one knowledge with videos; e.g. two knowledges that both
                    // have empty video lists still lead to the toast.
                    if (studyDatum == null || studyDatum.knowledges.isEmpty() || !studyDatum.knowledges.any { it.videos.isNotEmpty() }) {
                        toast("暂无串讲视频")
                        return
                    }
                    StudyDatumActivity.start(requireContext(), "串讲视频")
                }
            }

            else -> when (position) {
                0 -> {
                    BossLogCollector.log("kclb_qzfx_qzfx_click")
                    if (studyDatum == null || studyDatum.knowledges.isEmpty()) {
                        toast("暂无预习资料")
                        return
                    }
                    StudyDatumActivity.start(requireContext(), "预习资料")
                }

                // Unlike the other indexes, this one logs no click event before its check.
                1->{
                    if (studyDatum == null || studyDatum.knowledges.isEmpty()) {
                        toast("暂无复习资料")
                        return
                    }
                    StudyDatumActivity.start(requireContext(), "复习资料")
                }

                2 -> {
                    BossLogCollector.log("kclb_ssbj_ssbj_click")
                    if (studyDatum == null || studyDatum.knowledges.isEmpty()) {
                        toast("暂无三色笔记")
                        return
                    }
                    // Flattens the notes of every knowledge into one list, copying name, id and
                    // url into new ThreeColorNote objects.
                    val finalList = arrayListOf<ThreeColorNote>()
                    studyDatum.knowledges.forEach { info ->
                        if (info.threeColorNotes.isNotEmpty()) {
                            info.threeColorNotes.forEach {
                                finalList.add(ThreeColorNote(it.name, it.id, it.url))
                            }
                        }
                    }
                    // Checked again because knowledges can exist while none of them carries notes.
                    if (finalList.isEmpty()) {
                        toast("暂无三色笔记")
                        return
                    }
                    // On phones a separate activity opens; otherwise the notes fragment is posted
                    // on RxBus as a page change for the host to show.
                    if (kodeinConfig.direct.instance<AppInfo>().isPhone) {
                        ThreeColorNoteActivity.start(finalList, requireContext())
                    } else {
                        RxBus.post(CommonPageChangeEvent(ThreeColorNoteFragment.newInstance(finalList), "ThreeColorNoteFragment"))
                    }
                }
            }


        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_detail_growth, container, false)
    }

    /**
     * Presenter callback after getPlanPractice; the returned practice id becomes
     * "smartPlanPracticeId". This route names the plan extra "planId" rather than "smartPlanId".
     */
    override fun onDataSuccess(data: PractiseInfo) {
        ARouter.getInstance().build("/fd_homework/PaperPracticeDoActivity")
                .withString("planId", planId)
                .withLong("capsuleId", moduleId)
                .withLong("chapterId", chapterId)
                .withString("position", position)
                .withString("smartPlanPracticeId", data.id)
                .withString("key_of_dimension_ype", "plan_practice")
                .withString("key_of_practice_ype", "depostTopic")
                .navigation()
    }

    /**
     * The follower lookup finishes asynchronously, so the isAdded check keeps requireContext from
     * throwing once the fragment has been detached.
     */
    override fun showFollow() {
        requestFollower { followInfo ->
            if (!isAdded) return@requestFollower
            // Without a phone number, or for type -1, the customer service hotline is shown
            val (phoneNumber, followeName) = if (followInfo == null || followInfo.phone.isNullOrEmpty()) {
                "4000-000-000" to "客服"
            } else when (followInfo.type) {
                // Example: type 2 with a phone number gives the follower's phone and the last
                // label; a null follower or an empty phone takes the first branch whatever the
                // type.
                1 -> followInfo.phone to "咨询师"
                -1 -> "4000-000-000" to "客服"
                else -> followInfo.phone to "老师"
            }
            (requireContext() as? BaseActivity)?.hideProgress()
            // The progress indicator is hidden only when the host context is a BaseActivity, just
            // before the dialog appears.
            showDialog(requireContext(), "由于您的信息不完整，导致您的考前冲刺卷无法作答。请联系${followeName}处理，联系电话:${phoneNumber}", phoneNumber)
        }
    }


    /**
     * The icon order fixes what each index means in onTaskItemClick: exam types get two icons,
     * other types two as well.
     */
    private fun buildTaskIcons():List<Int>{
        val taskIcons = arrayListOf<Int>()
        if (capsuleType == "考试爆破胶囊" || capsuleType == "累计考试胶囊") {
            taskIcons.add(R.drawable.kecheng_img_chongci)
            taskIcons.add(R.drawable.kecheng_img_cuoti)
        } else {
            taskIcons.add(R.drawable.kecheng_img_xiaolian)
            taskIcons.add(R.drawable.kecheng_img_lianxi)
        }
        return taskIcons
    }

    /**
     * Exam types get two icons and others three; the third (index 2) opens three-color notes in
     * dataOnClick.
     */
    private fun buildDataIcons():List<Int>{
        val dataIcons = arrayListOf<Int>()
        if (capsuleType == "考试爆破胶囊" || capsuleType == "累计考试胶囊") {
            dataIcons.add(R.drawable.kecheng_img_ziliao)
            dataIcons.add(R.drawable.kecheng_img_shipin)
        } else {
            dataIcons.add(R.drawable.kc_img_yxzl)
            dataIcons.add(R.drawable.kc_img_fxzl)
            dataIcons.add(R.drawable.kecheng_img_biji)

        }
        return dataIcons
    }

    /**
     * If ctx is not a BaseActivity, the safe calls yield null and no dialog is shown.
     */
    @SuppressLint("InflateParams")
    private fun showDialog(ctx: Context, tContent: String, phone: String) {
        (ctx as? BaseActivity)?.createDialog1a {
            setDialogTitle("提示")
            val view = LayoutInflater.from(ctx).inflate(R.layout.pre_request_data_dialog_layout, null, false)
            view.findViewById<TextView>(R.id.tv_msg).text = tContent
            setContentView(view)
            // Dials first and then dismisses, so confirming opens the dialer with the shown
            // number.
            setPositiveButton("确定") {
                call(ctx, phone)
                it.dismiss()
            }
            setNegativeButton("暂不处理") { it.dismiss() }
        }?.show()
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and places no call. The new-task flag lets the start
     * work from a non-activity context.
     */
    private fun call(context: Context, phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phoneNumber}"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Checks for an app that can handle the intent; without one a toast is shown instead of
        // starting the activity.
        if (context.isIntentAvailable(intent)) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "设备不支持拨号", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Calls action with the data only for a response with code 0; an error or any other code
     * passes null, which showFollow treats like a missing phone number.
     */
    private fun requestFollower(action: (followInfo: FollowInfo?) -> Unit = {}) {
        kodeinConfig.direct.instance<UserCenterService>().getFollowInfo().subscribeWithHandler({ action(null) }) {
            if (it.code == 0) {
                action(it.data)
            } else {
                action(null)
            }
        }
    }


}
