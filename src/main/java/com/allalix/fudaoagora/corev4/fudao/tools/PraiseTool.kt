/*
 * Shows a button that opens a popup grid of reward icons, where a tap sends the reward and plays
 * its animation. When classAdapter.isConnected() is true at construction, the grid has five images
 * mapped to Reward entries 5 to 9; otherwise it has four images mapped to entries 1 to 4. A tap
 * records analytics, posts the reward through PlaybackDataSource, plays a gif through
 * classSession.richMedia and calls showReward. showReward can also be called with sending false to
 * show a received reward. Without a ready classAdapter, the isTeacher false path waits for a
 * TaskDataSource result before showing its dialog.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.aifudaolib.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.dismissSafely
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PraiseTool(mActivity: BaseActivity,
                 private val classAdapter: ClassAdapter,
                 private val classSession: ClassSession,
                 private val compositeDisposable: CompositeDisposable,
                 private val mHelper: () -> Unit) : BaseTool(mActivity) {
    val hostActivity = mActivity
    /**
     * Read once at construction, so a later change in classAdapter.isConnected() does not switch
     * the icon set or the index offset.
     */
    private val isTeacher = classAdapter.isConnected()
    /**
     * Counts the isTeacher false path's gif plays for the life of this tool instance; it is never
     * reset here.
     */
    private var praiseCount = 0

    /**
     * Starts as the default icon view, and setView2 may replace it; getAnchorImage casts it to
     * ImageView, so any replacement must be a non-null ImageView.
     */
    private var anchorView: View? = createImageView(hostActivity, R.drawable.connectclass_icon_biaoqing).apply {
        isSelected = false
        isClickable = true
    }

    /**
     * Throws if getView() returns null or a non-ImageView, because the cast is unchecked by design
     * of the as operator.
     */
    private fun getAnchorImage() = getView() as ImageView

    private fun showRewordPop() {
        val contentView = View.inflate(hostActivity, R.layout.popwin_reword, null)
        val popWin = PopupWindow()

        val dianzanResList = intArrayOf(R.drawable.dianzan, R.drawable.fierce, R.drawable.bangbang,
                R.drawable.perfect, R.drawable.verygood)

        val rewardResList = intArrayOf(R.drawable.songhua, R.drawable.bixin, R.drawable
                .taibangle, R.drawable.xiexie)


        // The adapter gets the same isTeacher flag so its label offset matches the click mapping
        // below.
        val adapter = RewordAdapter(isTeacher, R.layout.item_reword)
        val rewordRv: RecyclerView = contentView.findViewById(R.id.rewordRv)
        rewordRv.adapter = adapter
        rewordRv.layoutManager = GridLayoutManager(hostActivity, 3)
        if (isTeacher) {
            adapter.setNewData(dianzanResList.toList())
        } else {
            adapter.setNewData(rewardResList.toList())
        }

        adapter.setOnItemClickListener { _, _, position ->
            val playbackDataSource = fudaoKodein.direct.instance<PlaybackDataSource>()
            // Maps a grid position to a Reward entry by position in Reward.values(), so the
            // drawable arrays above must stay in the same order as the enum. Example: with
            // isTeacher, position 0 gives values()[5], and position 4 gives values()[9]; otherwise
            // position 3 gives values()[4].
            val index = if (isTeacher) position + 5 else position + 1
            val reward = Reward.values()[index]

            if (isTeacher) {
                EventCollector.instance.trackEvent("course_skjm_Bmgby")
                when (reward) {
                    Reward.WORD_PRAISE -> EventCollector.instance.trackEvent("course_skjm_by_Bdz")
                    Reward.WORD_666 -> EventCollector.instance.trackEvent("course_skjm_by_Blll")
                    Reward.WORD_STUNNING -> EventCollector.instance.trackEvent("course_skjm_by_Bbbd")
                    Reward.WORD_PERFECT -> EventCollector.instance.trackEvent("course_skjm_by_Bperfect")
                    Reward.WORD_VERY_GOOD -> EventCollector.instance.trackEvent("course_skjm_by_Bverygood")
                    else -> {
                    }
                }

                // Trial users skip the server call but still get the gif and the dialog below.
                if (!fudaoKodein.direct.instance<UserInfoCache>().isTrialUser()) {
                    // The server value is ordinal minus 4, so entries 5 to 9 are sent as 1 to 5.
                    // Both callbacks are empty, so errors are swallowed rather than raised.
                    hostActivity.disposables.add(
                            playbackDataSource.postReward(classAdapter.getLessonToken(), reward.ordinal - 4)
                                    .subscribe({ _ -> },
                                            { _ -> })
                    )
                }
                // The gif type string is built from reward.value, and the label comes from
                // reward.text().
                classSession.richMedia.playGif(GifInfo("type:${reward.value}", reward.text(), ""))
                showReward(true, isTeacher, reward)
                popWin.dismiss()
            } else {
                EventCollector.instance.trackEvent("course_skjm_Bmggx")
                when (reward) {
                    Reward.SEND_FLOWER -> EventCollector.instance.trackEvent("course_skjm_Bsh")
                    Reward.FINGER_HEART -> EventCollector.instance.trackEvent("course_skjm_Bbx")
                    Reward.GREAT -> EventCollector.instance.trackEvent("course_skjm_Btbl")
                    Reward.THANK_TEACHER -> EventCollector.instance.trackEvent("course_skjm_Bxxls")
                    else -> {
                    }
                }

                // Sends the raw ordinal, 1 to 4, with errors swallowed. This call is made before
                // the praiseCount check, so it goes out even after the limit.
                hostActivity.disposables.add(
                        playbackDataSource.postPraise(classAdapter.getLessonToken(), reward.ordinal)
                        .subscribe({ _ -> }, { _ -> })
                )
                // After 10 plays the tap shows a toast instead of the gif and dialog; the popup
                // closes in both branches.
                if (praiseCount >= 10) {
                    ToastUtil.showLongToast(hostActivity, "有点频繁哦，下节课再感谢吧～")
                    popWin.dismiss()
                } else {
                    classSession.richMedia.playGif(GifInfo("type:${reward.value}", reward.text(), ""))
                    praiseCount++
                    popWin.dismiss()
                    showReward(true, isTeacher, reward)
                }
            }
        }

        popWin.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popWin.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A transparent background drawable is set together with isOutsideTouchable, so a touch
        // outside the popup dismisses it.
        val popupBackground = ColorDrawable(Color.TRANSPARENT)
        popWin.contentView = contentView
        popWin.isOutsideTouchable = true
        popWin.setBackgroundDrawable(popupBackground)
        popWin.isOutsideTouchable = true
        // Each dismissal path, including outside touches and item taps, clears the selected state
        // that is set after showing.
        popWin.setOnDismissListener {
            getAnchorImage().isSelected = false
        }

        val location = IntArray(2)
        getAnchorImage().getLocationOnScreen(location)
        var parentLocation = IntArray(2)
        (getAnchorImage().parent as View).getLocationOnScreen(parentLocation)
        // x is the parent's left edge minus 280dp, so the popup opens to the left of the button's
        // container; y matches the button's top. Example: with the parent at x = 1000px and 280dp
        // equal to 560px, the popup's left edge is at 440px.
        popWin.showAtLocation(getAnchorImage(), Gravity.TOP or Gravity.LEFT, parentLocation[0] -
                hostActivity.dpIntToPx(280).toInt(), location[1])
        popWin.update()
        // Marks the button selected while the popup is open; the dismiss listener undoes this.
        getAnchorImage().isSelected = true

    }

    override fun getView(): View? = anchorView

    override fun onClick(view: View) {
        if (isTeacher) {
            EventCollector.instance.trackEvent("course_skjm_Bby")
        } else {
            EventCollector.instance.trackEvent("course_skjm_Bgx")
        }
        // mHelper runs before the popup is built, on every click.
        mHelper()
        showRewordPop()
    }

    /**
     * Replaces the view returned by getView, and with it the anchor used for positioning and the
     * selected state.
     */
    override fun setView2(view: View?) {
        anchorView = view
    }


    /**
     * sending tells outgoing rewards from received ones, and teacherView picks the text set. It
     * may be called from outside this class for rewards that arrive from elsewhere.
     */
    fun showReward(sending: Boolean, teacherView: Boolean, reword: Reward) {
        // Any Reward not listed here falls back to the dianzan gif.
        val ID = when (reword) {
            Reward.WORD_PRAISE -> R.drawable.gif_dianzan
            Reward.WORD_666 -> R.drawable.gif_sixsixsix
            Reward.WORD_STUNNING -> R.drawable.gif_bangbangda
            Reward.WORD_VERY_GOOD -> R.drawable.gif_verygood
            Reward.WORD_PERFECT -> R.drawable.gif_perfect
            Reward.SEND_FLOWER -> R.drawable.gif_songhua
            Reward.FINGER_HEART -> R.drawable.gif_bixin
            Reward.GREAT -> R.drawable.gif_taibangle
            Reward.THANK_TEACHER -> R.drawable.gif_xiexie
            else -> R.drawable.gif_dianzan
        }

        val praiseView: View = View.inflate(hostActivity, R.layout.toast_fudao_praise, null)
        val ivGift: ImageView = praiseView.findViewById(R.id.praiseIv)
        val tvName: TextView = praiseView.findViewById(R.id.toast_praiseTv)

        // Loaded up front for the synchronous branches; the task branches load it again right
        // before showing.
        loadGif(ivGift, ID)
        if (teacherView) {
            tvName.text = if (sending) "已表扬学生" else "收到学生的感谢"
            showPraiseView(praiseView)
        } else {
            // A ready classAdapter shows the dialog at once; otherwise the dialog waits on a task
            // result from the server.
            if (classAdapter.isReady()) {
                tvName.text = if (sending) "老师已收到你到感谢哦" else "老师表扬你了，继续努力哦！"
                showPraiseView(praiseView)
            } else {
                val llCredit: View = praiseView.findViewById(R.id.creditLl)
                val tvGold: TextView = praiseView.findViewById(R.id.creditTv)
                if (sending) {
                    // Sending starts a task and receiving finishes one. The dialog appears only if
                    // the observable emits, and the subscription is tied to compositeDisposable.
                    taskDataSource.startTask(classAdapter.getLessonToken())
                            .fdUiSubscribeBy { task ->
                                if (task.isFinished) {
                                    // The credit row and rewardNum are shown only for a finished
                                    // task; otherwise the row is hidden and only the text changes.
                                    llCredit.visibility = View.VISIBLE
                                    tvName.text = "已发出感谢"
                                    tvGold.text = task.rewardNum.toString()
                                } else {
                                    llCredit.visibility = View.GONE
                                    tvName.text = "老师已收到你到感谢哦！"
                                }
                                loadGif(ivGift, ID)
                                showPraiseView(praiseView)
                            }.addTo(compositeDisposable)
                } else {
                    // Mirrors the sending branch, but uses finishTask and the received-praise
                    // texts.
                    taskDataSource.finishTask(classAdapter.getLessonToken())
                            .fdUiSubscribeBy { task ->
                                if (task.isFinished) {
                                    llCredit.visibility = View.VISIBLE
                                    tvName.text = "老师表扬了你"
                                    tvGold.text = task.rewardNum.toString()
                                } else {
                                    llCredit.visibility = View.GONE
                                    tvName.text = "老师表扬你了，继续努力哦！"
                                }
                                loadGif(ivGift, ID)
                                showPraiseView(praiseView)
                            }.addTo(compositeDisposable)
                }
            }
        }
    }

    private fun showPraiseView(view: View) {
        // Shows a dialog wrapping the given layout; its window background is made transparent so
        // only the layout is visible.
        val dialog = AlertDialog.Builder(hostActivity).setView(view).show()
        // The dialog closes on a tap or after 2000 ms, whichever comes first, so dismissSafely can
        // be called twice for one dialog.
        view.setOnClickListener { dismissSafely(dialog) }
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.postDelayed({ dismissSafely(dialog) }, 2000)
    }

    private fun loadGif(view: ImageView, gif: Int) {
        // The same resource serves as placeholder and source, so the first frame shows while the
        // gif decodes; RESOURCE caches the decoded result on disk.
        GlideApp.with(hostActivity).asGif().placeholder(gif).load(gif)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(view)
    }

    /**
     * Resolved on first use, which happens only in the showReward branch where classAdapter is not
     * ready.
     */
    private val taskDataSource: TaskDataSource by lazy {
        fudaoKodein.direct.instance<TaskDataSource>()
    }


    /**
     * Items are typed Any, but convert casts each one to Int, so setNewData must only receive
     * drawable resource ids.
     */
    inner class RewordAdapter(private val isTeacher: Boolean, layoutResId: Int) :
            BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

        public override fun convert(holder: BaseViewHolder, item: Any) {
            bindReward(holder, item as Int)
        }

        fun isTeacher(): Boolean {
            return isTeacher
        }

        protected fun bindReward(helper: BaseViewHolder, id: Int) {
            val ivReward = helper.getView<ImageView>(R.id.rewordIv)
            ivReward.setImageResource(id)
            if (isTeacher) {
                val text = helper.getView<TextView>(R.id.reword_typeTv)
                // The label uses layoutPosition plus the same offset as the click mapping (5 or
                // 1), so labels match the posted reward only while both offsets stay in sync.
                text.text = Reward.values()[helper.layoutPosition + 5].text()
            } else {
                val text = helper.getView<TextView>(R.id.reword_typeTv)
                text.text = Reward.values()[helper.layoutPosition + 1].text()
            }

        }
    }
}
