/*
 * Adds a clickable sticker icon that opens a grid popup: if classAdapter.isFinished was true at
 * construction it offers five praise stickers, otherwise four thank-you stickers. Picking one logs
 * analytics events, reports the choice through PlaybackDataSource, sends a GIF message over the
 * class session's rich media and plays a matching GIF through showReward. The finished flag picks
 * the sticker set, the offset into Reward.values() and the data-source call. The adapter labels
 * and the click handler apply the same offset, so each label matches its action. Thank-yous are
 * limited per tool instance by praiseCount.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.graphics.drawable.ColorDrawable
import android.support.annotation.DrawableRes
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.GifInfo
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.hfs.fudao.datasource.subscribeData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import com.allalix.hfs.fudao.extensions.resource.dpToPx
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.dismissSafely
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PraiseTool(
        val mActivity: BaseActivity,
        private val classAdapter: ClassAdapter,
        private val classSession: ClassSession,
        private val compositeDisposable: CompositeDisposable,
        private val mHelper: () -> Unit
) : BaseTool(mActivity) {

    /**
     * Counts thank-you GIFs sent by this instance; it is never reset, so the limit below holds for
     * the tool's whole life.
     */
    private var praiseCount = 0
    /**
     * Read once at construction; later changes to classAdapter.isFinished do not switch the
     * popup's mode.
     */
    private val finished = classAdapter.isFinished
    private var iconView: View? = null

    /**
     * The cast requires any view passed to setView2 to be an ImageView, or opening the popup
     * throws.
     */
    private val imageView: ImageView
        get() = getView() as ImageView

    override fun setView2(view: View?) {
        this.iconView = view
    }

    override fun getView(): View? {
        return iconView
    }

    /**
     * Builds the default icon unselected; the popup later toggles its selected state to mark
     * itself as open.
     */
    init {
        val imageView = createImageView(mActivity, R.drawable.connectclass_icon_biaoqing)
        imageView.isSelected = false
        imageView.isClickable = true
        iconView = imageView
    }

    /**
     * Logs a mode-specific event and runs the supplied callback before the popup is built, so the
     * callback's effects come first.
     */
    override fun onClick(view: View) {
        if (finished) {
            EventCollector.log("course_skjm_Bby")
        } else {
            EventCollector.log("course_skjm_Bgx")
        }
        mHelper()
        showRewordPop()

    }

    /**
     * Resolved on first use, which happens only in showReward's task-result branches.
     */
    private val taskDataSource by lazy { appKodein.direct.instance<TaskDataSource>() }

    /**
     * Takes its own finished argument, which shadows the outer field inside the adapter.
     */
    inner class RewordAdapter(
        val finished: Boolean,
        layoutResId: Int
    ): BaseQuickAdapter<Int, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: Int?) {
            bindReward(helper!!, item!!)
        }

        /**
         * Label index is layoutPosition plus 5 in praise mode and plus 1 otherwise, the same
         * offsets the click handler uses, e.g. praise position 2 shows Reward.values()[7].
         */
        protected fun bindReward(helper: BaseViewHolder, rewordRes: Int) {
            helper.getView<ImageView>(R.id.rewordIv).setImageResource(rewordRes)
            if (finished) {
                helper.getView<TextView>(R.id.reword_typeTv).text = Reward.values()[helper.layoutPosition + 5].text()
            } else {
                helper.getView<TextView>(R.id.reword_typeTv).text = Reward.values()[helper.layoutPosition + 1].text()
            }
        }
    }

    /**
     * A new PopupWindow and adapter are built on every click; nothing from an earlier popup is
     * reused.
     */
    private fun showRewordPop() {
        val view = View.inflate(mActivity, R.layout.popwin_reword, null)
        val popwin = PopupWindow()
        val praiseRes = intArrayOf(R.drawable.dianzan, R.drawable.fierce, R.drawable.bangbang, R.drawable.perfect, R.drawable.verygood)
        val rewardRes = intArrayOf(R.drawable.songhua, R.drawable.bixin, R.drawable.taibangle, R.drawable.xiexie)
        
        val praiseAdapter = RewordAdapter(finished, R.layout.item_reword)
        val rewordRv= view.findViewById<RecyclerView>(R.id.rewordRv)
        rewordRv.adapter = praiseAdapter
        rewordRv.layoutManager = GridLayoutManager(mActivity,3)
        if (finished) {
            praiseAdapter.setNewData(praiseRes.toList())
        } else {
            praiseAdapter.setNewData(rewardRes.toList())
        }
        // Position is the grid index, so praise taps reach Reward.values()[5..9] and thank-you
        // taps reach [1..4].
        praiseAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val playbackDataSource = appKodein.direct.instance<PlaybackDataSource>()
            // if true, tab praise, else tab reward
            if (finished){
                val resKey = Reward.values()[position + 5]
                EventCollector.log("course_skjm_Bmgby")
                when (resKey) {
                    Reward.WORD_PRAISE-> EventCollector.log("course_skjm_by_Bdz")
                    Reward.WORD_666-> EventCollector.log("course_skjm_by_Blll")
                    Reward.WORD_STUNNING-> EventCollector.log("course_skjm_by_Bbbd")
                    Reward.WORD_PERFECT-> EventCollector.log("course_skjm_by_Bperfect")
                    Reward.WORD_VERY_GOOD-> EventCollector.log("course_skjm_by_Bverygood")
                    else ->{

                    }
                }
                // Trial users skip the praiseStudent report but still send the GIF and see the
                // animation below.
                if (!(appKodein.direct.instance<UserInfoCache>().isTrialUser())) {
                    // Passes ordinal minus 4, so praise ordinals 5..9 become 1..5; e.g. position 0
                    // gives values()[5] and sends 1.
                    mActivity.compositeDisposable().a(playbackDataSource.praiseStudent(classAdapter.lessonKey, resKey.ordinal - 4).b({}, {}))
                }
                // The GIF type is built from the reward's value; the third GifInfo argument is
                // empty.
                classSession.richMedia.sendGif(GifInfo("type:${resKey.value}", resKey.text(), ""))
                // isImmediate is finished, which is true here, so showReward uses the immediate
                // message and makes no task query.
                showReward(true, finished, resKey)
                popwin.dismiss()
            } else {
                val resKey = Reward.values()[position + 1]
                EventCollector.log("course_skjm_Bmggx")
                when (resKey) {
                    Reward.SEND_FLOWER->EventCollector.log("course_skjm_Bsh")
                    Reward.FINGER_HEART->EventCollector.log("course_skjm_Bbx")
                    Reward.GREAT->EventCollector.log("course_skjm_Btbl")
                    Reward.THANK_TEACHER->EventCollector.log("course_skjm_Bxxls")
                    else->{}
                }

                // Sends the raw ordinal (1..4) and runs on every tap, including taps the limit
                // below turns into a toast.
                mActivity.compositeDisposable().a(playbackDataSource.thankTeacher(classAdapter.lessonKey, resKey.ordinal).b({}, {}))

                // With praiseCount starting at 0, taps one to ten send GIFs; the eleventh shows
                // the toast because the count is then 10.
                if (praiseCount >= 10) {
                    val toast = Toast.makeText(mActivity, "有点频繁哦，下节课再感谢吧～", Toast.LENGTH_LONG)
                    toast.show()
                    popwin.dismiss()
                } else {
                    classSession.richMedia.sendGif(GifInfo("type:${resKey.value}", resKey.text(), ""))
                    praiseCount++
                    popwin.dismiss()
                    // Here finished is false, so showReward goes to the extended message or the
                    // thank task query.
                    showReward(true, finished, resKey)
                }

            }
        }

        popwin.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popwin.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A fully transparent background together with outside-touchable lets a tap outside the
        // popup dismiss it.
        val dw = ColorDrawable(0x00000000)
        popwin.contentView = view
        popwin.isOutsideTouchable = true
        popwin.setBackgroundDrawable(dw)
        popwin.isOutsideTouchable = true
        // Clears the icon's selected state however the popup closes, including after a sticker
        // tap.
        popwin.setOnDismissListener {
            imageView.isSelected = false
        }
        val loc_int = IntArray(2)
        imageView.getLocationOnScreen(loc_int)
        val loc_int2 = IntArray(2)
        val parent = imageView.parent as View
        parent.getLocationOnScreen(loc_int2)

        // LEFT or TOP makes the coordinates absolute from the screen's top-left: x is the icon
        // parent's left edge minus 280dp, y is the icon's top. E.g. a parent at x = 1000px at 3x
        // density gives 1000 − 840 = 160.
        popwin.showAtLocation(imageView, Gravity.LEFT or Gravity.TOP, loc_int2[0] - mActivity.dpToPx(280).toInt(), loc_int[1])
        popwin.update()

        imageView.isSelected = true
    }

    /**
     * Picks a GIF for the reward, falling back to the praise GIF, then chooses the message text.
     * It shows immediately when isImmediate is true or the class is extended; otherwise it waits
     * for a task-result query.
     */
    fun showReward(givePraise: Boolean, isImmediate: Boolean, reword: Reward) {
        val res = when (reword) {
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

        val view = View.inflate(mActivity, R.layout.toast_fudao_praise, null)
        val gifView = view.findViewById<ImageView>(R.id.praiseIv)
        val praiseTv = view.findViewById<TextView>(R.id.toast_praiseTv)
        val creditLl = view.findViewById<View>(R.id.creditLl)
        val creditTv = view.findViewById<TextView>(R.id.creditTv)
        loadGif(gifView, res)
        // The credit row keeps its layout-defined visibility in this branch and in the extended
        // branch; only the task branches set it.
        if (isImmediate) {
            praiseTv.text = if (givePraise) {
                "已表扬学生"
            } else {
                "收到学生的感谢"
            }
            showPraiseView(view)

        } else if (classAdapter.isExtended) {
            praiseTv.text = if (givePraise) {
                "老师已收到你到感谢哦"
            } else {
                "老师表扬你了，继续努力哦！"
            }
            showPraiseView(view)
        } else if (givePraise) {
            taskDataSource.getThankTaskResult(classAdapter.lessonKey).subscribeData {
                if (it.isFinished) {
                    creditLl.visibility = View.VISIBLE
                    praiseTv.text = "已发出感谢"
                    creditTv.text = it.rewardNum.toString()
                } else {
                    creditLl.visibility = View.GONE
                    praiseTv.text = "老师已收到你到感谢哦！"
                }
                loadGif(gifView, res)
                showPraiseView(view)
            }.addTo(compositeDisposable)
        } else {
            // Mirrors the thank branch using the praise task result; the reward count appears only
            // when the task is finished.
            taskDataSource.getPraiseTaskResult(classAdapter.lessonKey).subscribeData {
                if (it.isFinished) {
                    creditLl.visibility = View.VISIBLE
                    praiseTv.text = "老师表扬了你"
                    creditTv.text = it.rewardNum.toString()
                } else {
                    creditLl.visibility = View.GONE
                    praiseTv.text = "老师表扬你了，继续努力哦！"
                }
                loadGif(gifView, res)
                showPraiseView(view)
            }.addTo(compositeDisposable)
        }
    }

    /**
     * The dialog closes on a tap on its content or after 2000 ms, whichever comes first.
     */
    private fun showPraiseView(view: View) {
        val dialog = AlertDialog.Builder(mActivity)
                .setView(view)
                .show()
        view.setOnClickListener {
            dialog.dismissSafely()
        }
        // Set after show(), once the dialog's window exists, so only the inflated view is visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.postDelayed({
            dialog.dismissSafely()
        }, 2000)
    }

    /**
     * Uses the same resource for the main image and the second option passed to the Glide request.
     */
    private fun loadGif(view: ImageView, @DrawableRes res: Int) {
        GlideApp.a(mActivity).q().a(res).c(res).a(DiskCacheStrategy.d).a(view)
    }


}
