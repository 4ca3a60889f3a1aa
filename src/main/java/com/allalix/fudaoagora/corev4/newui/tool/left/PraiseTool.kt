/*
 * Provides the classroom praise tool: a clickable icon that opens a popup grid of reward stickers,
 * then plays the chosen reward as a GIF in the session and shows a short praise dialog. Clicking
 * the icon logs the click, runs the injected callback and builds a fresh popup whose items and
 * column count depend on isTeacher, which is read once from the class adapter. Each grid position
 * is turned into a Reward through toRewardIndex, both when labelling cells and when handling taps,
 * so the icon arrays and that mapping must stay in the same order. Teacher picks post a reward and
 * student picks post a praise, and the results of both requests are ignored.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left

import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aifudaolib.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.tool.left.shap.NewAnchorPopupWindow
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.dismissSafely
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PraiseTool(val mActivity: BaseActivity,
                 private val classAdapter: ClassAdapter,
                 private val classSession: NewUIClassSession,
                 private val compositeDisposable: CompositeDisposable,
                 private val mHelper:  () -> Unit) : BaseTool(mActivity) {
    /**
     * Counts the student thanks that played in this tool instance. Once it reaches 10, further
     * student picks only show a toast. Nothing in this class resets it.
     */
    private var praiseCount = 0

    override fun onClick(view: View) {
        // Reads the session from the holder, not from the constructor parameter; the !! throws if
        // the holder has no session yet.
        val classSession = NewUIClassSessionHolder.classSession!!
        BossLogCollector.logWithModule("gj_skjm_dz_click","gj",classSession.roomInfo.sessionId.toString())
        // Runs the caller's callback before the popup is built.
        mHelper()
        showRewordPop()
    }

    private val taskDataSource: TaskDataSource by lazy { kodeinConfig.direct.instance<TaskDataSource>() }
    /**
     * Read once at construction, so it fixes the grid layout, the labels and which reward branch
     * runs for the whole life of the tool.
     */
    private val isTeacher = classAdapter.isConnected()
    /** 表扬弹窗 */
    private fun showPraiseDialog(view: View) {
        // The dialog closes when its view is tapped or after 2000 ms, whichever comes first; both
        // paths go through dismissSafely.
        val dialog = AlertDialog.Builder(mActivity)
                .setView(view)
                .show()
        view.setOnClickListener { dismissSafely(dialog) }
        // A transparent window background leaves only the inflated praise layout visible.
        dialog?.apply { window?.apply { setBackgroundDrawableResource(android.R.color.transparent) } }

        view.postDelayed({ dismissSafely(dialog) }, 2000)
    }

    private fun showRewordPop() {
        val rootView = View.inflate(mActivity, R.layout.popwin_new_reword, null)
        // A new popup is built on every click.
        val rewordWindow = NewAnchorPopupWindow(0, false)

        // Icons are listed in grid order. Position p shows tIcons[p] and is handled as
        // Reward.values()[toRewardIndex(p)]; for example, teacher position 0 maps to index 9.
        val tIcons = intArrayOf(R.drawable.home_icon_default_very, R.drawable.home_icon_default_perfect, R.drawable.home_icon_default_666, R.drawable.home_icon_default_bang, R.drawable.home_icon_default_dianzan)
        val sIcons = intArrayOf(R.drawable.home_icon_default_xiexie, R.drawable.home_icon_default_bixin, R.drawable.home_icon_default_bang, R.drawable.home_icon_default_hua)
        val rewordAdapter = RewordAdapter(isTeacher, R.layout.item_new_reword)
        rootView.findViewById<RecyclerView>(R.id.rewordRv).apply {
            adapter = rewordAdapter
            // The teacher grid has 3 columns for 5 icons, which gives two rows. The student grid
            // has 2 columns for 4 icons.
            layoutManager = GridLayoutManager(mActivity, if (isTeacher) 3 else 2)
        }
        if (isTeacher) {
            rewordAdapter.setNewData(tIcons.toList())
        } else {
            rewordAdapter.setNewData(sIcons.toList())
        }
        rewordAdapter.setOnItemClickListener { _, view, position ->
            val playbackDataSource: PlaybackDataSource = kodeinConfig.direct.instance()
            // Example: a student who taps position 1 gets index 2, so reward is
            // Reward.values()[2].
            val index: Int = toRewardIndex(position)
            val reward = Reward.values()[index]

            if (isTeacher) {
                EventCollector.trackEvent("course_skjm_Bmgby")
                when (reward) {
                    Reward.WORD_PRAISE -> {
                        EventCollector.trackEvent("course_skjm_by_Bdz")
                    }
                    Reward.WORD_666 -> {
                        EventCollector.trackEvent("course_skjm_by_Blll")
                    }
                    Reward.WORD_STUNNING -> {
                        EventCollector.trackEvent("course_skjm_by_Bbbd")
                    }
                    Reward.WORD_PERFECT -> {
                        EventCollector.trackEvent("course_skjm_by_Bperfect")
                    }
                    Reward.WORD_VERY_GOOD -> {
                        EventCollector.trackEvent("course_skjm_by_Bverygood")
                    }
                    else -> {
                    }
                }
                // Trial users skip the reward request but still see the GIF and the dialog.
                if (!kodeinConfig.direct.instance<UserInfoCache>().isTrialUser()) {
                    // Sends the ordinal minus 4, so teacher position 0 (ordinal 9) sends 5.
                    // Success and error are both ignored.
                    mActivity.disposables.add(playbackDataSource.postReward(classAdapter.getLessonToken(), reward.ordinal - 4).subscribe({}, {}))
                }
                // The GIF type string is built from reward.value, and its caption comes from
                // reward.text().
                classSession.richMedia.playGif(GifInfo("type:${reward.value}", reward.text(), ""))
                // Here showDirectly is isTeacher, which is true, so showReward shows the dialog at
                // once with no task request.
                showReward(true, isTeacher, reward)
                rewordWindow.dismiss()
            } else {
                EventCollector.trackEvent("course_skjm_Bmggx")
                when (reward) {
                    Reward.SEND_FLOWER -> {
                        EventCollector.trackEvent("course_skjm_Bsh")
                    }
                    Reward.FINGER_HEART -> {
                        EventCollector.trackEvent("course_skjm_Bbx")
                    }
                    Reward.GREAT -> {
                        EventCollector.trackEvent("course_skjm_Btbl")
                    }
                    Reward.THANK_TEACHER -> {
                        EventCollector.trackEvent("course_skjm_Bxxls")
                    }
                    else -> {
                    }
                }
                // Sends the ordinal unchanged, unlike the teacher branch. Success and error are
                // both ignored.
                mActivity.disposables.add(playbackDataSource.postPraise(classAdapter.getLessonToken(), reward.ordinal).subscribe({}, {}))
                // From the eleventh pick on, the popup closes with a long toast asking the user to
                // give thanks next lesson instead.
                if (praiseCount >= 10) {
                    ToastUtil.showLongToast(mActivity, "有点频繁哦，下节课再感谢吧～")
                    rewordWindow.dismiss()
                } else {
                    classSession.richMedia.playGif(GifInfo("type:${reward.value}", reward.text(), ""))
                    praiseCount++
                    rewordWindow.dismiss()
                    // Here showDirectly is false, so showReward shows the dialog at once only if
                    // classAdapter.isReady(); otherwise it waits on a task request.
                    showReward(true, isTeacher, reward)
                }

            }
        }

        rewordWindow.apply {
            width = LinearLayout.LayoutParams.WRAP_CONTENT
            height = LinearLayout.LayoutParams.WRAP_CONTENT
            // A transparent background drawable, together with isOutsideTouchable, lets a tap
            // outside the popup close it.
            val dw = ColorDrawable(0)
            contentView = rootView
            isOutsideTouchable = true
            setBackgroundDrawable(dw)
            // Clears the tool's selection whenever the popup closes, including after a pick.
            setOnDismissListener {
                SelectedToolHelper.updateSelection(this@PraiseTool, false)
            }
        }
        if (rewordWindow.isShowing) {
            rewordWindow.dismiss()
        } else {
            val location = IntArray(2)
            // Places the popup's top-left corner at the tool view's right edge and top, in window
            // coordinates. The !! throws if no tool view is bound.
            toolView!!.getLocationInWindow(location)
            val gravityFlag = Gravity.START or Gravity.TOP

            rewordWindow.showAtLocation(toolView!!,gravityFlag,location[0] + toolView!!.width,location[1])
        }
        // Marks the tool as selected once the popup is shown; the dismiss listener undoes this.
        SelectedToolHelper.updateSelection(this, true)
    }



    /**
     * Starts as the icon built in init. bindView can replace it, and createView returns whichever
     * view is current.
     */
    private var toolView: View? = null

    override fun createView(): View? = toolView

    override fun bindView(view: View?) {
        toolView = view
    }

    init {
        // The icon starts unselected and clickable, so clicks reach onClick.
        toolView = imageView(mActivity, R.drawable.home_icon_default_zan, true).apply {
            isSelected = false
            isClickable = true
        }
    }

    private val toolImageView: ImageView
        get() = toolView as ImageView

    /**
     * Items are typed Any but hold drawable resource ids, which convert casts back to Int.
     */
    inner class RewordAdapter(val isTeacher: Boolean, layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {
        /**
         * Sets the icon from the item id. The label comes from the Reward found by toRewardIndex
         * of the holder's layout position, so it depends on the position, not on the item.
         */
        protected fun bindReward(helper: BaseViewHolder, item: Int) {
            (helper.getView<View>(R.id.rewordIv) as ImageView).setImageResource(item)
            if (isTeacher) {
                (helper.getView<View>(R.id.reword_typeTv) as TextView).text = Reward.values()[toRewardIndex(helper.layoutPosition)].text()
            } else {
                (helper.getView<View>(R.id.reword_typeTv) as TextView).text = Reward.values()[toRewardIndex(helper.layoutPosition)].text()
            }
        }

        override fun convert(helper: BaseViewHolder, item: Any) {
            bindReward(helper, item as Int)
        }

    }

    /** 将列表位置转换为 Reward 的序号 */
    fun toRewardIndex(index: Int): Int {
        // Teacher positions 0 to 3 map to indexes 9, 8, 6 and 7, and any other position maps to 5.
        // Student positions 0 to 2 map to 4, 2 and 3, and any other position maps to 1. Positions
        // out of range fall into the else branch instead of failing.
        if (isTeacher) {
            return when (index) {
                0 -> 9
                1 -> 8
                2 -> 6
                3 -> 7
                else -> 5
            }
        } else {
            return when (index) {
                0 -> 4
                1 -> 2
                2 -> 3
                else -> 1

            }
        }
    }

    /** 显示奖励视图
     * @param fromTeacher 是否由本端发出
     * @param showDirectly 是否直接显示表扬框
     * @param reword 奖励类型
     * */
    fun showReward(fromTeacher: Boolean, showDirectly: Boolean, reword: Reward) {
        // Maps each reward to its GIF. WORD_STUNNING and GREAT share one GIF, and THANK_TEACHER
        // shares one with every unlisted value.
        val gifRes = when (reword) {
            Reward.WORD_PRAISE -> R.drawable.new_gif_dianzan
            Reward.WORD_666 -> R.drawable.new_gif_666
            Reward.WORD_STUNNING -> R.drawable.new_gif_bang
            Reward.WORD_VERY_GOOD -> R.drawable.new_gif_very
            Reward.WORD_PERFECT -> R.drawable.new_gif_perfect
            Reward.SEND_FLOWER -> R.drawable.new_gif_flower
            Reward.FINGER_HEART -> R.drawable.new_gif_bixin
            Reward.GREAT -> R.drawable.new_gif_bang
            Reward.THANK_TEACHER -> R.drawable.new_gif_xiexie
            else -> R.drawable.new_gif_xiexie
        }
        val praiseView = View.inflate(mActivity, R.layout.toast_fudao_praise, null)
        val iv = praiseView.findViewById<ImageView>(R.id.praiseIv)
        val tv = praiseView.findViewById<TextView>(R.id.toast_praiseTv)
        val creditLl = praiseView.findViewById<View>(R.id.creditLl)
        val creditTv = praiseView.findViewById<TextView>(R.id.creditTv)

        // The GIF is loaded right away so that the immediate dialog paths already show it.
        loadGif(iv, gifRes)
        // Cases are checked in order: showDirectly first, then classAdapter.isReady(), then an
        // asynchronous task request.
        if (showDirectly) {
            tv.text = if (fromTeacher) "已表扬学生" else "收到学生的感谢"
            showPraiseDialog(praiseView)
        } else if (classAdapter.isReady()) {
            tv.text = if (fromTeacher) "老师已收到你到感谢哦" else "老师表扬你了，继续努力哦！"
            showPraiseDialog(praiseView)
        } else {
            if (fromTeacher) {
                // The dialog appears only when startTask delivers a result. If isFinished is true,
                // the credit row shows rewardNum; otherwise the row is hidden. The subscription
                // goes into compositeDisposable, so disposing it drops a pending callback.
                taskDataSource.startTask(classAdapter.getLessonToken())
                        .fdUiSubscribeBy {
                            if (it.isFinished) {
                                creditLl.visibility = View.VISIBLE
                                tv.text = "已发出感谢"
                                creditTv.text = it.rewardNum.toString()
                            } else {
                                creditLl.visibility = View.GONE
                                tv.text = "老师已收到你到感谢哦！"
                            }
                            loadGif(iv, gifRes)
                            showPraiseDialog(praiseView)
                        }
                        .addTo(compositeDisposable)
            } else {
                // Follows the same pattern as the startTask branch, using finishTask and texts
                // worded for a praise from the teacher.
                taskDataSource.finishTask(classAdapter.getLessonToken())
                        .fdUiSubscribeBy {
                            if (it.isFinished) {
                                creditLl.visibility = View.VISIBLE
                                tv.text = "老师表扬了你"
                                creditTv.text = it.rewardNum.toString()
                            } else {
                                creditLl.visibility = View.GONE
                                tv.text = "老师表扬你了，继续努力哦！"
                            }
                            loadGif(iv, gifRes)
                            showPraiseDialog(praiseView)
                        }
                        .addTo(compositeDisposable)
            }

        }
    }

    private fun loadGif(ivGif: ImageView, resId: Int) {
        // The same resource serves as the placeholder while the GIF loads, and
        // DiskCacheStrategy.RESOURCE caches the decoded resource on disk.
        GlideApp.with(mActivity).asGif().placeholder(resId).load(resId).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(ivGif)
    }
}
