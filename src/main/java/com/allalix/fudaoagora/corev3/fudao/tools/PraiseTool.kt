/*
 * Shows a reward picker popup from a toolbar icon during class and plays a reward animation in a
 * dialog once a reward is chosen. Clicking the icon leads to showRewordPop, whose grid lists five
 * teacher rewards or four student rewards depending on isTeacher. Tapping one logs it, posts it to
 * the playback data source, adds a gif to the session's rich media and calls showReward. For
 * students without directShow, showReward first waits for a start or finish task response before
 * choosing the dialog text and credit line. The popup and the icon's selected state are kept in
 * step through the popup's dismiss listener.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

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
import android.widget.Toast

import com.aifudaolib.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.GifInfo
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.resource.dp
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

/**
 * mHelper runs on each icon click before the popup opens; compositeDisposable holds only the task
 * subscriptions made in showReward.
 */
class PraiseTool(val mActivity: BaseActivity, private val classAdapter: ClassAdapter, private val classSession: ClassSession, private val compositeDisposable: CompositeDisposable, private val mHelper: () -> Unit) : BaseTool(mActivity) {

    /**
     * Has no backing field of its own; it reads and writes the private view, so iconImageView
     * always reflects whatever was last assigned here.
     */
    override var iconView: View?
        get() = view
        set(view) {
        this.view = view
        }

    override fun onClick(view: View) {
        if (isTeacher) {
            EventCollector.trackEvent("course_skjm_Bby")
        } else {
            EventCollector.trackEvent("course_skjm_Bgx")
        }
        // The helper runs before the popup is inflated, so any work it does completes before the
        // reward grid appears.
        mHelper()
        showRewordPop()
    }

    /**
     * Starts unselected; showRewordPop selects it while the popup is open and the dismiss listener
     * clears it.
     */
    private var view: View? = createIconView(mActivity, R.drawable.connectclass_icon_biaoqing).apply {
        isSelected = false
        isClickable = true
    }


    /**
     * Resolved from the injector only on the first read of taskDataSource, which happens only in
     * the task branches of showReward.
     */
    private val taskDataSourceLazy = lazy { fudaoKodein.direct.instance<TaskDataSource>() }

    /**
     * The role is taken from classAdapter.isDebug; it picks the reward set, the ordinal offset and
     * the event names.
     */
    private val isTeacher = classAdapter.isDebug

