/*
 * A FrameLayout that switches between a local video container, a remote container, ywVideoView and
 * a text label (cameraLabelTv) by showing one and hiding the rest. Callers report camera, mic and
 * remote state through the public setters, and each setter updates a set of shared boolean flags.
 * refreshVideoState draws from isFullScreen, isMicOn and isLocalEnabled, while the toggle and
 * state methods read and write isToggling, isLocalHidden and isRemoteShowing, so each method
 * leaves flags that later calls build on. A bottom button bar hides itself five seconds after an
 * interaction through a Handler message. The view can also shrink to a small corner window by
 * swapping its RelativeLayout params and later restore them, reporting each change through
 * OnVideoOperationListener.onLocalStateChanged.
 */
package com.allalix.fudaoagora.corev4.video

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoutil.extensions.view.children
import com.allalix.utils.CommonUtils
import kotlinx.android.synthetic.main.layout_agora_live_video_view_mic_on.view.*

class AgoraVideoViewMicOn : FrameLayout {

    companion object {
        /**
         * Message code used only for the auto-hide; the click handlers mostly call removeMessages
         * before rescheduling so the five-second countdown restarts.
         */
        private const val MSG_HIDE_BOTTOM_VIEW = -1
    }

    // Sent with the switch-button log event; it stays empty unless the caller sets it.
    var sessionID = ""

    // Chooses whether the switch button flips the remote container or the local one, and whether
    // mic and full-screen changes also set isRemoteVideoOn.
    private var isTeacher: Boolean = false
    // Only read in full-screen mode, where it decides between showing the remote container and
    // showing the label.
    private var isMicOn: Boolean = false
    // Only read outside full-screen mode, where it decides between showing the local container and
    // showing the label.
    private var isLocalEnabled: Boolean = false
    // When true, the switch and restore paths use the toggle methods instead of flipping
    // isFullScreen; only setRemoteCameraState and updateRemoteState change it.
    private var isRemoteAvailable: Boolean = false
    private var isLocalCameraOn: Boolean = false

    private var isScaled: Boolean = false
    private var isFullScreen: Boolean = false
    // True after a toggle has shown ywVideoView, so the next toggle goes back to the local or
    // remote side.
    private var isToggling:Boolean=false
    private var isRemoteShowing:Boolean=false
    // Set to true by the paths that show the local container; toggleLocalView derives isFullScreen
    // from it.
    private var isLocalHidden:Boolean=false
    private var isRemoteVideoOn:Boolean=false
    // Captured once, either by the delayed task in initView or by the first applySmallLayout, and
    // reused by restoreLayout.
    private var originalLayoutParams: RelativeLayout.LayoutParams? = null
    // Built once by applySmallLayout and reused for every later shrink.
    private var smallLayoutParams: RelativeLayout.LayoutParams? = null
    private var operationListener: OnVideoOperationListener? = null


    // Looked up by id on every access rather than cached; clearViews empties this container.
    val localView: FrameLayout
        get() = findViewById(R.id.localView)

    val remoteView: FrameLayout
        get() = findViewById(R.id.remoteView)

    fun setOnVideoOperationListener(listener: OnVideoOperationListener) {
        this.operationListener = listener
    }

    fun setTeacher(teacher: Boolean) {
        this.isTeacher = teacher
    }

    fun isTeacher(): Boolean {
        return isTeacher
    }

    interface OnVideoOperationListener {
        fun onVideoCleared()

        fun onLocalStateChanged(enabled: Boolean)

        fun onRemoteStateChanged(enabled: Boolean)
    }

