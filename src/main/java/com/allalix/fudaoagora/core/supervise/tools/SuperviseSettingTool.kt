/*
 * Builds the supervising class's settings icon and the popups behind it. The icon is a frame
 * holding a base image, a mic indicator at its bottom-right corner and, until the report entry is
 * first used, a small red dot. Tapping the icon toggles SettingPopupWindow. Its rows drive the
 * class session's audio and whiteboard, pass video toggles to onVideoChecked, open a mask popup,
 * start a feedback report with log upload, or exit. The mask color and opacity are kept in YxSP
 * under fixed keys and sent out through onValueChange. The init block sends the stored pair once
 * at construction, and getMaskColor folds the same pair into one ARGB int.
 */
package com.allalix.fudaoagora.core.supervise.tools

import android.annotation.SuppressLint
import android.graphics.Color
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
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.palette.view.ContentView
import com.allalix.fudao.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.core.fudao.ClassFeedbackDialog
import com.allalix.fudaoagora.core.fudao.tools.BaseTool
import com.allalix.fudaoagora.core.supervise.SuperviseActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.yxdnaui.dialog1a
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseSettingTool(
        fudaoActivity: SuperviseActivity,
        private val classSession: ClassSession,
        private val exitFudaoTool: SuperviseExitFudaoTool,
        private val onValueChange: (progress: Int, color: Int) -> Unit,
        private val onVideoChecked: (checked: Boolean) -> Unit
) : BaseTool(fudaoActivity) {
    /**
     * The mask color popup. showPopup creates it on its first call and reuses it after that,
     * together with radioGroup and seekBar.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Lazy, so the settings popup is inflated only when the icon is first tapped or
     * setPanelVisible is first called.
     */
    private val settingPopupWindowLazy = lazy { SettingPopupWindow() }
    private var rootView: View? = null
    private val fudaoActivity = fudaoActivity

    /**
     * A single feedback dialog for this class number is created on first use and shown again on
     * every report tap.
     */
    private val feedbackReportHelperLazy = lazy {
        ClassFeedbackDialog.newInstance(fudaoActivity.getClassSession().roomInfo.classNo)
    }
    companion object {
        private const val REPORT_POINT_KEY = "FD_CLASS_REPORT_POINT_KEY"
    }

    override fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    private var micIndicator: ImageView
    private val reportPrefs: YxSP = fudaoKodein.direct.instance()
    /**
     * reportPrefs and settingPrefs are separate YxSP instances from the same Kodein container, so
     * this flag and the mask values may share one store.
     */
    private var reportPointEnabled =  reportPrefs.getBoolean(REPORT_POINT_KEY, true)//一旦禁用此开关，则不可逆
    /**
     * Stays -1 when no red dot was added to the icon frame, and the report click then skips
     * removing it.
     */
    private var reportPointViewId = -1

    override fun setView(view: View?) {
        this.rootView = view
    }

    override fun getView(): View? = rootView

    /**
     * colors, colorViewIds and the radio buttons match by index. White at index 0 stands for no
     * mask: getMaskColor returns 0 for it and the seek bar is disabled.
     */
    private val colors = intArrayOf(0xffffff, 0xd7ba7c, 0x76b47a)
    private val colorViewIds = intArrayOf(R.id.white_color, R.id.cream_yellow, R.id.bean_green)
    private val settingPrefs: YxSP = fudaoKodein.direct.instance()
    private val progressKey = "InfoTool.progress"
    private val colorKey = "InfoTool.color"
    private val fallbackValue = -1

    init {
        val frameLayout = FrameLayout(fudaoActivity)
        micIndicator = createImageView(fudaoActivity,R.drawable.connectclass_icon_jinyin)
        micIndicator.visibility = View.INVISIBLE
        frameLayout.addView(createImageView(fudaoActivity, R.drawable.connectclass_icon_sz),FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT))
        // The mic indicator sits in the bottom-right corner over the full-size base icon.
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.RIGHT or Gravity.BOTTOM
        }
        frameLayout.addView(micIndicator, lp)

        // small red dot on the icon until the report entry has been opened once
        if(reportPointEnabled){
            // A 5 dp dot pinned 7 dp from the top and 3 dp from the right. Its id is generated so
            // the report click can find and remove it later.
            val vlp = FrameLayout.LayoutParams(fudaoActivity.dip(5),fudaoActivity.dip(5)).also {
                it.topMargin = fudaoActivity.dip(7)
                it.rightMargin = fudaoActivity.dip(3)
                it.gravity = Gravity.TOP or Gravity.RIGHT
            }
            frameLayout.addView(createImageView(fudaoActivity, R.drawable.shape_dot_r01).also {
                it.id = ViewCompat.generateViewId()
                reportPointViewId = it.id
            }, vlp)
        }
        // Replaces any view set earlier, so getView returns this frame until setView is called.
        rootView = frameLayout
        val progress = settingPrefs.getInt(progressKey, 0)
        val color = settingPrefs.getInt(colorKey, colors[0])
        // Sends the stored mask to the listener at once, so a mask saved in an earlier session is
        // applied before any popup opens. Before any value is saved, progress is 0 and the color
        // is white.
        onValueChange(progress, color)
    }

    fun getClassSession(): ClassSession {
        return classSession
    }

    fun getExitFudaoTool(): SuperviseExitFudaoTool {
        return exitFudaoTool
    }

    fun getOnValueChange(): (Int, Int) -> Unit {
        return onValueChange
    }

    fun getOnVideoChecked(): (Boolean) -> Unit {
        return onVideoChecked
    }

    override fun getWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Toggles the settings popup. It is shown bottom-aligned, with its left edge just right of the
     * tapped view: a view at window x 40 with width 48 gives x 88.
     */
    override fun onClick(view: View) {
        val window = getSettingPopupWindow()
        if (window.isShowing) {
            window.dismiss()
        } else {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            window.showAtLocation(view,
                    Gravity.BOTTOM or Gravity.START,
                    location[0] + view.width, 0)
        }
    }

    /**
     * Opacity comes from the 0–100 progress scaled to 0–255 and placed in the top byte. For
     * example, progress 50 with 0xd7ba7c gives 127 = 0x7F, so the result is 0x7Fd7ba7c. White
     * returns 0, which means fully transparent.
     */
    fun getMaskColor(): Int {
        val color = settingPrefs.getInt(colorKey, colors[0])
        val progress = settingPrefs.getInt(progressKey, 0)
        return if (color != 0xffffff) {
            (progress / 100f * 255).toInt() shl 24 or color
        } else {
            0
        }
    }

    /**
     * Toggles the mask popup centered over this tool's view. The content and radio listener are
     * built once. The checked color, the seek bar position and the seek bar listener are set again
     * on every call from the stored values.
     */
    private fun showPopup() {
        if (popupWindow == null) {
            val rootView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_seek_tool, null)
            radioGroup = rootView.findViewById<RadioGroup>(R.id.mask_color_radio_group).apply {
                setOnCheckedChangeListener { _, viewId ->
                    val index = colorViewIds.indexOf(viewId)
                    val color = colors[index]
                    // With white chosen, opacity has no effect, so the seek bar is disabled.
                    seekBar?.isEnabled = color != colors[0]
                    settingPrefs.putInt(colorKey, color)
                    // Writes the progress back, so a never-set value turns into the stored default
                    // of 50. After that, readers whose fallback is 0 (init, getMaskColor) see the
                    // same value the seek bar shows.
                    settingPrefs.putInt(progressKey, settingPrefs.getInt(progressKey, defaultProgress))
                    onValueChange(settingPrefs.getInt(progressKey, defaultProgress), color)
                }
            }
            seekBar = rootView.findViewById(R.id.seekbar)
            popupWindow = PopupWindow().apply {
                contentView = rootView
                width = LinearLayout.LayoutParams.WRAP_CONTENT
                height = LinearLayout.LayoutParams.WRAP_CONTENT
                isOutsideTouchable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        radioGroup?.check(colorViewIds[colors.indexOf(settingPrefs.getInt(colorKey, colors[0]))])
        seekBar?.progress = settingPrefs.getInt(progressKey, defaultProgress)
        // Setting the listener on each call replaces the previous one. Every change sends the new
        // opacity together with the stored color before saving the progress.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                onValueChange(progress, settingPrefs.getInt(colorKey, colors[0]))
                settingPrefs.putInt(progressKey, progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
            }

        })
        popupWindow?.apply {
            if (isShowing) {
                dismiss()
            } else {
                // The !! requires a root view, which the init block always sets unless setView
                // later sets it to null.
                showAtLocation(getView()!!, Gravity.CENTER, 0, 0)
        }
    }
    }
    private val defaultProgress = 50
    private var radioGroup: RadioGroup? = null
    private var seekBar: SeekBar? = null

    /**
     * A confirmation dialog used by viewers who are not broadcasters. Only the positive button
     * leaves, through leaveFudao. Cancel just closes the dialog.
     */
    private fun showLeaveDialog() {
        fudaoActivity.dialog1a {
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
     * Creates the settings popup if needed, so it can be called before the icon is ever tapped.
     */
    fun setPanelVisible(visible:Boolean){
        getSettingPopupWindow().setSectionsVisible(visible)
    }

    private fun getFeedbackReportHelper(): ClassFeedbackDialog {
        return feedbackReportHelperLazy.value
    }

    fun getSettingPopupWindow(): SettingPopupWindow {
        return settingPopupWindowLazy.value
    }

    @SuppressLint("InflateParams")
    inner class SettingPopupWindow : PopupWindow {
        private lateinit var cv: ContentView
        private var videoCheckBox: AppCompatCheckBox? = null
        constructor() : super() {
            val rootView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_fd_setting_agora, null).apply {
                        // The mic box starts unchecked on every new popup. It is not read back
                        // from the session.
                        findViewById<AppCompatCheckBox>(R.id.micEnableBtn).isChecked = false
                        // Checking the box turns on local audio, reports the new state for this
                        // class number and shows the icon's mic indicator. Unchecking reverses all
                        // three.
                        findViewById<AppCompatCheckBox>(R.id.micEnableBtn).setOnCheckedChangeListener { _, isChecked ->
                            getClassSession().audio.enableLocalAudio(isChecked)
                            FudaoRTLog.reportMicState(getClassSession().roomInfo.classNo.toString(), isChecked)
                            if(isChecked){
                                micIndicator.visibility = View.VISIBLE
                            }else{
                                micIndicator.visibility = View.INVISIBLE
                            }
                        }
                        findViewById<ConstraintLayout>(R.id.micEnableEnd).visibility=View.VISIBLE

                        // The checkbox shows the opposite of drawPageTrail and writes the opposite
                        // back, so checked means page trails are not drawn.
                        findViewById<AppCompatCheckBox>(R.id.dividerVisible).isChecked = !getClassSession().whiteboard.drawPageTrail
                        findViewById<AppCompatCheckBox>(R.id.dividerVisible).setOnCheckedChangeListener { _, isChecked ->
                            getClassSession().whiteboard.drawPageTrail = !isChecked
                        }

                        // Opens or closes the mask popup, then closes this settings popup.
                        findViewById<ConstraintLayout>(R.id.screenMaskEnd).onClick {
                            showPopup()
                            dismiss()
                        }
                        findViewById<ImageView>(R.id.reportPointImg).visibility = if(reportPointEnabled) View.VISIBLE else View.INVISIBLE
                        // The first tap clears the report flag for good, saves it, removes the red
                        // dot from the icon frame and hides the dot in this popup. Every tap then
                        // shows the feedback dialog, uploads logs and dismisses this popup.
                        findViewById<ConstraintLayout>(R.id.uploadCl).onClick {
                            if(reportPointEnabled){
                                reportPointEnabled = false
                                reportPrefs.putBoolean(REPORT_POINT_KEY, reportPointEnabled)
                                if(reportPointViewId!=-1){
                                    val parent = this@SuperviseSettingTool.getView() as? ViewGroup
                                    if(parent != null){
                                        val view = parent.findViewById<View>(reportPointViewId)
                                        parent.removeView(view)
                                    }
                                }
                                findViewById<ImageView>(R.id.reportPointImg).visibility = View.INVISIBLE
                            }
                            getFeedbackReportHelper().show(fudaoActivity.supportFragmentManager)
                            upload()
                            dismiss()
                        }
                        // Broadcasters hand the tap to exitFudaoTool. Everyone else gets the leave
                        // confirmation first.
                        findViewById<TextView>(R.id.exit).onClick {
                            val isAdmin = fudaoActivity.isBroadcaster()
                            if(isAdmin){
                                exitFudaoTool.onClick(it)
                            }else{
                                showLeaveDialog()
                            }
                            dismiss()
                        }
                        findViewById<AppCompatCheckBox>(R.id.videoEnableBtn).setOnCheckedChangeListener { _, isChecked ->
                            onVideoChecked(isChecked)
                        }
                        videoCheckBox = findViewById<AppCompatCheckBox>(R.id.videoEnableBtn)
                    }
            // Runs through the override below, which wraps the layout in a rounded ContentView.
            setContentView(rootView)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }

        fun getVideoCheckBox(): AppCompatCheckBox? =videoCheckBox
        fun setVideoCheckBox(checkBox:AppCompatCheckBox?) {
            videoCheckBox = checkBox
        }

        private val cornerRadius = 24
        /**
         * Wraps the view in a ContentView with a 24 corner radius and clears the default
         * background. A null view leaves the window unchanged.
         */
        override fun setContentView(contentView: View?) {
            if(contentView != null){
                this.cv = ContentView(contentView, cornerRadius)
                super.setContentView(this.cv)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        /**
         * After showing, the parent's screen position and size are handed to cv.setAnchor.
         */
        override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
            super.showAtLocation(parent, gravity, x, y)
            updateAnchor(parent)
        }
        private fun updateAnchor(parent: View?) {
            if (parent != null) {
                val location = IntArray(2)
                parent.getLocationOnScreen(location)
                cv.setAnchor(
                        location[0],
                        location[1],
                        parent.width,
                        parent.height)
            }
        }

        /**
         * Uploads every log for this class number, tied to the activity's disposable. When the
         * upload finishes, FudaoRTLog.reset(false) is posted 300 ms later through the first child
         * of the content frame. Nothing is posted if that child is missing.
         */
        private fun upload() {
            UploadAgoraLogUtil.instance.uploadAllLogs(fudaoActivity,fudaoActivity.getClassSession().roomInfo.classNo.toString(),fudaoActivity.compositeDisposable(), afterUpload =  {
                (fudaoActivity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.postDelayed({
                    FudaoRTLog.reset(false)
                }, 300)
            })
        }

        /**
         * Setting isChecked fires the video box listener when the value changes, so onVideoChecked
         * also receives the new value.
         */
        fun setVideoChecked(checked:Boolean){
            videoCheckBox?.isChecked = checked
        }

        /**
         * Uses GONE, not INVISIBLE, so hiding the divider, mic, video and mask rows makes the
         * popup shrink to the report and exit rows.
         */
        fun setSectionsVisible(visible:Boolean){
            val visibility = if(visible) View.VISIBLE else View.GONE
            contentView.findViewById<ConstraintLayout>(R.id.dividerVisibleEnd)?.visibility = visibility
            contentView.findViewById<ConstraintLayout>(R.id.micEnableEnd)?.visibility = visibility
            contentView.findViewById<ConstraintLayout>(R.id.videoEnableLayout)?.visibility = visibility
            contentView.findViewById<ConstraintLayout>(R.id.screenMaskEnd)?.visibility = visibility
        }
    }
}