    /**
     * Counts the student gifs shown by this tool instance and is never reset, so after ten,
     * further student picks only show a toast.
     */
    private var praiseCount = 0
    private fun showRewordPop() {
        val rewordView = View.inflate(mActivity, R.layout.popwin_reword, null)
        val popup = PopupWindow()
        val rewords_teacher = intArrayOf(R.drawable
                .dianzan, R.drawable.fierce, R.drawable.bangbang, R.drawable.perfect, R.drawable.verygood)
        val rewards_student = intArrayOf(R.drawable.songhua, R.drawable.bixin, R.drawable.taibangle,
                R.drawable.xiexie)
        val rewordAdapter = RewordAdapter(isTeacher, R.layout.item_reword)

        with(rewordView.findViewById<RecyclerView>(R.id.rewordRv)) {
            adapter = rewordAdapter
            // Three columns, so the five teacher icons fill one row of three and one of two, and
            // the four student icons one of three and one of one.
            layoutManager = GridLayoutManager(mActivity, 3)
        }

        if (isTeacher) {
            rewordAdapter.setNewData(rewords_teacher.toList())
        } else {
            rewordAdapter.setNewData(rewards_student.toList())
        }

        // The adapter item is not read; the reward comes from the position alone, using the same
        // offsets as bindReward so the posted reward matches its label.
        rewordAdapter.setOnItemClickListener { adapter, view, position ->
            val playbackDataSource = fudaoKodein.direct.instance<PlaybackDataSource>()

            // teacher rewards start at ordinal 5, student rewards at ordinal 1
            val reword = Reward.values()[if (isTeacher) position + 5 else position + 1]

            if (isTeacher) {
                EventCollector.trackEvent("course_skjm_Bmgby")
                when (reword) {
                    Reward.WORD_PRAISE -> EventCollector.trackEvent("course_skjm_by_Bdz")
                    Reward.WORD_666 -> EventCollector.trackEvent("course_skjm_by_Blll")
                    Reward.WORD_STUNNING -> EventCollector.trackEvent("course_skjm_by_Bbbd")
                    Reward.WORD_PERFECT -> EventCollector.trackEvent("course_skjm_by_Bperfect")
                    Reward.WORD_VERY_GOOD -> EventCollector.trackEvent("course_skjm_by_Bverygood")
                    else -> {
                    }
                }
                // Trial users skip the server post but still get the gif and the dialog. The value
                // sent is the ordinal minus four, so the first teacher tile (ordinal 5) posts 1.
                if (!fudaoKodein.direct.instance<UserInfoCache>().isTrialUser()) {
                    mActivity.disposables.add(playbackDataSource.postReward(classAdapter.token,
                            reword.ordinal - 4)
                            .subscribe({}, {}))
                }

                classSession.richMedia.addGif(GifInfo("type:${reword.value}", reword.text(), ""))
                showReward(true, isTeacher, reword)
                popup.dismiss()
            } else {
                EventCollector.trackEvent("course_skjm_Bmggx")
                when (reword) {
                    Reward.SEND_FLOWER -> EventCollector.trackEvent("course_skjm_Bsh")
                    Reward.FINGER_HEART -> EventCollector.trackEvent("course_skjm_Bbx")
                    Reward.GREAT -> EventCollector.trackEvent("course_skjm_Btbl")
                    Reward.THANK_TEACHER -> EventCollector.trackEvent("course_skjm_Bxxls")
                    else -> {
                    }
                }
                // The praise is posted with the raw ordinal before the limit check, so it is sent
                // even when the toast is shown. The first student tile posts 1, and errors are
                // ignored.
                mActivity.disposables.add(playbackDataSource.postPraise(classAdapter.token, reword.ordinal)
                        .subscribe({}, {}))

                // Ten gifs are allowed; the eleventh pick, when praiseCount is already 10, only
                // shows the toast and dismisses the popup.
                if (praiseCount >= 10) {
                    val toast = Toast.makeText(mActivity, "有点频繁哦，下节课再感谢吧～", Toast.LENGTH_LONG)
                    toast.show()
                    popup.dismiss()
                } else {
                    classSession.richMedia.addGif(GifInfo("type:${reword.value}", reword.text(), ""))
                    ++praiseCount
                    popup.dismiss()
                    showReward(true, isTeacher, reword)
                }
            }
        }
        popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A fully transparent background lets the layout's own background show.
        val dw = ColorDrawable(0x00000000)
        popup.setContentView(rewordView)
        popup.isOutsideTouchable = true
        popup.setBackgroundDrawable(dw)
        popup.isOutsideTouchable = true
        // Clearing the selection here covers every way the popup closes: an outside touch, a
        // reward pick or the toast case.
        popup.setOnDismissListener {
            iconImageView.isSelected = false
        }
        val location = IntArray(2)
        iconImageView.getLocationOnScreen(location)
        val parentLocation = IntArray(2)
        (iconImageView.parent as View).getLocationOnScreen(parentLocation)
        // With LEFT|TOP gravity the offsets are screen coordinates of the popup's top-left corner.
        // If the parent starts at x=1000 and 280dp is 560px, the popup starts at x=440, level with
        // the icon's top.
        popup.showAtLocation(iconImageView, Gravity.LEFT or Gravity.TOP, parentLocation[0] - mActivity.dp(280).toInt(), location[1])

        popup.update()
        iconImageView.isSelected = true
    }

