/*
 * Binds the review section of a lesson detail list by filling a horizontal RecyclerView with
 * tiles, whose labels depend on the entry's course type and, for one course type, on whether the
 * device is a phone. The nested adapter maps each label string to an icon and a click action. A
 * click logs an event and then opens a homework, note, video, card or practice screen. On phones
 * that screen is an activity; otherwise the target fragment is posted on RxBus for the host to
 * show. Two practice tiles first ask a HomeworkApi to create the practice and branch on its
 * integer result; the failure branch fetches follow-up contact info and shows a dialog that can
 * open the dialer. Rx work started here is added to the compositeDisposable passed in, so its
 * owner controls those subscriptions' lifetime.
 */
package com.allalix.fudao.lesson.detail.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.dravotec.widget.NiceImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.base.safeSubscribeBy
import com.allalix.fudao.api.homework.HomeworkApi
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.event.CommonPageChangeEvent
import com.allalix.fudao.common.event.DoHomeworkEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.prepareandreview.KnowledgeCardActivity
import com.allalix.fudao.lesson.prepareandreview.LessonDetailVideoActivity
import com.allalix.fudao.lesson.threecolornote.ThreeColorNoteActivity
import com.allalix.fudao.lesson.threecolornote.ThreeColorNoteFragment
import com.allalix.fudao.web.WebViewLauncher
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isIntentAvailable
import com.allalix.fudaoutil.extensions.resource.dp
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.UserCenterService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkState
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.showAfdDialog

import io.reactivex.disposables.CompositeDisposable

import org.jetbrains.anko.startActivity
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The compositeDisposable is shared with every adapter built in convert, and it collects both the
 * createPractise work and the follower request.
 */
