/*
 * Hosts three video containers (localView, remoteView, ywVideoView), a camera-off label and
 * switch/shrink/restore controls, and decides which container is shown. Callers push camera and
 * stream state through enableVideo, the update* methods and updateLocalVideoMode. Each one
 * rewrites shared boolean flags and sets visibility, either directly or through refreshViews,
 * which chooses from largeMode, remoteStreamOn and localCameraOn. Click handlers in initView swap
 * this view's RelativeLayout.LayoutParams between a captured normal set and a small top-left box,
 * and report the change through OnVideoOperationListener.onLayoutChanged. A main-looper Handler
 * hides the bottom operation bar 5 seconds after each interaction.
 */
package com.allalix.fudaoagora.corev4.newui.video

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
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import androidx.core.view.children
import kotlinx.android.synthetic.main.layout_newui_video_view.view.*

class LiveVideoView : FrameLayout {

    // Chooses which toggle path the switch button takes and whether remote stream changes also set
    // remoteCameraOn. It stays false until setTeacher is called, so the checks in initView, which
    // runs from the constructor, always see false.
    private var isTeacher = false

    // Captured one second after initView runs and reapplied by restoreNormalLayout. While still
    // null, a restore leaves the current layout in place.
    private var normalLayoutParams: RelativeLayout.LayoutParams? = null
    // Built once, lazily, by applySmallLayout and reused on every later shrink.
    private var smallLayoutParams: RelativeLayout.LayoutParams? = null

