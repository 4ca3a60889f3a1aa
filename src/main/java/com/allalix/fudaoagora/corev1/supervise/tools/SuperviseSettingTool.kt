/*
 * Builds the settings button for a supervised class toolbar and the popups it opens. The init
 * block draws the icon as a FrameLayout. The layout holds a gear image, a corner image that is
 * shown while the microphone checkbox is on, and, until the user opens the upload entry once, a
 * red dot. Clicking the icon toggles SettingPopupWindow, which drives mic, divider, video,
 * feedback/log upload and exit through the injected ClassSession, SuperviseActivity and callbacks.
 * Its screen mask row opens a second popup whose colour and opacity are stored in YxSP and sent
 * through onValueChange; maskColor combines them into one ARGB value.
 */
package com.allalix.fudaoagora.corev1.supervise.tools

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatCheckBox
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
import com.allalix.fudao.palette.v1.view.ContentView
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.corev1.fudao.ClassFeedbackDialog
import com.allalix.fudaoagora.corev1.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev1.supervise.SuperviseActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseSettingTool(
        private val fudaoActivity: SuperviseActivity,
        val classSession: ClassSession,
        val exitFudaoTool: SuperviseExitFudaoTool,
        val onValueChange: (Int, Int) -> Unit,
        val onVideoChecked: (Boolean) -> Unit) : BaseTool(fudaoActivity) {

    private val settingStore = appKodein().direct.instance<YxSP>()

    /**
     * Persisted flag for the red dot: it defaults to true and is written false the first time the
     * upload row is clicked, so the dot never returns in later sessions.
     */
    private var reportPointEnabled = settingStore.get(reportPointKeyName, true)
    /**
     * Holds -1 when no dot was added; otherwise it holds the generated id used later to find and
     * remove the dot from the icon layout.
     */
    private var reportPointViewId = -1

    private var reportPointImage: ImageView

    /**
     * Starts as the FrameLayout built below, but setView3 can replace it; dot removal and the mask
     * popup anchor both use whatever it holds then.
     */
    private var containerView: View?

    init {
        val layout = FrameLayout(fudaoActivity)
        reportPointImage = createImageView(
                fudaoActivity,
                R.drawable.connectclass_icon_jinyin
        ).apply {
            visibility = View.INVISIBLE
        }
        layout.addView(createImageView(fudaoActivity, R.drawable.connectclass_icon_sz), FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ))
        // Anchored bottom-right and kept INVISIBLE until the mic checkbox in the settings popup
        // turns on.
        FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
        }.let {
            layout.addView(reportPointImage, it)
        }
        if (reportPointEnabled) {
            // A 5dp dot placed 7dp from the top and 3dp from the right, over the gear icon's
            // corner.
            val params = FrameLayout.LayoutParams(fudaoActivity.dip(5), fudaoActivity.dip(5)).apply {
                topMargin = fudaoActivity.dip(7)
                rightMargin = fudaoActivity.dip(3)
                gravity = Gravity.TOP or Gravity.RIGHT
            }
            val redPoint = createImageView(activity, R.drawable.shape_dot_r01).apply {
                reportPointViewId = ViewCompat.generateViewId()
                id = reportPointViewId
            }
            layout.addView(redPoint, params)
        }
        containerView = layout
    }

    val settingPopupWindow by lazy {
        SettingPopupWindow()
    }

    /**
     * Lazy, so one feedback dialog instance is created for the room and reused on every upload
     * click.
     */
    private val feedbackReportHelper by lazy {
        ClassFeedbackDialog.newInstance(fudaoActivity.classSession.roomInfo.id())
    }

    private val defaultProgress = 50
    /**
     * Radio button ids, index-aligned with colorValues: position i of one array matches position i
     * of the other.
     */
    private val maskColors = intArrayOf(R.id.white_color, R.id.cream_yellow, R.id.bean_green)

    private var selectedColorIndex = -1
    private val preferences = appKodein().direct.instance<YxSP>()
    private val progressKey = "InfoTool.progress"
    private val colorKey = "InfoTool.color"

    /**
     * Plain RGB without alpha; the first entry, white, means "no mask" in maskColor and disables
     * the seek bar.
     */
    private val colorValues = intArrayOf(0xFFFFFF, 0xD7BA7C, 0x76B47A)

    private var seekBar: SeekBar? = null
    private var popupWindow: PopupWindow? = null
    private var radioGroup: RadioGroup? = null

    /**
     * This must stay below the preferences and colorValues declarations, because init blocks and
     * initializers run in source order. It pushes the stored state out at construction, falling
     * back to progress 0 and white, which is unlike the default of 50 used by the mask popup.
     */
    init {
        //获取颜色和透明度
        onValueChange(preferences.get(progressKey, 0), preferences.get(colorKey, colorValues[0]))
    }

    override fun getIconWidth() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getIconHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun setView3(view: View?) {
        containerView = view
    }

    override fun getView(): View? {
        return containerView
    }

    /**
     * Toggles the popup. The x value is the icon's left edge plus its width, so with START|BOTTOM
     * gravity and y 0 the window opens just right of the icon, at the bottom of the window.
     */
    override fun onClick(view: View) {
        val settingPopupWindow = settingPopupWindow
        if (settingPopupWindow.isShowing) {
            settingPopupWindow.dismiss()
        } else {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            settingPopupWindow.showAtLocation(view, Gravity.START.or(Gravity.BOTTOM), location[0] + view.width, 0)
        }
    }

    @SuppressLint("InflateParams")
    inner class SettingPopupWindow : PopupWindow() {
        fun setVideoChecked(checked: Boolean) {
            videoCheckBox?.isChecked = checked
        }

        var videoCheckBox: AppCompatCheckBox? = null

        /**
         * After the normal show, passes the anchor's on-screen position and size to the
         * ContentView wrapper.
         */
        override fun showAtLocation(
                parent: View,
                gravity: Int,
                x: Int,
                y: Int
        ) {
            super.showAtLocation(parent, gravity, x, y)
            updateContentPosition(parent)
        }

        /**
         * Each real content view is wrapped in a ContentView with rounded corners and given a
         * transparent background. A null argument is ignored, leaving cv and the current content
         * unchanged.
         */
        override fun setContentView(contentView: View?) {
            if (contentView != null) {
                cv = ContentView(contentView, cornerRadius)
                super.setContentView(cv)
                setBackgroundDrawable(ColorDrawable(0))
            }
        }

        private lateinit var cv: ContentView
        /**
         * Declared above the init block so that it already holds 24 when the assignment to
         * contentView in init reaches setContentView.
         */
        private val cornerRadius = 24

        private fun updateContentPosition(anchor: View?) {
            if (anchor != null) {
                val loc = IntArray(2)
                anchor.getLocationOnScreen(loc)
                cv.setBounds(
                        loc[0],
                        loc[1],
                        anchor.width,
                        anchor.height
                )
            }
        }

        init {
            val view = LayoutInflater.from(activity).inflate(R.layout.layout_fd_setting_agora, null)
            //开关麦
            view.findViewById<AppCompatCheckBox>(R.id.micEnableBtn).apply {
                // Set before the listener is attached, so creating the popup never calls
                // setMicState or the log.
                isChecked = false
                setOnCheckedChangeListener { _, isChecked ->
                    classSession.audioRtc.setMicState(isChecked)
                    FudaoRTLog.logMicState(classSession.roomInfo.id().toString(), isChecked)
                    if (isChecked) {
                        reportPointImage.visibility = View.VISIBLE
                    } else {
                        reportPointImage.visibility = View.INVISIBLE
                    }
                }
            }
            view.findViewById<ConstraintLayout>(R.id.micEnableEnd).apply {
                visibility = View.VISIBLE
            }

            //分割线显示
            view.findViewById<AppCompatCheckBox>(R.id.dividerVisible).apply {
                // The checkbox is the inverse of drawPageTrail: checked means page trails are not
                // drawn.
                isChecked = !classSession.whiteboard.drawPageTrail
                setOnCheckedChangeListener { _, isChecked ->
                    classSession.whiteboard.drawPageTrail = !isChecked
                }
            }
            view.findViewById<ConstraintLayout>(R.id.screenMaskEnd)
                .onClick {
                    buildAndShowSettingWindow()
                    dismiss()
                }

            val showReport = reportPointEnabled
            view.findViewById<ImageView>(R.id.reportPointImg).visibility = when {
                showReport -> View.VISIBLE
                else -> View.INVISIBLE
            }
            // The first click clears the red dot in three places: the stored flag, the dot view in
            // the icon layout, and the dot inside this popup. Every click, including the first,
            // then shows the feedback dialog, uploads logs and closes the popup.
            view.findViewById<ConstraintLayout>(R.id.uploadCl).onClick {
                if (reportPointEnabled) {
                    reportPointEnabled = false
                    settingStore.put(reportPointKeyName, false)
                    if (reportPointViewId != -1) {
                        (getView() as? ViewGroup)?.let { group ->
                            group.removeView(group.find<View>(reportPointViewId))
                        }
                    }
                    view.findViewById<ImageView>(R.id.reportPointImg).visibility = View.INVISIBLE
                }
                feedbackReportHelper.show(fudaoActivity.supportFragmentManager)
                uploadAgoraLog()
                dismiss()
            }

            view.findViewById<TextView>(R.id.exit).onClick {
                // Broadcasters reuse the exit tool's own click path; everyone else gets a
                // confirmation dialog first.
                if (fudaoActivity.isBroadcaster) {
                    exitFudaoTool.onClick(it)
                } else {
                    createLeaveDialog()
                }
                dismiss()
            }
            view.findViewById<AppCompatCheckBox>(R.id.videoEnableBtn).setOnCheckedChangeListener { buttonView, isChecked ->
                onVideoChecked(isChecked)
            }
            // Kept so that setVideoChecked can change it; a programmatic change still fires the
            // listener above, and so calls onVideoChecked.
            videoCheckBox = view.findViewById<AppCompatCheckBox>(R.id.videoEnableBtn)

            contentView = view
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }

        /**
         * When the upload finishes, the callback clears FudaoRTLog's uploading flag 300 ms later,
         * posted on the first child of the activity's content view; if there is no such child, the
         * flag is not cleared here.
         */
        private fun uploadAgoraLog() {
            UploadAgoraLogUtil.uploadLogs(
                    fudaoActivity,
                    fudaoActivity.classSession.roomInfo.id().toString(),
                    fudaoActivity.compositeDisposable()
            ) {
                (fudaoActivity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                    ?.postDelayed({ FudaoRTLog.setUploading(false) }, 300)
            }
        }

        /**
         * Hides or shows only the divider, mic, video and mask rows, using GONE so the rest of the
         * popup closes up; the upload and exit rows stay. contentView here is the ContentView
         * wrapper, and the lookup searches inside it.
         */
        fun setControlsVisible(controlsVisible: Boolean) {
            val visibility = when (controlsVisible) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            contentView.findViewById<ConstraintLayout>(R.id.dividerVisibleEnd)?.visibility = visibility
            contentView.findViewById<ConstraintLayout>(R.id.micEnableEnd)?.visibility = visibility
            contentView.findViewById<ConstraintLayout>(R.id.videoEnableLayout)?.visibility = visibility
            contentView.findViewById<ConstraintLayout>(R.id.screenMaskEnd)?.visibility = visibility
        }

    }

    /**
     * Builds the mask popup once and reuses it. Each call syncs the radio group and seek bar from
     * preferences and toggles the popup centred on the tool's view; getView() must be non-null by
     * then.
     */
    private fun buildAndShowSettingWindow() {
        if (popupWindow == null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.layout_seek_tool, null)
            val radioGroup = view.find<RadioGroup>(R.id.mask_color_radio_group)
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                val selectValue = colorValues[maskColors.indexOf(checkedId)]
                seekBar?.isEnabled = selectValue != colorValues[0]
                preferences.put(colorKey, selectValue)
                preferences.put(progressKey, preferences.get(progressKey, defaultProgress))
                onValueChange(preferences.get(progressKey, defaultProgress), selectValue)
            }
            this.radioGroup = radioGroup
            seekBar = view.find<SeekBar>(R.id.seekbar)
            val popupWindow = PopupWindow()
            popupWindow.contentView = view
            popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.isOutsideTouchable = true
            popupWindow.setBackgroundDrawable(ColorDrawable(0))
            this.popupWindow = popupWindow
        }

        val curIndex = colorValues.indexOf(preferences.get(colorKey, colorValues[0]))
        // check() fires the radio listener above when the selection changes, so opening the popup
        // can itself call onValueChange.
        radioGroup?.check(maskColors[curIndex])
        seekBar?.progress = preferences.get(progressKey, defaultProgress)
        // The listener is replaced on every call; each progress change sends the new value
        // together with the stored colour and then stores the progress.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                onValueChange(progress, preferences.get(colorKey, colorValues[0]))
                preferences.put(progressKey, progress)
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
                showAtLocation(getView()!!, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * Only the positive button acts, calling leaveFudao; the negative button just closes the
     * dialog.
     */
    private fun createLeaveDialog() {
        afdDialog1a(fudaoActivity) {
            setDialogTitle("提示")
            setContent("确定退出监课？")
            setPositiveButton("确定", true) {
                fudaoActivity.leaveFudao()
            }
            setNegativeButton("取消") {

            }
        }.show()
    }

    /**
     * Progress from 0 to 100 is scaled into the alpha byte. For example, cream 0xD7BA7C at 50
     * gives 50/100f*255 = 127.5, which truncates to 127 (0x7F), giving 0x7FD7BA7C. White returns
     * 0, a fully transparent colour, whatever the progress.
     */
    val maskColor: Int
        get() {
            val color = preferences.get(colorKey, colorValues[0])
            if (color != 0xFFFFFF) {
                return ((preferences.get(progressKey, 0) / 100f * 255).toInt() shl 24) or color
            } else {
                return 0
            }
        }

    /**
     * Reaching the lazy property here builds the settings popup if it does not exist yet.
     */
    fun setSettingsVisible(visible: Boolean) {
        settingPopupWindow.apply {
            setControlsVisible(visible)
        }
    }

    companion object {
        private const val reportPointKeyName = "FD_CLASS_REPORT_POINT_KEY"
    }
}
