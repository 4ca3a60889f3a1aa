/*
 * Shows a reward picker popup beside a toolbar icon and handles the pick. In live mode a pick
 * praises a student; otherwise it thanks the teacher, up to a per-instance limit. Each pick is
 * logged through EventCollector, sent through PlaybackDataSource, added as a GIF to the session's
 * rich media, and then shown by showReward. showReward is public and also has branches for rewards
 * received. Student branches wait for a TaskDataSource result before showing credit, and their
 * subscriptions go into the injected CompositeDisposable.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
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
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.GifInfo
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.hfs.fudao.datasource.subscribeSafely
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import com.allalix.hfs.fudao.extensions.resource.dp2px
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.utils.GlideApp

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import com.allalix.yxdnaui.clear

import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * A toolbar tool whose mode (praise or thanks) is fixed by the ClassAdapter at construction;
 * mHelper runs on every click before the popup opens.
 */
class PraiseTool(
 val mActivity: BaseActivity,
 private val classAdapter: ClassAdapter,
 private val classSession: ClassSession,
 private val compositeDisposable: CompositeDisposable,
 private val mHelper: () -> Unit
 ) : BaseTool(mActivity) {
    /**
     * The icon's selected state follows the popup: it is set true after showing, and the dismiss
     * listener resets it.
     */
    override var view: View? = createImageView(mActivity, R.drawable.connectclass_icon_biaoqing).apply {
        isSelected = false
        isClickable = true
    }
    /**
     * Read once, so a later change in the adapter's live state does not switch the popup's reward
     * set.
     */
    private val isLive: Boolean = classAdapter.isLive()
    /**
     * Counts thanks GIFs appended by this instance; nothing here resets it, so the limit lasts for
     * the tool's lifetime.
     */
    private var praiseCount = 0
    /**
     * Resolved from the DI container on first use, which happens only on the student branches of
     * showReward.
     */
    private val taskDataSource: TaskDataSource by lazy { fudaoKodein().direct.instance<TaskDataSource>() }

    // the tool view is always the ImageView created in the constructor
    private val iconView: ImageView
        get() = view as ImageView

    /**
     * Every click builds a new popup and a new adapter after logging a mode-specific event.
     */
    override fun onClick(view: View) {
        if(isLive){
            EventCollector.onEvent("course_skjm_Bby") // 百宝盒表情
        }else{
            EventCollector.onEvent("course_skjm_Bgx") // 百宝盒感谢
        }
        mHelper()
        showRewordPop()
    }

    /**
     * Builds the popup, fills a three-column grid with the current mode's icons and wires the item
     * clicks. The click listener closes over this local popupWindow so it can dismiss it.
     */
    private fun showRewordPop() {
        val view = View.inflate(mActivity, R.layout.popwin_reword, null)
        val popupWindow = PopupWindow()
        // The icon order must match the Reward ordinals reached by the offsets below (5 in live
        // mode, 1 otherwise), or labels and sent values will not match the pictures.
        val liveRewordArray = intArrayOf(R.drawable.dianzan, R.drawable.fierce, R.drawable.bangbang, R.drawable.perfect, R.drawable.verygood)
        val normalRewordArray = intArrayOf(R.drawable.songhua, R.drawable.bixin, R.drawable.taibangle, R.drawable.xiexie)
        val rewordAdapter = RewordAdapter(isLive, R.layout.item_reword)
        view.findViewById<RecyclerView>(R.id.rewordRv).apply {
            adapter = rewordAdapter
            // With 3 columns, the five live icons fill one row plus two cells; the four thanks
            // icons fill one row plus one cell.
            layoutManager = GridLayoutManager(mActivity, 3)
        }
        if (isLive) {
            rewordAdapter.setNewData(liveRewordArray.toList())
        } else {
            rewordAdapter.setNewData(normalRewordArray.toList())
        }
        rewordAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val playbackDataSource = fudaoKodein().direct.instance<PlaybackDataSource>()
            // Maps position to a Reward by a fixed offset. In live mode position 0 gives ordinal 5
            // and position 4 gives ordinal 9; otherwise position 0 gives ordinal 1 and position 3
            // gives ordinal 4.
            val reword = Reward.values()[if (isLive) position + 5 else position + 1]
            if (isLive) {
                EventCollector.onEvent("course_skjm_Bmgby") //面光百宝盒表扬

                // Used as a statement, so a Reward not listed here logs only the general event
                // above.
                when (reword) {
                    Reward.WORD_PRAISE -> EventCollector.onEvent("course_skjm_by_Bdz") // 点赞
                    Reward.WORD_666 -> EventCollector.onEvent("course_skjm_by_Blll") // 666
                    Reward.WORD_STUNNING -> EventCollector.onEvent("course_skjm_by_Bbbd")
                    Reward.WORD_VERY_GOOD -> EventCollector.onEvent("course_skjm_by_Bverygood") // verygood
                    Reward.WORD_PERFECT -> EventCollector.onEvent("course_skjm_by_Bperfect") // perfect
                }
                // Guests skip the server call but still get the GIF and the reward dialog.
                if (!fudaoKodein().direct.instance<UserInfoCache>().isGuest()) {
                    // The value sent is shifted by 4, so ordinal 5 is sent as 1 and ordinal 9 as
                    // 5; both success and error callbacks are empty.
                    mActivity.compositeDisposable().add(playbackDataSource.praiseStudent(classAdapter.getLessonToken(),
                            reword.ordinal - 4).subscribe({}, {}))
                }
                // The GIF key is built from the reward's value, and its text is used as the
                // caption.
                classSession.getRichMedia().appendGif(GifInfo("type:${reword.value}", reword.text(), ""))
                showReward(true, isLive, reword)
                popupWindow.dismiss()
            } else {
                EventCollector.onEvent("course_skjm_Bmggx") //面光百宝盒感谢
                when (reword) {
                    Reward.SEND_FLOWER -> EventCollector.onEvent("course_skjm_Bsh") // 送花
                    Reward.THANK_TEACHER -> EventCollector.onEvent("course_skjm_Bxxls") // 谢谢老师
                    Reward.FINGER_HEART -> EventCollector.onEvent("course_skjm_Bbx") // 比心
                    Reward.GREAT -> EventCollector.onEvent("course_skjm_Btbl") // 太棒了
                }
                // Sends the ordinal unchanged (1 to 4 for the thanks set); this request is issued
                // before the count check below.
                mActivity.compositeDisposable().add(playbackDataSource.thankTeacher(classAdapter.getLessonToken(), reword.ordinal).subscribe({}, {}))

                // While praiseCount is 0 to 9, the GIF is appended and the count rises. The
                // eleventh pick and later ones show a toast and only close the popup.
                if (praiseCount < 10) {
                    classSession.getRichMedia().appendGif(GifInfo("type:${reword.value}", reword.text(), ""))
                    praiseCount++
                    popupWindow.dismiss()
                    showReward(true, isLive, reword)
                } else {
                    val toast = Toast.makeText(mActivity, "有点频繁哦，下节课再感谢吧～", Toast.LENGTH_LONG)
                    toast.show()
                    popupWindow.dismiss()
                }
            }
        })
        // Sets wrap-content size, outside-touch dismissal and a transparent background, so only
        // the inflated layout is visible.
        popupWindow.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            val dw = ColorDrawable(0)
            contentView = view
            isOutsideTouchable = true
            setBackgroundDrawable(dw)
            isOutsideTouchable = true
            // Restores the icon's unselected state however the popup closes, whether by an item
            // pick or an outside touch.
            setOnDismissListener(PopupWindow.OnDismissListener {
                iconView.isSelected = false
            })
        }
        // x comes from the icon's parent: its screen left minus 280 dp, which opens the popup to
        // the left. y is the icon's own screen top. For example, with the parent at 1000 px and
        // density 2, x is 440.
        val location = IntArray(2)
        iconView.getLocationOnScreen(location)
        val location2 = IntArray(2)
        ((iconView.parent as View)).getLocationOnScreen(location2)
        popupWindow.showAtLocation(iconView, Gravity.LEFT or Gravity.TOP,
                location2[0] - mActivity.dp2px(280).toInt()
                , location[1])
        popupWindow.update()
        iconView.isSelected = true
    }


    /**
     * 发送/收到表扬或者鼓励小礼物时，显示表现形式
     * @param isSendCotent true的时候表示发送的内容，false的时候显示的收到的内容。
     * @param isLive true的时候显示的是面光的表扬，false的时候显示的收到或发送的鼓励
     */
    @SuppressLint("SetTextI18n")
    fun showReward(isSendCotent: Boolean, isLive: Boolean, reword: Reward) {
        // Maps each Reward to its animated drawable; any other value falls back to the praise GIF.
        val gifIcon = when (reword) {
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
        // Each call inflates its own view and dialog, so overlapping calls show separate dialogs.
        val view = View.inflate(mActivity, R.layout.toast_fudao_praise, null)
        val praiseIv = view.findViewById<ImageView>(R.id.praiseIv)
        val praiseTv = view.findViewById<TextView>(R.id.toast_praiseTv)
        val credit_ll = view.findViewById<View>(R.id.creditLl)
        val class_credit = view.findViewById<TextView>(R.id.creditTv)
        // Loaded before branching so the immediate branches show the GIF; the student branches
        // load it again inside their callbacks.
        loadGif(praiseIv, gifIcon)
        // 面光--收到或发送
        if (isLive) {
            praiseTv.text = if (isSendCotent) "已表扬学生" else "收到学生的感谢"
            showPraiseView(view)
            return
        } else {
            //大一老师收到了或者发送的给老师的表扬
            if (classAdapter.isTeacher()) {
                praiseTv.text = if (isSendCotent) "老师已收到你到感谢哦"
                else "老师表扬你了，继续努力哦！"
                showPraiseView(view)
            } else {
                //大一学生发送的给老师的表扬
                if (isSendCotent) {
                    //发送的----是否要加积分
                    taskDataSource.getThanksTaskResult(classAdapter.getLessonToken())
                            .subscribeSafely { result ->
                                if (result.isFinished) {
                                    // The credit row appears only when the task is finished, and
                                    // shows the rewardNum returned.
                                    credit_ll.visibility = View.VISIBLE
                                    praiseTv.text = "已发出感谢"
                                    class_credit.text = result.rewardNum.toString()
                                } else {
                                    credit_ll.visibility = View.GONE
                                    praiseTv.text = "老师已收到你到感谢哦！"
                                }
                                // On this branch the dialog appears only when the task result
                                // callback runs, not at call time.
                                loadGif(praiseIv, gifIcon)
                                showPraiseView(view)
                            }.addTo(compositeDisposable)
                } else {
                    //学生收到老师的表扬---积分与否
                    taskDataSource.getPraiseTaskResult(classAdapter.getLessonToken())
                            .subscribeSafely { result ->
                                if (result.isFinished) {
                                    // Same pattern as the thanks branch, but it uses the praise
                                    // task result for a reward the student received.
                                    credit_ll.visibility = View.VISIBLE
                                    praiseTv.text = "老师表扬了你"
                                    class_credit.text = result.rewardNum.toString()
                                } else {
                                    credit_ll.visibility = View.GONE
                                    praiseTv.text = "老师表扬你了，继续努力哦！"
                                }
                                loadGif(praiseIv, gifIcon)
                                showPraiseView(view)

                            }.addTo(compositeDisposable)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun showPraiseView(praiseView: View) {
        // The dialog shows at once. A tap on the content, or a timer 2000 ms later, calls clear on
        // it, so clear can run twice for one dialog.
        val praiseDialog = AlertDialog.Builder(mActivity).setView(praiseView).show()
            praiseView.setOnClickListener {
                praiseDialog.clear()
            }
            // A transparent window background leaves only the custom layout visible.
            praiseDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            praiseView.postDelayed({ praiseDialog.clear() }, 2000)
    }

    /**
     * Loads the drawable resource into the view through the app's Glide builder, passing the same
     * resource id to two of its calls.
     */
    private fun loadGif(iv: ImageView, ico: Int) {
        GlideApp.with(mActivity).q().a(ico)
                .c(ico)
                .diskCacheStrategy(DiskCacheStrategy.d).into(iv)
    }


    // 百宝盒鼓励的recyclerview Adapter
    inner class RewordAdapter(val isLiveMode: Boolean, layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {
        /**
         * Items are drawable resource ids stored as Any and cast back to Int.
         */
        override fun convert(helper: BaseViewHolder, item: Any) {
            convertIcon(helper, item as Int)
        }

        /**
         * The label uses the same offsets as the click handler (5 in live mode, 1 otherwise), so
         * each cell's text matches the Reward sent when it is tapped.
         */
        protected fun convertIcon(helper: BaseViewHolder, item: Int) {
            (helper.getView<View>(R.id.rewordIv) as ImageView).setImageResource(item)
            if (isLiveMode) {
                (helper.getView<View>(R.id.reword_typeTv) as TextView).text = Reward.values()[helper.layoutPosition + 5].text()
            } else {
                (helper.getView<View>(R.id.reword_typeTv) as TextView).text = Reward.values()[helper.layoutPosition + 1].text()
            }
        }

    }
}
