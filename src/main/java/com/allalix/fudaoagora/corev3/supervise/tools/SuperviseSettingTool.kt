/*
 * Provides the supervision classroom's settings button and the two popups it opens. The icon is a
 * FrameLayout built in init, with overlays for a mute marker and an optional red report dot. The
 * first onClick lazily builds SettingPopupWindow, whose rows mute the mic, toggle page trails and
 * video, upload logs with a feedback dialog, exit, or open the mask popup. The mask popup stores
 * the colour and opacity in YxSP and reports each change through onValueChange. The report-dot
 * flag is persisted separately and turns false the first time the upload row is used.
 */
package com.allalix.fudaoagora.corev3.supervise.tools

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.appcompat.widget.AppCompatCheckBox
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.aifudaolib.R
import com.allalix.fudao.palette.v3.view.ContentView
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.corev3.fudao.ClassFeedbackDialog
import com.allalix.fudaoagora.corev3.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev3.supervise.SuperviseActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxsp.YxSP

import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The constructor callbacks are the only way mask and video changes leave this class.
 * onValueChange receives the raw progress (0–100) and an RGB colour without alpha.
 */
class SuperviseSettingTool(
    private val fudaoActivity: SuperviseActivity,
    private val classSession: ClassSession,
    private val exitFudaoTool: SuperviseExitFudaoTool,
    private val onValueChange: (progress: Int, color: Int) -> Unit,
    private val onVideoChecked: (Boolean) -> Unit
) :
    BaseTool(fudaoActivity) {
    private val sp = appKodein().direct.instance<YxSP>()
    private lateinit var reportPointImg: ImageView
    /**
     * Defaults to true when the key was never written, so a fresh install shows the red dot until
     * the first log upload.
     */
    private var reportPointEnabled = sp.getBoolean(PROGRESS_REPORT_KEY, true)
    /**
     * Held as a Lazy so the popup, and its listeners that touch reportPointImg, are built only
     * after init has assigned that field.
     */
    private val settingPopupWindowLazy = lazy {
        SettingPopupWindow()
    }
    private val feedbackReportHelperLazy = lazy {
        ClassFeedbackDialog.newInstance(fudaoActivity.classSession.roomInfo.getSessionId())
    }
    private var rootView: View? = null

    /**
     * Stays -1 when init added no red dot, which tells the upload handler there is nothing to
     * remove.
     */
    private var reportPointViewId = -1
    /**
     * Backed by rootView, which init fills with the FrameLayout icon. showSettingPopup later
     * dereferences it with !!.
     */
    override var iconView: View?
        get() = rootView
        set(view) {
            rootView = view
        }

    override val height: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT
    override fun getWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Used only for non-broadcasters. Confirming calls leaveFudao, and the negative button does
     * nothing beyond closing the dialog.
     */
    private fun showLeaveDialog() {
        afdDialog1a(fudaoActivity) {
            setDialogTitle("提示")
            setContent("确定退出监课？")
            positiveButton("确定", true) {
                fudaoActivity.leaveFudao()
            }
            negativeButton("取消") {

            }
        }.show()
    }

    @SuppressLint("InflateParams")
    inner class SettingPopupWindow : PopupWindow() {
        /**
         * Corner radius handed to ContentView when the inflated layout is wrapped in
         * setContentView.
         */
        private val radius = 24
        private lateinit var cv: ContentView
        private var videoEnableBox: AppCompatCheckBox? = null

        /**
         * Assigning contentView here runs the overridden setContentView, so cv is initialised
         * before any showAtLocation can call updateLocation.
         */
        init {
            contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_fd_setting_agora, null)
                .apply layout@{
                    findViewById<AppCompatCheckBox>(R.id.micEnableBtn)
                        .apply {
                            // The popup is built only once, so the mic box starts unchecked only
                            // on first use. After that it keeps whatever state it was left in.
                            isChecked = false
                            //声音
                            setOnCheckedChangeListener { _, checked ->
                                classSession
                                    .audioRtc
                                    .muteLocalAudio(checked)
                                FudaoRTLog.instance.logClickMuteAudio(classSession.roomInfo.getSessionId().toString(), checked)
                                // Checked means muted, and the icon's mute overlay is shown only
                                // while the mic is muted.
                                if (checked) {
                                    reportPointImg.visibility = View.VISIBLE
                                } else {
                                    reportPointImg.visibility = View.INVISIBLE
                                }
                            }
                        }

                    findViewById<ConstraintLayout>(R.id.micEnableEnd).apply {
                        visibility = View.VISIBLE
                    }

                    findViewById<AppCompatCheckBox>(R.id.dividerVisible).apply {
                        // The box is the inverse of drawPageTrail: checked means trails are off.
                        // The listener keeps the same inversion.
                        isChecked = classSession
                            .whiteboard
                            .drawPageTrail
                            .not()
                        setOnCheckedChangeListener { _, checked ->
                            classSession
                                .whiteboard
                                .drawPageTrail = checked.not()
                        }
                    }

                    findViewById<ConstraintLayout>(R.id.screenMaskEnd).apply {
                        // Opens the mask popup before closing this one. Both popups are anchored
                        // independently.
                        setOnClick {
                            showSettingPopup()
                            dismiss()
                        }
                    }

                    findViewById<ImageView>(R.id.reportPointImg)
                        .apply {
                            visibility = if (reportPointEnabled) {
                                View.VISIBLE
                            } else {
                                View.INVISIBLE
                            }
                        }

                    findViewById<ConstraintLayout>(R.id.uploadCl)
                        .apply {
                            setOnClick {
                                // Runs only the first time. It persists false, removes the red dot
                                // from the icon by its generated id, and hides the popup's own
                                // report image.
                                if (reportPointEnabled) {
                                    reportPointEnabled = false
                                    sp.putBoolean(PROGRESS_REPORT_KEY, false)
                                    if (reportPointViewId != -1) {
                                        (rootView as? ViewGroup)?.let {
                                            val child = it.findViewById<View>(reportPointViewId)
                                            it.removeView(child)
                                        }
                                    }
                                    this@layout.findViewById<ImageView>(R.id.reportPointImg)
                                        .apply {
                                            visibility = View.INVISIBLE
                                        }
                                }
                                // The feedback dialog is lazy, so the same instance is shown on
                                // every click.
                                val dialog = feedbackReportHelper
                                dialog.show(fudaoActivity.supportFragmentManager)
                                upload()
                                dismiss()
                            }
                        }
                    findViewById<TextView>(R.id.exit)
                        .apply {
                            setOnClick {
                                // Broadcasters go through the shared exit tool. Everyone else gets
                                // the local confirmation dialog.
                                if (fudaoActivity.isBroadcaster()) {
                                    exitFudaoTool.onClick(it)
                                } else {
                                    showLeaveDialog()
                                }
                                dismiss()
                            }
                        }

                    findViewById<AppCompatCheckBox>(R.id.videoEnableBtn)
                        .apply {
                            setOnCheckedChangeListener { buttonView, isChecked ->
                                onVideoChecked(isChecked)
                            }
                            // Kept so setVideoChecked can drive the box from outside. That change
                            // also fires the listener and so onVideoChecked.
                            videoEnableBox = this
                        }
                }

            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }

        /**
         * After the upload callback, log backup is switched off 300 ms later, posted on the first
         * child of the activity's content view. If that child is missing, the callback does
         * nothing.
         */
        private fun upload() {
            UploadAgoraLogUtil.uploadAppLog(fudaoActivity, fudaoActivity.classSession.roomInfo.getSessionId().toString(), fudaoActivity.disposables) {
                (fudaoActivity.findViewById<View>(android.R.id.content) as? ViewGroup)
                    ?.getChildAt(0)
                    ?.postDelayed(
                        {
                            FudaoRTLog.instance.setBackupEnabled(false)
                        }, 300
                    )
            }
        }

        /**
         * A null view is ignored. Otherwise the view is wrapped in a ContentView with the popup's
         * radius, and the transparent background lets the rounded corners show.
         */
        override fun setContentView(contentView: View?) {
            if (contentView != null) {
                cv = ContentView(contentView, radius)
                super.setContentView(cv)
                setBackgroundDrawable(ColorDrawable(0x00000000))
            }
        }

        /**
         * After showing, the anchor's screen position and size are passed to the ContentView. This
         * is why cv must already exist.
         */
        override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
            super.showAtLocation(parent, gravity, x, y)
            updateLocation(parent)
        }

        fun getVideoEnableBox(): AppCompatCheckBox? {
            return videoEnableBox
        }

        fun setVideoChecked(checked: Boolean) {
            videoEnableBox?.isChecked = checked
        }

        fun setVideoEnableBox(videoEnableBox: AppCompatCheckBox?) {
            this.videoEnableBox = videoEnableBox
        }

        /**
         * getLocationOnScreen fills index 0 with x and index 1 with y. Both are sent as floats
         * together with the anchor's width and height.
         */
        private fun updateLocation(view: View?) {
            view?.let {
                val location = IntArray(2)
                it.getLocationOnScreen(location)
                cv.updateTouchBounds(
                    location[0].toFloat(), location[1].toFloat(),
                    it.width, it.height
                )
            }
        }

        /**
         * Hiding uses GONE, so the divider, mic, video and mask rows collapse and only the upload
         * and exit rows remain in the popup.
         */
        fun setControlsVisible(isVisible: Boolean) {
            if (isVisible) {
                contentView.findViewById<ConstraintLayout>(R.id.dividerVisibleEnd)?.visibility =
                    View.VISIBLE
                contentView.findViewById<ConstraintLayout>(R.id.micEnableEnd)?.visibility =
                    View.VISIBLE
                contentView.findViewById<ConstraintLayout>(R.id.videoEnableLayout)?.visibility =
                    View.VISIBLE
                contentView.findViewById<ConstraintLayout>(R.id.screenMaskEnd)?.visibility =
                    View.VISIBLE
            } else {
                contentView.findViewById<ConstraintLayout>(R.id.dividerVisibleEnd)?.visibility =
                    View.GONE
                contentView.findViewById<ConstraintLayout>(R.id.micEnableEnd)?.visibility =
                    View.GONE
                contentView.findViewById<ConstraintLayout>(R.id.videoEnableLayout)?.visibility =
                    View.GONE
                contentView.findViewById<ConstraintLayout>(R.id.screenMaskEnd)?.visibility =
                    View.GONE
            }
        }
    }

    /**
     * Toggles the settings popup. It is placed from the window's bottom-start corner with x equal
     * to the icon's right edge, for example an icon at x=20 with width 48 gives x=68.
     */
    override fun onClick(view: View) {
        settingPopupWindow.apply {
            if (isShowing) {
                dismiss()
            } else {
                val array = IntArray(2)
                view.getLocationInWindow(array)
                showAtLocation(view, Gravity.BOTTOM or Gravity.START, view.width + array[0], 0)
            }
        }
    }

    /**
     * Used when the mask popup reads the stored progress. getMaskColor and the startup call in
     * init fall back to 0 instead.
     */
    private val defaultProgress = 50

    // 遮罩颜色单选按钮组
    private var maskColorRadioGroup: RadioGroup? = null


    // 遮罩颜色选项id
    private val maskColorIds = intArrayOf(
        R.id.white_color,
        R.id.cream_yellow,
        R.id.bean_green)


    // 当前遮罩颜色
    private var checkedColorIndex = -1

    private val infoSp = appKodein().direct.instance<YxSP>()
    // 遮罩进度存储key
    private val progressKey = "InfoTool.progress"
    // 遮罩颜色存储key
    private val colorKey = "InfoTool.color"
    // 遮罩颜色
    private val colors = intArrayOf(0xFFFFFF, 0xD7BA7C, 0x76B47A)

    private var popupWindow: PopupWindow? = null

    private var seekBar: SeekBar? = null

    /**
     * Combines the stored opacity with the stored colour as ARGB. For example, progress 50 with
     * 0xD7BA7C gives alpha (0.5*255).toInt()=127=0x7F, so the result is 0x7FD7BA7C.
     */
    fun getMaskColor(): Int {
        val color = infoSp.getInt(colorKey, colors[0])
        return if (color == 0xFFFFFF) {
            0x00000000
        } else {
            val percent: Float = infoSp.getInt(progressKey, 0) / 100.0f
            (percent * 255).toInt() shl 24 or color
        }
    }

    /**
     * Calling this creates the settings popup if it has not been built yet.
     */
    fun setControlsVisible(isVisible: Boolean) {
        settingPopupWindow.setControlsVisible(isVisible)
    }

    /**
     * The view and listeners are built only on the first call. Every call then re-syncs the radio
     * group and seek bar from storage and toggles visibility.
     */
    private fun showSettingPopup() {
        if (popupWindow == null) {
            var view = LayoutInflater.from(activity).inflate(R.layout.layout_seek_tool, null)
            view.findViewById<RadioGroup>(R.id.mask_color_radio_group).apply {
                setOnCheckedChangeListener { group, checkedId ->
                    val index = maskColorIds.indexOf(checkedId)
                    val newColor = colors[index]
                    // Matches getMaskColor, which ignores opacity for white.
                    seekBar?.isEnabled = newColor != colors[0]
                    infoSp.putInt(colorKey, newColor)
                    // Writes the progress back so that the default of 50 becomes persisted once a
                    // colour is chosen.
                    infoSp.putInt(progressKey, infoSp.getInt(progressKey, defaultProgress))
                    onValueChange(infoSp.getInt(progressKey, defaultProgress), newColor)
                }
                maskColorRadioGroup = this
            }
            seekBar = view.findViewById(R.id.seekbar)
            popupWindow = PopupWindow()
            popupWindow?.apply {
                contentView = view
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                isOutsideTouchable = true
                setBackgroundDrawable(ColorDrawable(0x00000000))
            }
        }
        // check() fires the radio listener only when the id changes. On first open this persists
        // the stored colour and progress and reports them.
        maskColorRadioGroup?.check(maskColorIds[colors.indexOf(infoSp.getInt(colorKey, colors[0]))])
        seekBar?.progress = infoSp.getInt(progressKey, defaultProgress)
        // The listener is replaced on every open. onValueChange gets the new progress directly,
        // before it is stored, so anything reading storage inside the callback still sees the old
        // value.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                onValueChange(progress, infoSp.getInt(colorKey, colors[0]))
                infoSp.putInt(progressKey, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        popupWindow?.apply {
            if (isShowing) {
                dismiss()
            } else {
                // Centred over the icon view, independent of where the settings popup was placed.
                showAtLocation(iconView!!, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * Delegates to the same Lazy created above, so settingPopupWindow and showing the popup share
     * one instance.
     */
    val settingPopupWindow by settingPopupWindowLazy
    private val feedbackReportHelper by feedbackReportHelperLazy
    fun getClassSession(): ClassSession = classSession
    fun getExitFudaoTool(): SuperviseExitFudaoTool = exitFudaoTool
    /**
     * These getters expose the constructor arguments unchanged.
     */
    fun getOnValueChange(): (Int, Int) -> Unit = onValueChange
    fun getOnVideoChecked(): (Boolean) -> Unit = onVideoChecked

    companion object {
        /**
         * Stores the report-dot flag through sp. The mask values use progressKey and colorKey
         * through infoSp instead.
         */
        private const val PROGRESS_REPORT_KEY = "FD_CLASS_REPORT_POINT_KEY"
    }

    /**
     * This block must stay after the infoSp, colorKey, colors and delegate declarations. Property
     * initialisers run in textual order, and the final onValueChange call reads those fields.
     */
    init {
        rootView = FrameLayout(fudaoActivity).apply {
            // Created hidden and shown only while the mic box is checked. It is layered above the
            // settings icon at bottom-right.
            reportPointImg = createIconView(fudaoActivity, R.drawable.connectclass_icon_jinyin).apply {
                visibility = View.INVISIBLE
            }
            addView(
                createIconView(fudaoActivity, R.drawable.connectclass_icon_sz),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            addView(reportPointImg,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.BOTTOM or Gravity.RIGHT
                })
            // The 5dp red dot is added only while the flag is true. Its generated id lets the
            // upload handler find and remove it later.
            if (reportPointEnabled) {
                addView(
                    createIconView(activity, R.drawable.shape_dot_r01)
                        .apply {
                            reportPointViewId = ViewCompat.generateViewId()
                            id = reportPointViewId
                        },
                    FrameLayout.LayoutParams(fudaoActivity.dip(5), fudaoActivity.dip(5)).apply {
                        topMargin = fudaoActivity.dip(7)
                        rightMargin = fudaoActivity.dip(3)
                        gravity = Gravity.TOP or Gravity.RIGHT
                    }
                )
            }
        }
        // 初始化时应用已保存的遮罩设置
        onValueChange(infoSp.getInt(progressKey, 0), infoSp.getInt(colorKey, colors[0]))
    }
}