    // The no-argument Handler binds to the Looper of the constructing thread, so the hide runs
    // there; it only acts if the bar is still visible.
    @SuppressLint("HandlerLeak")
    private val hideHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            msg?.let {
                if (it.what == MSG_HIDE_BOTTOM_VIEW && bottomOperationRl.visibility == View.VISIBLE) {
                    bottomOperationRl.visibility = View.INVISIBLE
                }
            }
        }
    }

    // Hidden entirely while scaled, so the small window never shows the text; otherwise the
    // message depends on which side has no video.
    private fun updateCameraLabel(isLocal: Boolean) {
        if (isScaled) {
            cameraLabelTv.visibility = View.GONE
        } else {
            cameraLabelTv.visibility = View.VISIBLE
            cameraLabelTv.text = if (isLocal) "您未开启摄像头" else "对方未开启摄像头"
        }
    }

    // This does nothing until originalLayoutParams has been captured, which happens one second
    // after init or at the first shrink, whichever comes first.
    private fun restoreLayout() {
        originalLayoutParams?.let {
            setLayoutParams(it)
        }
        operationListener?.onLocalStateChanged(false)
    }



    // Property initializers run before the constructor body, so every flag is still false here and
    // only setYwVideoVisible(false) runs in the first branch.
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_agora_live_video_view_mic_on, this, true)
        if (isRemoteAvailable) {
            if (isTeacher) {
                setLocalViewVisible(false)
            } else {
                setRemoteViewVisible(false)
            }
        } else {
            setYwVideoVisible(false)
        }
        // With remote available, a teacher toggles the remote side and a student the local side;
        // without it, the button flips between full screen and local view and redraws.
        switchTv.setOnClickListener {
            if(isRemoteAvailable){
                if(isTeacher()){
                    toggleRemoteView()
                }else{
                    toggleLocalView()
                }
                hideHandler.removeMessages(MSG_HIDE_BOTTOM_VIEW)
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_VIEW, 5000L)
                // Logs the click with the current sessionID; the call is the same in both
                // branches.
                BossLogCollector.logWithModule("kcfw_skjm_qhjt_click", "course", sessionID)
            }else{
                isFullScreen=!isFullScreen
                refreshVideoState()
                hideHandler.removeMessages(MSG_HIDE_BOTTOM_VIEW)
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_VIEW, 5000L)
                BossLogCollector.logWithModule("kcfw_skjm_qhjt_click", "course", sessionID)
            }
        }
        // Shrinks only when not already scaled; the large controls are swapped for the small tap
        // target that restores the view.
        scaleTv.setOnClickListener {
            if (!isScaled) {
                isScaled = true
                applySmallLayout()
                largeRl.visibility = View.GONE
                smallRl.visibility = View.VISIBLE
                hideHandler.removeMessages(MSG_HIDE_BOTTOM_VIEW)
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_VIEW, 5000L)
            }
        }

        // Tapping the small window restores the original params and then redraws the side that was
        // shown before shrinking.
        smallRl.setOnClickListener {
            if (isScaled) {
                if (smallLayoutParams == null) {
                    smallLayoutParams = layoutParams as RelativeLayout.LayoutParams
                }
                isScaled = false
                largeRl.visibility = View.VISIBLE
                smallRl.visibility = View.GONE
                restoreLayout()
                //回复之前的按钮展示
                if (isRemoteAvailable) isToggling = !isToggling
                if(isTeacher()){
                  if (isRemoteAvailable) {
                       toggleRemoteView()
                   }else{
                       refreshVideoState()
                   }
                }else{
                    if(isRemoteAvailable){
                        toggleLocalView()
                    }else{
                        refreshVideoState()
                    }
                }
            }
        }

        // Reveals the bar and schedules its hide without clearing pending messages, so an earlier
        // scheduled message can hide it sooner.
        outView.setOnClickListener {
            if (bottomOperationRl.visibility != View.VISIBLE) {
                bottomOperationRl.visibility = View.VISIBLE
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_VIEW, 5000L)
            }
        }

        // Params exist only once a parent has added the view; the non-null cast throws unless a
        // RelativeLayout has done so within the second.
        Handler().postDelayed({
            if (originalLayoutParams == null) {
                originalLayoutParams = layoutParams as RelativeLayout.LayoutParams
            }
        }, 1000)
    }

    // Every constructor inflates the same layout and wires the same listeners.
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }


    // Children are hidden too, so making only the container visible again, as show() does, leaves
    // its children as they were.
    private fun setLocalViewVisible(visible: Boolean) {
        localView.children().forEach {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
        localView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setRemoteViewVisible(visible: Boolean) {
        remoteView.children().forEach {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
        remoteView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setYwVideoVisible(visible: Boolean) {
        ywVideoView.children().forEach {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
        ywVideoView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // If ywVideoView is shown, switch to the local camera, or to a label when it is off; otherwise
    // switch to ywVideoView. isFullScreen ends false after showing local and true after showing
    // ywVideoView.
    private fun toggleLocalView() {
        if(isToggling){
            //要显示自己
            setYwVideoVisible(false)  
            if(isLocalCameraOn){
                setLocalViewVisible(true)
                showCameraLabel(View.GONE,"")
            }else{
                setLocalViewVisible(false)
                showCameraLabel(View.VISIBLE,"您未开启视频")
            }
            this.isToggling=false
            this.isLocalHidden=true
        }else{
            //要显示远端
            setLocalViewVisible(false)
            if(isRemoteAvailable){
                setYwVideoVisible(true)
                showCameraLabel(View.GONE,"")
            }else{
                setYwVideoVisible(false)
                showCameraLabel(View.VISIBLE,"对方未开启视频")
            }
            this.isToggling=true
            this.isLocalHidden=false
        }
        isFullScreen=!this.isLocalHidden
    }

    // Same switch for the remote side, gated by isRemoteVideoOn; isFullScreen ends equal to
    // isRemoteShowing, so a later refreshVideoState keeps the remote side.
    private fun toggleRemoteView() {
        if(isToggling){
            setYwVideoVisible(false)
            if(isRemoteVideoOn){
                setRemoteViewVisible(true)
                showCameraLabel(View.GONE,"")
            }else{
                setRemoteViewVisible(false)
                showCameraLabel(View.VISIBLE,"对方未开启视频")
            }
            this.isToggling=false
            this.isRemoteShowing=true
        }else{
            //要显示远端
            setRemoteViewVisible(false)
            if(isRemoteAvailable){
                setYwVideoVisible(true)
                showCameraLabel(View.GONE,"")
            }else{
                setYwVideoVisible(false)
                showCameraLabel(View.VISIBLE,"对方未开启视频")
            }
            this.isToggling=true
            this.isRemoteShowing=false
        }
        isFullScreen=this.isRemoteShowing
    }

    private fun hideCameraLabel() {
        cameraLabelTv.visibility = View.GONE
    }

    // Sets visibility and text together; callers pass an empty string whenever they pass GONE.
    private fun showCameraLabel(labelVisibility: Int, label: String) {
        cameraLabelTv.visibility = labelVisibility
        cameraLabelTv.text = label
    }

    // Forces the full-screen branch with mic on, so refreshVideoState shows the remote container
    // and hides the local one.
    fun enterFullScreen() {
        isFullScreen=true
        isMicOn=true
        if(isTeacher){
            isRemoteVideoOn=true
        }
        refreshVideoState()
    }

    // For a teacher, the mic state also sets isRemoteVideoOn, which setRemoteVideoState and
    // toggleRemoteView read.
    fun setMicState(micOn: Boolean) {
        //隐藏远端
        setYwVideoVisible(false)
        if(isTeacher){
            isRemoteVideoOn=micOn
        }
        this.isMicOn=micOn
        refreshVideoState()
    }

    // ywVideoView is always hidden first, then exactly one of remote, local or label is shown.
    // Example: isFullScreen false and isLocalEnabled false hides both containers and shows the
    // local message.
    private fun refreshVideoState() {
        setYwVideoVisible(false)
        if(isFullScreen){ //全屏的逻辑
            if(isMicOn){
                //显示远端
                setRemoteViewVisible(true)
                hideCameraLabel()
            }else{
                //不显示远端 显示文字
                setRemoteViewVisible(false)
                updateCameraLabel(false)
            }
            setLocalViewVisible(false)
        }else{ //非全屏的逻辑
            if(isLocalEnabled){
                //显示本地
                setLocalViewVisible(true)
                hideCameraLabel()
            }else{
                //显示文字
                setLocalViewVisible(false)
                updateCameraLabel(true)
            }
            setRemoteViewVisible(false)
        }
    }

    // Builds the corner params on first use only, then swaps them in and reports the shrink with
    // onLocalStateChanged(true).
    private fun applySmallLayout() {
        if (smallLayoutParams == null) {
            // Example at density 2.0: the window is 112x84 px with a 26 px right margin. The top
            // margin is 26 px, or 130 px when CommonUtils.isTablet returns true.
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics)
                    .toInt()
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, resources.displayMetrics)
                    .toInt()
            smallLayoutParams = RelativeLayout.LayoutParams(width, height)
            smallLayoutParams?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            smallLayoutParams?.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            smallLayoutParams?.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics).toInt()
            // The !! throws if CommonUtils.isTablet returns null.
            smallLayoutParams?.topMargin = CommonUtils.isTablet(context)
                    ?.let { if (it) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, resources.displayMetrics).toInt() else 0 }!!  + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics).toInt()
        }
        if (originalLayoutParams == null) {
            // Safe cast: unlike the delayed capture, this stores null rather than throwing if the
            // params are of another type.
            originalLayoutParams = layoutParams as? RelativeLayout.LayoutParams
        }
        layoutParams = smallLayoutParams
        operationListener?.onLocalStateChanged(true)
    }

    // Removes every child from both containers; ywVideoView is not touched.
    fun clearViews() {
        localView.removeAllViews()
        remoteView.removeAllViews()
    }

    // Containers are reset only when the whole view was hidden, and refreshVideoState then hides
    // whichever container the flags do not call for.
    fun show() {
        if (visibility != View.VISIBLE) {
            remoteView.visibility = View.VISIBLE
            localView.visibility = View.VISIBLE
            visibility = View.VISIBLE
        }
        refreshVideoState()
    }

    // Containers are hidden along with the view so that show() can tell the two states apart.
    fun hide() {
        if (visibility == View.VISIBLE) {
            remoteView.visibility = View.GONE
            localView.visibility = View.GONE
            visibility = View.GONE
        }
    }

    //设置摄像头开关
    fun setLocalVideoOn(localOn: Boolean) {
        if(!isTeacher){
            this.isLocalCameraOn=localOn
        }
        setYwVideoVisible(false)
        this.isLocalEnabled=localOn
        refreshVideoState()
    }

    // Each branch reads the previous camera flag, which is overwritten only at the end. The two
    // outer branches differ only when the local side is hidden and localOn is true: the camera-on
    // path hides the label, while the camera-off path also shows the local container.
    // isLocalHidden ends true whenever localOn is true.
    fun setLocalVideoState(localOn: Boolean) {
        setRemoteViewVisible(false)
        if(this.isLocalCameraOn){
            if(this.isLocalHidden){
                if(localOn){
                    showCameraLabel(View.GONE,"")
                    this.isLocalHidden=true
                }else{
                    setLocalViewVisible(false)
                    this.isLocalHidden=true
                    showCameraLabel(View.VISIBLE,"您未开启摄像头")
                }
            }else{
                if(localOn){
                    setLocalViewVisible(true)
                    setYwVideoVisible(false)
                    showCameraLabel(View.GONE,"")
                    this.isLocalHidden=true
                }else{
                    setLocalViewVisible(false)
                    this.isLocalHidden=false
                }
            }
        }else{
            if(this.isLocalHidden){
                if(localOn){
                    setLocalViewVisible(true)
                    setYwVideoVisible(false)
                    showCameraLabel(View.GONE,"")
                    this.isLocalHidden=true
                }else{
                    setLocalViewVisible(false)
                    showCameraLabel(View.VISIBLE,"您未开启摄像头")
                    this.isLocalHidden=true
                }
            }else{
                if(localOn){
                    setLocalViewVisible(true)
                    setYwVideoVisible(false)
                    showCameraLabel(View.GONE,"")
                    this.isLocalHidden=true
                }else{
                    setLocalViewVisible(false)
                    this.isLocalHidden=false
                }
            }
        }
        this.isLocalCameraOn=localOn
    }

    // Branches on the previous isRemoteVideoOn, which is updated last. isRemoteShowing ends true
    // whenever remoteVideoOn is true; when it is false, the flag stays true only if the remote
    // side was showing with video on, which keeps the "other side has no camera" label.
    fun setRemoteVideoState(remoteVideoOn: Boolean) {
        setLocalViewVisible(false)
        if(isRemoteVideoOn){
            //远端开启视频
            if(isRemoteShowing){
                if(remoteVideoOn){
                    showCameraLabel(View.GONE,"")
                    this.isRemoteShowing=true
                }else{
                    setRemoteViewVisible(false)
                    this.isRemoteShowing=true
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                }
            }else{
                if(remoteVideoOn){
                    setRemoteViewVisible(true)
                    setYwVideoVisible(false)
                    showCameraLabel(View.GONE,"")
                    this.isRemoteShowing=true
                }else{
                    setRemoteViewVisible(false)
                    this.isRemoteShowing=false
                    showCameraLabel(View.GONE,"")
                }
            }
        }else{
            //远端关闭视频
            if(isRemoteShowing){
                if(remoteVideoOn){
                    setRemoteViewVisible(true)
                    setYwVideoVisible(false)
                    showCameraLabel(View.GONE,"")
                    this.isRemoteShowing=true
                }else{
                    setRemoteViewVisible(false)
                    this.isRemoteShowing=false
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                }
            }else{
                if(remoteVideoOn){
                    setRemoteViewVisible(true)
                    setYwVideoVisible(false)
                    showCameraLabel(View.GONE,"")
                    this.isRemoteShowing=true
                }else{
                    this.isRemoteShowing=false
                    setRemoteViewVisible(false)
                }
            }
        }
        isRemoteVideoOn=remoteVideoOn
    }

    // The remote container is always hidden first. isToggling ends true in every case except one:
    // remote available, not toggling, and remoteOn false.
    fun setRemoteCameraState(remoteOn: Boolean) {
        setRemoteViewVisible(false)
        if(this.isRemoteAvailable){
            if(this.isToggling){
                if(remoteOn){
                    showCameraLabel(View.GONE,"")
                    this.isToggling=true
                }else{
                    setYwVideoVisible(false)
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                    this.isToggling=true
                }
            }else{
                if(remoteOn){
                    setYwVideoVisible(true)
                    setLocalViewVisible(false)
                    this.isToggling=true
                    showCameraLabel(View.GONE,"")
                }else{
                    setYwVideoVisible(false)
                    this.isToggling=false
                }
            }
        }else{
            if(this.isToggling){
                if(remoteOn){
                    setYwVideoVisible(true)
                    setLocalViewVisible(false)
                    showCameraLabel(View.GONE,"")
                    this.isToggling=true
                }else{
                    setYwVideoVisible(false)
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                    this.isToggling=true
                }
            }else{
                if(remoteOn){
                    setYwVideoVisible(true)
                    setLocalViewVisible(false)
                    showCameraLabel(View.GONE,"")
                    this.isToggling=true
                }else{
                    setYwVideoVisible(false)
                    this.isToggling=true
                }
            }
        }
        this.isRemoteAvailable=remoteOn
        // When the remote camera goes off, the mic is cleared and isFullScreen becomes the
        // opposite of isLocalHidden; isLocalEnabled copies the local camera flag so that a later
        // refresh outside full screen shows the local camera if it is on.
        if(!remoteOn){
            if(isLocalHidden){
                isFullScreen=false
                this.isMicOn=false
            }else{
                isFullScreen=true
                this.isMicOn=false
            }
            isLocalEnabled=isLocalCameraOn
        }
    }

    //更新远端状态
    fun updateRemoteState(remoteOn: Boolean) {
        if(isRemoteAvailable){
            if(isToggling){
                if(remoteOn){
                    showCameraLabel(View.GONE,"")
                    this.isToggling=true
                }else{
                    setYwVideoVisible(false)
                    this.isToggling=true
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                }
            }else{
                if(remoteOn){
                    this.isToggling = true
                    setYwVideoVisible(true)
                    setRemoteViewVisible(false)
                    showCameraLabel(View.GONE,"")
                }else{
                    setYwVideoVisible(false)
                    this.isToggling = false
                    showCameraLabel(View.GONE,"")
                }
            }
        }else{

            if(isToggling){
                if(remoteOn){
                    setYwVideoVisible(true)
                    setRemoteViewVisible(false)
                    this.isToggling = true
                    showCameraLabel(View.GONE,"")
                }else{
                    setYwVideoVisible(false)
                    this.isToggling = false
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                }
            }else{
                if(remoteOn){
                    setYwVideoVisible(true)
                    setRemoteViewVisible(false)
                    this.isToggling = true
                    showCameraLabel(View.GONE,"")
                }else{
                    setYwVideoVisible(false)
                    this.isToggling = false
                }
            }
        }

        this.isRemoteAvailable=remoteOn
        // On remote off, the flags used by refreshVideoState are rebuilt: the mic follows
        // isRemoteVideoOn, full screen follows isRemoteShowing, and local video is disabled.
        if(!remoteOn){
            isMicOn=isRemoteVideoOn
            isFullScreen=isRemoteShowing
            this.isLocalEnabled=false
        }
    }
}