    // Only onLayoutChanged is invoked in this class: true after the small layout is applied, false
    // after the normal layout is restored.
    private var listener: OnVideoOperationListener? = null
    // Last value given to updateRemoteCamera; enableVideo and updateRemoteStream also set it, but
    // only for a teacher.
    private var remoteCameraOn = false
    // Last value given to updateLocalCamera or updateLocalCameraKeepRemote. The switch button and
    // the restore tap use it to choose between a role-based toggle and a plain largeMode flip.
    private var localCameraOnFlag = false
    private var localVideoOn = false
    // localVideoToggled, remoteVideoToggled and localCameraToggled record which side the toggle
    // and update methods last put on screen; each method reads them before overwriting them.
    private var localVideoToggled = false
    private var remoteVideoToggled = false
    // Read by refreshViews: true shows the remote side, false shows the local side.
    private var largeMode = false
    // True between a scaleTv tap and the next smallRl tap; while true, updateCameraLabel keeps the
    // label hidden.
    private var smallScreen = false
    private var localCameraToggled = false
    private var localCameraOn = false
    private var remoteStreamOn = false
    // The `what` code used both to post and to cancel the delayed hide of the bottom bar.
    private val hideMessageId = -1
    var sessionID = ""

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == hideMessageId) {   //隐藏缩放按钮和切镜按钮
                if (bottomOperationRl.visibility == View.VISIBLE) {
                    bottomOperationRl.visibility = View.INVISIBLE
                }
            }
        }
    }

    interface OnVideoOperationListener {
        fun onVideoStateChanged(on: Boolean)
        fun onViewCleared()
        fun onLayoutChanged(visible: Boolean)
    }

    // All three constructors finish in initView, so the layout is inflated and the click listeners
    // are attached before the view is used.
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    // Exposes the container so a caller can attach its rendering surface; clearVideoViews removes
    // whatever was attached.
    fun getLocalView(): FrameLayout {
        return localView
    }

    fun getRemoteView(): FrameLayout {
        return remoteView
    }

    fun setOnVideoOperationListener(listener: OnVideoOperationListener) {
        this.listener = listener
    }

    // While shrunk, the label is always hidden. Otherwise `local` picks whose missing camera the
    // text names: true names the local user, false names the other side.
    private fun updateCameraLabel(local: Boolean) {
        if (smallScreen) { //缩小，就不显示通知了
            cameraLabelTv.visibility = View.GONE
            return
        }

        cameraLabelTv.visibility = View.VISIBLE
        cameraLabelTv.text = if (local)
            "您未开启摄像头"
        else
            "对方未开启摄像头"
    }

    // The listener is notified with false even when normalLayoutParams is still null and nothing
    // changed.
    private fun restoreNormalLayout() {
        normalLayoutParams?.also {
            this.layoutParams = it
        }

        listener?.onLayoutChanged(false)
    }

    // Always hides ywVideoView, then shows exactly one of the remote or local containers, or
    // neither plus the label. Example: largeMode true and remoteStreamOn false hides both
    // containers and shows the other-side label.
    private fun refreshViews() {
        setYwVideoVisibility(false) //隐藏摄像头视频
        if (largeMode) {    //全屏要显示对方话
            if (remoteStreamOn) { //对方开着视频
                setRemoteViewVisibility(true)
                hideCameraLabel()
            } else {
                setRemoteViewVisibility(false)
                updateCameraLabel(false)
            }
            setLocalViewVisibility(false)

        } else { //小屏显示自己的画面
            if (localCameraOn) {    //自己开着视频
                setLocalViewVisibility(true)
                hideCameraLabel()
            } else { //关着
                setLocalViewVisibility(false)
                updateCameraLabel(true)
            }

            setRemoteViewVisibility(false)
        }
    }

    // Builds an 80x70 dp box pinned top-left with 30 dp margins. At a density of 2.0 that is
    // 160x140 px with 60 px margins. The RelativeLayout params type means the parent is expected
    // to be a RelativeLayout.
    private fun applySmallLayout() {
        if (smallLayoutParams == null) {
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, resources.displayMetrics).toInt()
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, resources.displayMetrics).toInt()

            smallLayoutParams = RelativeLayout.LayoutParams(width, height).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt()
                leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt()
            }
        }
        this.layoutParams = smallLayoutParams

        listener?.onLayoutChanged(true)
    }

    // Student path of the switch button: alternates between the local container and ywVideoView,
    // showing the label when the chosen side has no video.
    private fun toggleRemoteVideo() {
        if (localVideoToggled) { //正在播我看你的状态 现在要切换成 你看我
            setYwVideoVisibility(false)
            if (localVideoOn) {
                setLocalViewVisibility(true)
                setCameraLabel(View.GONE, "")
            } else {
                setLocalViewVisibility(false)
                setCameraLabel(View.VISIBLE, "您未开启视频")
            }

            localVideoToggled = false
            localCameraToggled = true
        } else { //我看你的状态，准备切换到我看你
            setLocalViewVisibility(false)
            if (localCameraOnFlag) {
                setYwVideoVisibility(true)
                setCameraLabel(View.GONE, "")
            } else {
                setYwVideoVisibility(false)
                setCameraLabel(View.VISIBLE, "对方未开启视频")
            }

            localCameraToggled = false
            localVideoToggled = true
        }
        // Ends false after switching to the local side (localCameraToggled set true) and true
        // after switching to ywVideoView.
        largeMode = !localCameraToggled
    }

    // Teacher path of the switch button: alternates between the remote container and ywVideoView.
    private fun toggleLocalVideo() {
        if (localVideoToggled) { //正在播我看你的状态 现在要切换成 你看我
            //隐藏自己的摄像头  显示对方的视频
            setYwVideoVisibility(false)
            if (remoteCameraOn) {
                setRemoteViewVisibility(true)
                setCameraLabel(View.GONE, "")
            } else {
                setRemoteViewVisibility(false)
                setCameraLabel(View.VISIBLE, "对方未开启视频")
            }

            remoteVideoToggled = true
            localVideoToggled = false
        } else { //我看你的状态，准备切换到我看你
            setRemoteViewVisibility(false)
            if (localCameraOnFlag) {
                setYwVideoVisibility(true)
                setCameraLabel(View.GONE, "")
            } else {
                setYwVideoVisibility(false)
                setCameraLabel(View.VISIBLE, "对方未开启视频")
            }

            remoteVideoToggled = false
            localVideoToggled = true
        }
        // True exactly when this call put the remote container on screen.
        largeMode = remoteVideoToggled
    }

    // Forces the large, remote-first view with the remote stream marked on, so refreshViews shows
    // remoteView and hides the label.
    fun enableVideo() {
        largeMode = true

        remoteStreamOn = true
        if (isTeacher) {
            remoteCameraOn = true
        }
        refreshViews()
    }

    // ywVideoView is hidden here and again inside refreshViews. Only a teacher mirrors the stream
    // state into remoteCameraOn.
    fun updateRemoteStream(on: Boolean) {
        setYwVideoVisibility(false)
        if (isTeacher) {
            remoteCameraOn = on
        }

        remoteStreamOn = on
        refreshViews()
    }

    // Always hides the remote container first. localCameraToggled ends true whenever on is true,
    // and also when it was already true; only an off call made while it was false leaves it false.
    // Example: an earlier on=true followed by on=false keeps it true and shows the local-camera
    // label.
    fun updateLocalVideo(on: Boolean) {
        setRemoteViewVisibility(false)
        if (localVideoOn) { //本地之前开了视频的
            if (localCameraToggled) { //我看你
                if (on) { //要播放我了
                    setCameraLabel(View.GONE, "")

                    localCameraToggled = true
                } else { //不播我了
                    setLocalViewVisibility(false)
                    localCameraToggled = true
                    setCameraLabel(View.VISIBLE, "您未开启摄像头")
                }
            } else { //你看我
                if (on) {
                    setLocalViewVisibility(true)
                    setYwVideoVisibility(false) //第一次加入的时候，会先走一次初始化，导致有时候封面盖住视频

                    setCameraLabel(View.GONE, "")

                    localCameraToggled = true
                } else {
                    setLocalViewVisibility(false)
                    localCameraToggled = false
                }
            }
        } else { //本地之前没开过摄像头
            if (localCameraToggled) { //我看你
                if (on) { //要播放我了
                    setLocalViewVisibility(true)
                    setYwVideoVisibility(false) //第一次加入的时候，会先走一次初始化，导致有时候封面盖住视频

                    setCameraLabel(View.GONE, "")
                    localCameraToggled = true
                } else { //不播我了
                    setLocalViewVisibility(false)
                    setCameraLabel(View.VISIBLE, "您未开启摄像头")

                    localCameraToggled = true
                }
            } else { //你看我
                if (on) {
                    setLocalViewVisibility(true)
                    setYwVideoVisibility(false) //同上

                    setCameraLabel(View.GONE, "")

                    localCameraToggled = true
                } else {
                    setLocalViewVisibility(false)
                    localCameraToggled = false
                }
            }
        }
        // Stored last, so every branch above compares against the previous state.
        localVideoOn = on
    }

    private fun hideCameraLabel() {
        cameraLabelTv.visibility = View.GONE
    }

    // Same bookkeeping as updateLocalCamera, but the remote container is hidden only on the
    // turning-on paths, so a visible remote video stays put when the camera goes off.
    fun updateLocalCameraKeepRemote(on: Boolean) {
        if (localCameraOnFlag) { //之前显示自己的视频  现在把自己隐藏了
            if (localVideoToggled) {  //正在播我看你的状态
                //把自己隐藏了，但是对方没开，那就都不显示
                if (on) {
                    setCameraLabel(View.GONE, "")
                    localVideoToggled = true //设置标记 换成自己
                } else {
                    setYwVideoVisibility(false)
                    localVideoToggled = true //只是没开 但是还是显示自己的   只是显示封面图
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else { //我看你的状态
                if (on) {
                    localVideoToggled = true
                    setYwVideoVisibility(true)
                    setRemoteViewVisibility(false)
                    setCameraLabel(View.GONE, "")
                } else {
                    setYwVideoVisibility(false) //关了视频  显示封面图
                    localVideoToggled = false
                    setCameraLabel(View.GONE, "")
                }
            }
        } else { //之前没打开自己的 现在把自己打开了
            if (localVideoToggled) {  //正在播我看你的状态
                if (on) { //没开视频 又点击了视频  要播放了
                    setYwVideoVisibility(true)
                    setRemoteViewVisibility(false)

                    localVideoToggled = true
                    setCameraLabel(View.GONE, "")
                } else { //一直没开视频
                    setYwVideoVisibility(false)

                    localVideoToggled = false
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else { //我看你的状态
                if (on) {
                    setYwVideoVisibility(true) //要播出对方的视频
                    setRemoteViewVisibility(false) //隐藏大屏可能存在的对方的视频

                    localVideoToggled = true
                    setCameraLabel(View.GONE, "")
                } else { //还是显示封面 对方本来就没开摄像头
                    setYwVideoVisibility(false)

                    localVideoToggled = false
                }
            }
        }
        // When the camera goes off, the refreshViews inputs are resynchronised: remoteStreamOn
        // copies remoteCameraOn, largeMode follows remoteVideoToggled, and localCameraOn is
        // cleared. Nothing is redrawn until a later refreshViews.
        localCameraOnFlag = on
        if (on.not()) {
            remoteStreamOn = remoteCameraOn

            largeMode = if (remoteVideoToggled) {
                true
            } else {
                false
            }
            localCameraOn = false
        }
    }

    // Removes only the attached renderers; the flags and the visibility of the containers are left
    // unchanged.
    fun clearVideoViews() {
        localView.removeAllViews()
        remoteView.removeAllViews()
    }

    // Sets every child as well as the container itself, so showing the container through this
    // method also re-shows children that an earlier call hid.
    private fun setYwVideoVisibility(visible: Boolean) {
        ywVideoView.children.forEach {
            it.visibility = if (visible.not())
                View.GONE
            else
                View.VISIBLE
        }

        ywVideoView.visibility = if (visible.not())
            View.GONE
        else
            View.VISIBLE
    }

    /**
     * 在教师的情况下，其他人不能同步设置本地摄像头
     */
    fun updateLocalVideoMode(local: Boolean) {
        if (isTeacher.not()) { //学生自己同步
            localVideoOn = local
        }
        setYwVideoVisibility(false)

        localCameraOn = local
        refreshViews()
    }

    private fun setRemoteViewVisibility(visible: Boolean) {
        remoteView.children.forEach {
            it.visibility = if (visible.not())
                View.GONE
            else
                View.VISIBLE
        }

        remoteView.visibility = if (visible.not())
            View.GONE
        else
            View.VISIBLE
    }

    private fun setCameraLabel(visibility: Int, text: String) {
        cameraLabelTv.visibility = visibility
        cameraLabelTv.text = text
    }

    // Re-shows the two containers only when this view was not already visible. The refreshViews
    // call that follows then hides whichever side the flags do not select.
    fun showVideoViews() {
        if (visibility != View.VISIBLE) {
            remoteView.visibility = View.VISIBLE
            localView.visibility = View.VISIBLE

            visibility = View.VISIBLE
        }
        refreshViews()
    }

    // No flags change, so a later showVideoViews restores the same side.
    fun hideVideoViews() {
        if (visibility == View.VISIBLE) {
            remoteView.visibility = View.GONE
            localView.visibility = View.GONE

            visibility = View.GONE
        }
    }

    // Mirror of updateLocalCamera for the remote side; the local container is always hidden first.
    // remoteVideoToggled ends true for any on=true call; for on=false it stays true only if the
    // remote camera was already on and toggled.
    fun updateRemoteCamera(on: Boolean) {
        setLocalViewVisibility(false)

        if (remoteCameraOn) { //之前显示对方的视频  现在把对方隐藏了
            if (remoteVideoToggled) {  //正在播对方的状态(即 我看你)
                if (on) { //我已经看您了 对方还是开启了视频 并没有关闭
                    setCameraLabel(View.GONE, "")
                    remoteVideoToggled = true //设置标记 换成对方
                } else {
                    setRemoteViewVisibility(false) //我看你就显示自己的封面图
                    remoteVideoToggled = true
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else { //你看我的状态 还是不显示对方 只显示封面图
                if (on) {
                    setRemoteViewVisibility(true)
                    setYwVideoVisibility(false)

                    setCameraLabel(View.GONE, "")
                    remoteVideoToggled = true
                } else {
                    setRemoteViewVisibility(false)
                    remoteVideoToggled = false
                    setCameraLabel(View.GONE, "")
                }
            }
        } else { //之前没打开对方 现在把对方打开了
            if (remoteVideoToggled) {  //正在播自己的状态
                if (on) { //没开对方 又点击了对方  要播放了
                    setRemoteViewVisibility(true)
                    setYwVideoVisibility(false)

                    setCameraLabel(View.GONE, "")
                    remoteVideoToggled = true
                } else { //一直没开
                    setRemoteViewVisibility(false)
                    remoteVideoToggled = false
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                }
            } else {
                if (on) {
                    setRemoteViewVisibility(true) //要播出对方的视频
                    setYwVideoVisibility(false) //隐藏自己

                    setCameraLabel(View.GONE, "")
                    remoteVideoToggled = true
                } else { //还是显示封面 自己本来就没开摄像头
                    remoteVideoToggled = false
                    setRemoteViewVisibility(false)
                }
            }
        }
        remoteCameraOn = on
    }

    // Hides the remote container, then shows ywVideoView or the label. localVideoToggled ends true
    // in every branch except an off call made when the camera was previously on and the flag
    // false.
    fun updateLocalCamera(on: Boolean) {
        setRemoteViewVisibility(false)
        if (localCameraOnFlag) { //之前显示自己的视频  现在把自己隐藏了
            if (localVideoToggled) {  //正在播我看你的状态
                if (on) {
                    setCameraLabel(View.GONE, "")
                    localVideoToggled = true
                } else {
                    //把自己隐藏了，但是对方也没开，那就都不显示
                    setYwVideoVisibility(false)
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                    localVideoToggled = true
                }
            } else { //你看我的状态
                if (on) {
                    setYwVideoVisibility(true)
                    setLocalViewVisibility(false)

                    localVideoToggled = true
                    setCameraLabel(View.GONE, "")
                } else {
                    setYwVideoVisibility(false)
                    localVideoToggled = false
                }
            }
        } else { //之前没打开自己的 现在把自己打开了
            if (localVideoToggled) {  //正在播我看你的状态(默认)
                if (on) { //没开视频 又点击了视频  要播放了
                    setYwVideoVisibility(true)
                    setLocalViewVisibility(false)

                    setCameraLabel(View.GONE, "")
                    localVideoToggled = true
                } else { //一直没开视频
                    setYwVideoVisibility(false)
                    setCameraLabel(View.VISIBLE, "对方未开启摄像头")
                    localVideoToggled = true
                }
            } else { //我看你的状态
                if (on) {
                    setYwVideoVisibility(true) //要播出对方的视频
                    setLocalViewVisibility(false) //隐藏大屏可能存在的对方的视频

                    setCameraLabel(View.GONE, "")
                    localVideoToggled = true
                } else { //还是显示封面 对方本来就没开摄像头
                    setYwVideoVisibility(false)
                    localVideoToggled = true
                }
            }
        }
        localCameraOnFlag = on

        // largeMode becomes the inverse of localCameraToggled, remoteStreamOn is cleared, and
        // localCameraOn takes localVideoOn. No redraw happens here; the next refreshViews applies
        // these values.
        if (on.not()) { //自己把摄像头关了
            if (localCameraToggled) { //之前是我看你的状态
                largeMode = false
                remoteStreamOn = false
            } else {
                largeMode = true
                remoteStreamOn = false
            }

            localCameraOn = localVideoOn
        }
    }

    private fun setLocalViewVisibility(visible: Boolean) {
        localView.children.forEach {
            it.visibility = if (visible.not())
                View.GONE
            else
                View.VISIBLE
        }

        localView.visibility = if (visible.not())
            View.GONE
        else
            View.VISIBLE
    }

    // Inflation has to come first: the synthetic view properties used below look up children of
    // this view.
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_newui_video_view, this, true)
        // All flags still hold their defaults here, so this always takes the else branch and hides
        // ywVideoView.
        if (localCameraOnFlag) { //本地有开视频
            if (isTeacher) { //本地老师
                setLocalViewVisibility(false)
            } else { //本地学生
                setRemoteViewVisibility(false)
            }

        } else {  //本地没开
            setYwVideoVisibility(false)
        }

        ///切镜
        switchTv.setOnClickListener {
            // The `!!` throws if no class session is held when the button is tapped.
            val session = NewUIClassSessionHolder.classSession!!
            BossLogCollector.logWithModule("gd_skjm_sxtqh_click", "gd", session.roomInfo.sessionId.toString())

            //有开视频才进行切换
            if (localCameraOnFlag) {
                if (isTeacher) { //本地老师
                    toggleLocalVideo()
                } else { //本地学生
                    toggleRemoteVideo()
                }

                // Removing the pending message before posting keeps only one hide timer, so the
                // bar stays visible for 5 seconds after the latest tap.
                handler.removeMessages(hideMessageId)
                handler.sendEmptyMessageDelayed(hideMessageId, 5000)
            } else {
                // Without a local camera, switching just flips between the remote and local sides
                // as chosen by refreshViews.
                largeMode = largeMode.not()
                refreshViews()

                handler.removeMessages(hideMessageId)
                handler.sendEmptyMessageDelayed(hideMessageId, 5000)
            }
        }

        scaleTv.setOnClickListener {
            // Repeated taps while already shrunk do nothing, so nothing is logged twice and the
            // layout is not reapplied.
            if (!smallScreen) { //不在小屏幕状态，才进行下面操作
                val session = NewUIClassSessionHolder.classSession!!
                BossLogCollector.logWithModule("kcfw_skjm_gbsp_click", "course", session.roomInfo.sessionId.toString())
                smallScreen = true
                applySmallLayout()

                largeRl.visibility = View.GONE
                smallRl.visibility = View.VISIBLE

                handler.removeMessages(hideMessageId)
                handler.sendEmptyMessageDelayed(hideMessageId, 5000)
            }
        }

        smallRl.setOnClickListener {
            if (smallScreen) { //在小屏幕状态才进行相关操作
                val session = NewUIClassSessionHolder.classSession!!
                BossLogCollector.logWithModule("kcfw_skjm_kqsp_click", "course", session.roomInfo.sessionId.toString())

                if (smallLayoutParams == null) {
                    smallLayoutParams = layoutParams as RelativeLayout.LayoutParams
                }

                // smallScreen is cleared before the redraw below so that updateCameraLabel may
                // show the label again.
                smallScreen = false

                largeRl.visibility = View.VISIBLE
                smallRl.visibility = View.GONE
                restoreNormalLayout()

                // After restoring, a role-based toggle runs when the local camera flag is set;
                // otherwise the view is redrawn from the flags.
                if (isTeacher) { //本地老师
                    if (localCameraOnFlag) {  //我看你
                        toggleLocalVideo()
                    } else {    //正在播我看你的状态 (你看我的状态)
                        refreshViews()
                    }
                } else {    //本地学生
                    if (localCameraOnFlag) { //我看你
                        toggleRemoteVideo()
                    } else { //你看我
                        refreshViews()
                    }
                }
            }
        }

        outView.setOnClickListener {
            // A tap shows the bar only when it is hidden. This path posts the hide without
            // removing an earlier pending message.
            if (bottomOperationRl.visibility != View.VISIBLE) {
                bottomOperationRl.visibility = View.VISIBLE
                handler.sendEmptyMessageDelayed(hideMessageId, 5000)
            }
        }

        // Deferred by one second, after the view has been attached and given layout params. If the
        // parent supplies a different LayoutParams type, the cast throws a ClassCastException.
        Handler().postDelayed({
            normalLayoutParams = layoutParams as RelativeLayout.LayoutParams
        }, 1000)
    }

    fun isLocalCameraTeacherOrNot(): Boolean = isTeacher

    // Does not redraw; the new role takes effect on the next toggle or update call.
    fun setTeacher(isTeacher: Boolean) {
        this.isTeacher = isTeacher
    }
}