    /**
     * Items are drawable resource ids boxed as Any; convert casts each to Int and throws on a null
     * holder.
     */
    inner class RewordAdapter(val isTeacher: Boolean, layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

        public override fun convert(helper: BaseViewHolder?, item: Any?) {
            with(helper!!) {
                bindReward(helper, item as Int)
            }
        }


        /**
         * The label uses layoutPosition plus 5 for teachers or plus 1 for students, so the label
         * lines up with the icon only if the lists keep the Reward enum order.
         */
        protected fun bindReward(helper: BaseViewHolder, data: Int) {
            helper.getView<ImageView>(R.id.rewordIv).setImageResource(data)
            if (isTeacher) {
                helper.getView<TextView>(R.id.reword_typeTv).setText(Reward.values()[helper.layoutPosition + 5]
                        .text())
            } else {
                helper.getView<TextView>(R.id.reword_typeTv).setText(Reward.values()[helper.layoutPosition + 1].text())
            }
        }
    }

    private val iconImageView: ImageView get() = iconView as ImageView

    /**
     * The dialog closes on a tap on the view or after 2000 ms, whichever comes first;
     * dismissSafely is called both times, so a second dismissal must be harmless.
     */
    private fun showPraiseView(view: View) {
        val dialog = AlertDialog.Builder(mActivity)
                .setView(view)
                .show()

        view.setOnClickListener {
            dismissSafely(dialog)
        }
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.postDelayed({
            dismissSafely(dialog)
        }, (2 * 1000).toLong())
    }

    /**
     * praised and directShow only pick the text and branch; the gif depends only on the reward,
     * and any other reward falls back to the praise gif.
     */
    fun showReward(praised: Boolean, directShow: Boolean, reword: Reward) {
        val gif = when (reword) {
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
        val praiseView = View.inflate(mActivity, R.layout.toast_fudao_praise, null)
        val praiseImageView = praiseView.findViewById<ImageView>(R.id.praiseIv)
        val praiseViewTv = praiseView.findViewById<TextView>(R.id.toast_praiseTv)
        val creditLl = praiseView.findViewById<View>(R.id.creditLl)
        val creditTv = praiseView.findViewById<TextView>(R.id.creditTv)
        // Loaded before the branch so the image is ready for the synchronous branches; the async
        // branches load it again once the response arrives.
        loadGif(praiseImageView, gif)
        // Teachers reach this branch, since their clicks pass isTeacher as directShow; students
        // skip it.
        if (directShow) {
            praiseViewTv.text = if (praised) "已表扬学生" else "收到学生的感谢"
            showPraiseView(praiseView)
        } else if (classAdapter.isConnected) {
            praiseViewTv.text = if (praised) "老师已收到你到感谢哦" else "老师表扬你了，继续努力哦！"
            showPraiseView(praiseView)
        } else if (praised) {
            val single = taskDataSource.startTask(classAdapter.token)
            single.fdUiSubscribeBy {
                if (it.isFinished) {
                    creditLl.visibility = View.VISIBLE
                    praiseViewTv.text = "已发出感谢"
                    creditTv.text = it.rewardNum.toString()
                } else {
                    creditLl.visibility = View.GONE
                    praiseViewTv.text = "老师已收到你到感谢哦！"
                }
                loadGif(praiseImageView, gif)
                showPraiseView(praiseView)
            }.addTo(compositeDisposable)
        } else {
            // Reached only when praised is false and directShow is false; finishTask decides
            // whether the credit line is shown.
            val single = taskDataSource.finishTask(classAdapter.token)
            single.fdUiSubscribeBy {
                if (it.isFinished) {
                    creditLl.visibility = View.VISIBLE
                    praiseViewTv.text = "老师表扬了你"
                    creditTv.text = it.rewardNum.toString()
                } else {
                    creditLl.visibility = View.GONE
                    praiseViewTv.text = "老师表扬你了，继续努力哦！"
                }
                loadGif(praiseImageView, gif)
                showPraiseView(praiseView)
            }.addTo(compositeDisposable)
        }
    }

    /**
     * The same resource is used as the placeholder, so a still frame shows while the gif decodes;
     * RESOURCE caching keeps the decoded result on disk.
     */
    private fun loadGif(praiseIv: ImageView, resId: Int) {
        GlideApp.with(mActivity)
                .asGif()
                .placeholder(resId)
                .load(Integer.valueOf(resId))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(praiseIv)
    }

    /**
     * Reading this triggers the lazy injector lookup on first use.
     */
    private val taskDataSource: TaskDataSource get() = taskDataSourceLazy.value
}