class ReviewProvider(
    var compositeDisposable: CompositeDisposable
) : BaseItemProvider<LessonDetailInfoMultiEntry, BaseViewHolder>() {
    /**
     * The layout must contain a RecyclerView with id recycler_preview, because convert looks it up
     * on every bind.
     */
    override fun layout(): Int = R.layout.provider_review_layout

    /**
     * Rebuilds the tile list and a fresh adapter on each bind, so a recycled row always shows the
     * tiles for the entry just bound.
     */
    override fun convert(helper: BaseViewHolder, entry: LessonDetailInfoMultiEntry?, i: Int) {

        // The entry must be non-null and must wrap a ReviewDeatilInfoExt; otherwise the non-null
        // assertion or the cast throws.
        val ext = entry!!.entry as ReviewDeatilInfoExt

        val view = helper.getView<RecyclerView>(R.id.recycler_preview)
        val context = helper.itemView.context
        // The layout manager is replaced on every bind, which resets the horizontal scroll
        // position of a recycled row to the start.
        view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val datas = mutableListOf<String>()
        // RecyclerView sums the offsets of all its decorations, so adding one per bind would widen
        // the gaps on each reuse: after two binds each tile would get 16dp instead of 8dp. The
        // count check keeps a single decoration.
        if (view.itemDecorationCount == 0) view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, itemPosition, parent)
                // Every tile, including the last, gets an 8dp gap on its right side.
                outRect.right = view.dp(8).toInt()
            }
        })
        // A course type matching none of the four branches leaves the list empty, so the adapter
        // reports zero items and the strip shows no tiles.
        when (ext.courseClassfiy) {
            "精准同步课" -> {
                // For this course type a phone shows five tiles, while any other device shows only
                // the homework tile.
                val isPhone = kodeinConfig().direct.instance<AppInfo>().isPhone
                if (isPhone) {
                    datas.add("课后作业")
                    datas.add("三色笔记")
                    datas.add("举一反三")
                    datas.add("复习卡片")
                    datas.add("复习视频")
                } else {
                    datas.add("课后作业")
                }
            }
            "考前冲关课" -> {
                datas.add("考前冲刺卷")
                datas.add("考前爆破练")
            }
            "考前复习课" -> {
                datas.add("考前爆破练")
            }
            "考后分析课" -> {
                datas.add("考后追踪卷")
                datas.add("考前爆破练")
            }
        }
        // tableId and detailReviewInfo are captured by the adapter at bind time, so every click
        // handler works on the objects of the entry bound last.
        view.adapter = PreViewAdapterNew(
            tableId = ext.tableId,
            reviewInfo = ext.detailReviewInfo,
            mDatas = datas
        )
    }

    /**
     * The multi-type host adapter routes entries of item type 4 to this provider.
     */
    override fun viewType(): Int = 4

    /**
     * An inner class, so it can reach the provider's mContext and compositeDisposable from its
     * click handlers and helpers.
     */
    inner class PreViewAdapterNew(
        private val tableId: String =
            "",
        private val reviewInfo: DetailReviewInfoNew,
        private val mDatas: List<String> = listOf(
            "课后作业",
            "三色笔记",
            "举一反三",
            "复习卡片",
            "复习视频"
        )
    ) :
            RecyclerView.Adapter<PreViewAdapterNew.VH>() {

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            private var imageView: NiceImageView? = view.findViewById(R.id.image)
            private var labelView: TextView? = view.findViewById(R.id.tvLabel)

            /**
             * The label is turned into text with toString, and that same text selects the icon. A
             * label not listed here leaves the image view unchanged.
             */
            fun <T> bindLabel(label: T) {
                labelView?.text = label.toString()
                when (label.toString()) {
                    "课后作业" -> {
                        imageView?.setImageResource(R.drawable.img_zuoyelianxi)
                    }
                    "三色笔记" -> {
                        imageView?.setImageResource(R.drawable.img_sansebiji)
                    }
                    "举一反三" -> {
                        imageView?.setImageResource(R.drawable.img_juyifansna)
                    }
                    "复习卡片" -> {
                        imageView?.setImageResource(R.drawable.img_zhishikapian)
                    }
                    "复习视频" -> {
                        imageView?.setImageResource(R.drawable.img_fuxishipin)
                    }
                    "考前冲刺卷" -> {
                        imageView?.setImageResource(R.drawable.img_chongcijuan)
                    }
                    "考前爆破练" -> {
                        imageView?.setImageResource(R.drawable.img_baopolian)
                    }
                    "考后追踪卷" -> {
                        imageView?.setImageResource(R.drawable.img_zhuizongjuan)
                    }
                }
            }

        }

        override fun getItemCount(): Int {
            // The count equals the size of the label list handed in by convert, and it is zero for
            // unknown course types.
            return mDatas.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // Each tile is inflated from item_show_cc, which must provide the image and tvLabel
            // views that VH looks up.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_show_cc, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = mDatas[position]
            holder.bindLabel(item)
            // The listener is replaced on each bind and captures this position's label, so a
            // recycled holder never runs the previous label's action.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Dispatch is by exact label text, so these keys must match the strings added
                    // in convert and in bindLabel.
                    when (item) {
                        "课后作业" -> {
                            BossLogCollector.log("kcb_fx_khzy_click")
                            // The state is derived from the homework fields and written back into
                            // the shared reviewInfo. An empty id gives NO_HOMEWORK. A judgeTime of
                            // 0 with an answerTime of 0 gives DO_HOMEWORK. A judgeTime of 0 with a
                            // nonzero answerTime gives PER_REVIEW. Any nonzero judgeTime gives
                            // SHOW_REPORT.
                            if (reviewInfo.homework.id.isEmpty()) {
                                reviewInfo.homework.homeworkState = HomeworkState.NO_HOMEWORK
                            } else if (reviewInfo.homework.judgeTime == 0L) {
                                if (reviewInfo.homework.answerTime == 0L) {
                                    reviewInfo.homework.homeworkState = HomeworkState.DO_HOMEWORK
                                } else {
                                    reviewInfo.homework.homeworkState = HomeworkState.PER_REVIEW
                                }
                            } else {
                                reviewInfo.homework.homeworkState = HomeworkState.SHOW_REPORT
                            }
                            // With an id, the state computed above picks the screen; without an id
                            // a short toast is shown instead.
                            if (reviewInfo.homework.id.isNotEmpty()) {
                                // The device type is read from the Kodein container on each click
                                // rather than cached in the adapter.
                                val isPhone = kodeinConfig().direct.instance<AppInfo>().isPhone
                                when (reviewInfo.homework.homeworkState) {
                                    HomeworkState.NO_HOMEWORK -> {
                                        Toast.makeText(mContext, "老师尚未布置作业", Toast.LENGTH_SHORT).show()
                                    }
                                    HomeworkState.DO_HOMEWORK -> {
                                        //课后完成作业
                                        if (isPhone) {
                                            //android端
                                            BossLogCollector.logWithModule(
                                                "kcb_fx_khzy_click",
                                                "kcb",
                                                reviewInfo.lessonId
                                            )
                                            // homeworkApi is nullable, so if the router found no
                                            // implementation, this click opens nothing.
                                            homeworkApi?.startHomeworkActivity(
                                                mContext,
                                                reviewInfo.homework.id, reviewInfo.homework.name
                                            )
                                        } else {
                                            // On non-phone devices, navigation returns the
                                            // fragment instance. It is cast to BaseFragment and
                                            // posted as a DoHomeworkEvent with type 2 so the host
                                            // can show it.
                                            ARouter.getInstance().build("/fd_homework/PadDoHomeworkFragment")
                                                .withString("homeworkId", reviewInfo.homework.id)
                                                .withString("title", reviewInfo.homework.name)
                                                .withInt("type", 2)
                                                .navigation().let {
                                                    RxBus.post(DoHomeworkEvent(it as BaseFragment, "DoHomeWorkFragment"))
                                                }
                                        }
                                    }
                                    // An answered but unjudged homework opens the practice detail
                                    // on phones and the report wrapper fragment elsewhere.
                                    HomeworkState.PER_REVIEW -> {
                                        if (isPhone) {
                                            //android端
                                            homeworkApi?.openPractiseDetail(reviewInfo.homework.id,
                                                reviewInfo.homework.name,mContext)
                                        } else {
                                            ARouter.getInstance()
                                                .build("/fd_homework/HomeworkReportFragmentWrapper")
                                                .withString("homeworkId", reviewInfo.homework.id)
                                                .withString("title", reviewInfo.homework.name)
                                                .navigation().let {
                                                    RxBus.post(CommonPageChangeEvent(it as BaseFragment, "HomeworkReportFragmentWrapper"))
                                                }
                                        }
                                    }
                                    HomeworkState.SHOW_REPORT -> {
                                        // Before opening the same screens as PER_REVIEW, the
                                        // judged homework's id is passed to removeHomework.
                                        homeworkApi?.removeHomework(reviewInfo.homework.id)
                                        if (isPhone) {
                                            //android端
                                            homeworkApi?.openPractiseDetail(reviewInfo.homework.id,
                                                reviewInfo.homework.name,mContext)
                                        } else {
                                            ARouter.getInstance()
                                                .build("/fd_homework/HomeworkReportFragmentWrapper")
                                                .withString("homeworkId", reviewInfo.homework.id)
                                                .withString("title", reviewInfo.homework.name)
                                                .navigation().let {
                                                    RxBus.post(CommonPageChangeEvent(it as BaseFragment, "HomeworkReportFragmentWrapper"))
                                                }
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, "暂无作业", Toast.LENGTH_SHORT).show()
                            }
                        }
                        "复习报告" -> {
                            BossLogCollector.logWithModule("fx_kcxq_skbg_click", "kcxq", reviewInfo.lessonId)
                            if (reviewInfo.isFdReportReady) {

                                val intent = WebViewLauncher.createIntent(
                                    mContext,
                                    GlobalConfig.instance.baseUrl,
                                    "上课报告",
                                    "/classReport.html?lessonId=${reviewInfo.lessonId}&lessonType=${reviewInfo.lessonType}&mobile=true"
                                )
                                mContext.startActivity(intent)
                            } else {
                                Toast.makeText(mContext, "暂无报告", Toast.LENGTH_SHORT).show()
                            }
                        }
                        "三色笔记" -> {
                            BossLogCollector.logWithModule("kcb_fx_ssbj_click", "kcb", reviewInfo.lessonId)
                            // The note list may be null as well as empty, and both cases show the
                            // toast.
                            if (reviewInfo.threeColorNotes.isNullOrEmpty()) {
                                Toast.makeText(mContext, "暂无三色笔记", Toast.LENGTH_SHORT).show()
                            } else {
                                // Each note is copied into a new ThreeColorNote with its name, id
                                // and url, building the ArrayList that both the activity and the
                                // fragment receive.
                                val threeColorNotes = arrayListOf<ThreeColorNote>()
                                for (colorNote in reviewInfo.threeColorNotes) {
                                    threeColorNotes.add(ThreeColorNote(colorNote.name, colorNote.id, colorNote.url))
                                }
                                val isPhone = kodeinConfig().direct.instance<AppInfo>().isPhone
                                if (isPhone) {
                                    // Phones open the note screen as an activity; other devices
                                    // post the fragment on RxBus as a page change.
                                    ThreeColorNoteActivity.start(threeColorNotes, mContext)
                                } else {
                                    RxBus.post(
                                        CommonPageChangeEvent(
                                            ThreeColorNoteFragment.newInstance(threeColorNotes),
                                            "ThreeColorNoteFragment"
                                        )
                                    )
                                }
                            }
                        }
                        "复习视频" -> {
                            BossLogCollector.logWithModule("fx_kcxq_fxsp_click", "kcxq", reviewInfo.lessonId)
                            // The reviewVideos list is passed whole as the "review_video" extra,
                            // and "video_type" carries the same key string.
                            if (reviewInfo.reviewVideos.isEmpty()) {
                                Toast.makeText(mContext, "暂无复习视频", Toast.LENGTH_SHORT).show()
                            } else {
                                mContext.startActivity<LessonDetailVideoActivity>(
                                    "review_video" to reviewInfo.reviewVideos,
                                    "video_type" to "review_video"
                                )
                            }
                        }
                        "复习卡片" -> {
                            BossLogCollector.logWithModule("kcb_fx_fxkp_click", "kcb", reviewInfo.lessonId)
                            // The cards go in the "review_card" extra, and "card_type" is set to
                            // "review_card_new".
                            if (reviewInfo.reviewCards.isEmpty()) {
                                Toast.makeText(mContext, "暂无课后复习卡片", Toast.LENGTH_SHORT).show()
                            } else {
                                mContext.startActivity<KnowledgeCardActivity>(
                                    "review_card" to reviewInfo.reviewCards,
                                    "card_type" to "review_card_new"
                                )
                            }
                        }
                        "举一反三" -> {
                            BossLogCollector.log("kcxq_jyfs_ljxx_click")
                            // The sessionId, not the lessonId, is what gets sent to the error list
                            // screen under the "lessonId" key.
                            if (reviewInfo.sessionId.isEmpty()) {
                                Toast.makeText(mContext, "没有错题哦~", Toast.LENGTH_SHORT).show()
                            } else {
                                ARouter.getInstance().build("/fd_homework/lessonErrorQuestionListActivity")
                                    .withString("lessonId", reviewInfo.sessionId).navigation(mContext)
                            }
                        }
                        "考前冲刺卷" -> {
                            BossLogCollector.log("kcb_fx_kqytj_click")
                            // This local homeworkApi shadows the field. It is resolved by route
                            // path and cast to a non-null HomeworkApi, so a route that yields
                            // another type or null makes the cast throw.
                            var homeworkApi = ARouter.getInstance().build("/fd_homework/default")
                                .navigation() as HomeworkApi
                            (mContext as? BaseActivity)?.showProgress("正在加载...")
                            // The practice type "depostTopic" is sent both to createPractise and,
                            // on success, as key_of_practice_ype to the practice screen.
                            homeworkApi.createPractise(
                                mContext,
                                tableId,
                                "depostTopic",
                                compositeDisposable,
                                {
                                    // A result of 1 opens the paper practice, -1 only hides the
                                    // progress indicator, and any other value asks for follow-up
                                    // contact info and shows the dialog.
                                    if (it == 1) {
                                        if (kodeinConfig().direct.instance<AppInfo>().isPhone) {
                                            ARouter.getInstance()
                                                .build("/fd_homework/PaperPracticeDoActivity")
                                                .withString("timeTableId", tableId)
                                                .withString("key_of_practice_ype", "depostTopic")
                                                .navigation()
                                        } else {
                                            // The fragment variant also needs key_of_dimension_ype
                                            // set to "lesson_practice"; the activity route above
                                            // does not get it.
                                            ARouter.getInstance()
                                                .build("/fd_homework/PaperPracticeFragment")
                                                .withString("timeTableId", tableId)
                                                .withString("key_of_dimension_ype", "lesson_practice")
                                                .withString("key_of_practice_ype", "depostTopic")
                                                .navigation().let {
                                                    RxBus.post(CommonPageChangeEvent(it as BaseFragment, "PaperPracticeFragment"))
                                                }
                                        }
                                        (mContext as? BaseActivity)?.hideProgress()
                                    } else if (it == -1) {
                                        (mContext as? BaseActivity)?.hideProgress()
                                    } else {
                                        // requestFollower calls back with null on a request error
                                        // or a nonzero code, so the null branch below covers both
                                        // cases.
                                        requestFollower {
                                            val phoneTmp: String
                                            val bpTmp: String
                                            // The contact label and number are chosen here. A null
                                            // or empty phone gives "客服" with the fixed number. A
                                            // phone with type 1 gives "咨询师" and that phone. Type
                                            // -1 gives "客服" with the fixed number even when a
                                            // phone is present. Any other type gives "老师" and that
                                            // phone.
                                            if (it?.phone.isNullOrEmpty()) {
                                                bpTmp = "客服"
                                                phoneTmp = "4000-000-000"
                                            } else {
                                                when (it!!.type) {
                                                    1 -> {
                                                        phoneTmp = it.phone
                                                        bpTmp = "咨询师"
                                                    }
                                                    -1 -> {
                                                        phoneTmp = "4000-000-000"
                                                        bpTmp = "客服"
                                                    }
                                                    else -> {
                                                        phoneTmp = it.phone
                                                        bpTmp = "老师"
                                                    }
                                                }
                                            }
                                            (mContext as? BaseActivity)?.hideProgress()
                                            // The chosen number goes both into the message text
                                            // and to the dialog's OK button, which opens the
                                            // dialer with it.
                                            showDialog(
                                                mContext, "提示", "由于您的信息不完整，导致您的考前冲刺卷无法作答" +
                                                        "。请联系$bpTmp" +
                                                        "处理，联系电话:$phoneTmp", phoneTmp
                                            )
                                        }
                                    }
                                })
                        }
                        "考前爆破练" -> {
                            BossLogCollector.log("kcb_fx_ctjl_click")
                            // This tile opens the mistakes practice directly, with no
                            // createPractise call and no progress indicator.
                            if (kodeinConfig().direct.instance<AppInfo>().isPhone) {
                                ARouter.getInstance()
                                    .build("/fd_homework/MiddleEntranceSmartPraticeActivty")
                                    .withString("timeTableId", tableId)
                                    .withString("name", "考前爆破练")
                                    .withString("key_of_practice_ype", "mistakes")
                                    .navigation()
                            } else {
                                // The posted page name "IntelligentPracticeFragment" differs from
                                // the route name, and the host receives it as given here.
                                ARouter
                                    .getInstance().build("/fd_homework/MiddleEntranceSmartPracticeFragment")
                                    .withString("timeTableId", tableId)
                                    .withString("key_of_dimension_ype", "lesson_practice")
                                    .withString("key_of_practice_ype", "mistakes")
                                    .withString("name", "考前爆破练")
                                    .navigation().let {
                                        RxBus.post(CommonPageChangeEvent(it as BaseFragment, "IntelligentPracticeFragment"))
                                    }
                            }
                        }
                        "考后追踪卷" -> {
                            BossLogCollector.log("kcb_fx_khzzj_click")
                            // This follows the same flow as the tile above, except that the
                            // practice type is "trace" and the dialog names this paper instead.
                            var homeworkApi = ARouter.getInstance().build("/fd_homework/default")
                                .navigation() as HomeworkApi
                            (mContext as? BaseActivity)?.showProgress("正在加载...")
                            homeworkApi.createPractise(
                                mContext,
                                tableId,
                                "trace",
                                compositeDisposable,
                                {
                                    // Result codes are read the same way as above: 1 opens the
                                    // practice, -1 hides the progress indicator, and anything else
                                    // leads to the contact dialog.
                                    if (it == 1) {
                                        if (kodeinConfig().direct.instance<AppInfo>().isPhone) {
                                            ARouter.getInstance().build("/fd_homework/PaperPracticeDoActivity")
                                                .withString("timeTableId", tableId)
                                                .withString("key_of_practice_ype", "trace").navigation()
                                        } else {
                                            ARouter.getInstance().build("/fd_homework/PaperPracticeFragment")
                                                .withString("timeTableId", tableId)
                                                .withString("key_of_dimension_ype", "lesson_practice")
                                                .withString("key_of_practice_ype", "trace")
                                                .navigation().let {
                                                    RxBus.post(CommonPageChangeEvent(it as BaseFragment, "PaperPracticeFragment"))
                                                }
                                        }
                                        (mContext as? BaseActivity)?.hideProgress()
                                    } else if (it == -1) {
                                        (mContext as? BaseActivity)?.hideProgress()
                                    } else {
                                        // Contact selection repeats the rules above. For example,
                                        // FollowInfo with type 5 and a nonempty phone yields the
                                        // label "老师" and that phone.
                                        requestFollower {
                                            val phoneTmp: String
                                            val bpTmp: String
                                            if (it?.phone.isNullOrEmpty()) {
                                                bpTmp = "客服"
                                                phoneTmp = "4000-000-000"
                                            } else {
                                                when (it!!.type) {
                                                    1 -> {
                                                        phoneTmp = it.phone
                                                        bpTmp = "咨询师"
                                                    }
                                                    -1 -> {
                                                        phoneTmp = "4000-000-000"
                                                        bpTmp = "客服"
                                                    }
                                                    else -> {
                                                        phoneTmp = it.phone
                                                        bpTmp = "老师"
                                                    }
                                                }
                                            }
                                            (mContext as? BaseActivity)?.hideProgress()
                                            showDialog(
                                                mContext, "提示", "由于您的信息不完整，导致您的考后追踪卷无法作答" +
                                                        "。请联系$bpTmp" +
                                                        "处理，联系电话:$phoneTmp", phoneTmp
                                            )
                                        }
                                    }
                                })
                        }
                    }
                }
            })
        }

        /**
         * Initialised once when the adapter is constructed, so every homework click of this
         * adapter uses the same lookup result, which may be null.
         */
        private val homeworkApi: HomeworkApi? = ARouter.getInstance().navigation(HomeworkApi::class.java)
        /**
         * Every outcome reaches action exactly once: null on error, null when the response code is
         * nonzero, and the response data when the code is 0. The subscription is kept in the
         * shared compositeDisposable.
         */
        private fun requestFollower(action: (getFollowInfo: FollowInfo?) -> Unit = {}) {
            compositeDisposable.add(kodeinConfig().direct.instance<UserCenterService>().getFollowInfo()
                .safeSubscribeBy(onError = {
                    action(null)
                }, onNext = {
                    if (it.code == 0) {
                        action(it.data)
                    } else {
                        action(null)
                    }
                }))
        }

        private fun dialPhone(
            context: Context,
            phone: String
        ) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            // FLAG_ACTIVITY_NEW_TASK allows the dialer to start from a context that is not an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The intent is started only if some app can handle it; otherwise a toast is shown
            // instead.
            if (context.isIntentAvailable(intent)) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "设备不支持拨号", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * The dialog is built only when the context is a BaseActivity; for any other context
         * nothing is shown and the method returns silently.
         */
        private fun showDialog(
            context: Context, title: String,
            tContent: String, phone: String
        ) {
            (context as? BaseActivity)?.showAfdDialog({
                setDialogTitle(title)
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.pre_request_data_dialog_layout, null, false)
                view.findViewById<TextView>(R.id.tv_msg).text = tContent
                setContentView(view)
                // The confirm button opens the dialer with the given number before dismissing; the
                // cancel button below only dismisses.
                okButton("确定") {
                    dialPhone(context, phone)
                    it.dismiss()
                }
                cancelButton("暂不处理") {
                    it.dismiss()
                }
            })?.show()
        }

    }
}
