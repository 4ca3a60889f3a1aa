/*
 * Shows a draggable video window on the class activity's root view. The window has three
 * containers: the local camera, one remote participant, and a consultant or planner stream.
 * Per-user video callbacks enter through onUserVideoChanged, which finds the sender's role (from
 * the cached members or by an async fetch) and dispatches on whether this side is the teacher. The
 * render helpers call ensureVideoView to create and attach the window lazily, then place an RTC
 * render view into the matching container. Shared state drives these choices: the uid maps,
 * remoteVideoOpen/remoteUid and pendingFirstOpen. closeVideo tears everything down and adds the
 * window's on-screen time to totalDuration.
 */
package com.allalix.fudaoagora.corev4.newui.video

import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaoagora.corev4.newui.view.DragView
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView
import com.allalix.utils.CommonUtils
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.activity_fudao_newui.rootView
import timber.log.Timber

/**
 * 视频窗口管理：负责本地、远端及顾问视频画面的显示与关闭
 */
class LiveVideoHelper(
    private val activity: NewUIFudaoActivity,
    private val sessionId: String,
    private val ywVideoCallback: (opened: Boolean) -> Unit
) : LiveVideoView.OnVideoOperationListener {
    /**
     * Session-wide RTC video object; every render path calls open() on it (when not already open)
     * before setting up local or remote views.
     */
    private val rtcVideo = activity.classSession.video
    private var videoView: LiveVideoView? = null
    /**
     * Timestamp in ms of the moment the window was attached, where 0 means no interval is running;
     * releaseVideoView adds the elapsed span to totalDuration, e.g. start 1000, release 6000 adds
     * 5000.
     */
    private var videoStartTime = 0L
    private var totalDuration = 0L
    private var dragView: DragView? = null
    /**
     * Last reported remote stream state and its uid; startLocalVideo uses them to re-render the
     * remote view, and closeLocalVideo keeps the window while a remote stream is open.
     */
    private var remoteVideoOpen = false
    private var remoteUid = 0

    /**
     * 首次打开远端视频标识，首次渲染远端画面后置为false，关闭视频时重置
     */
    private var pendingFirstOpen: Boolean = true

    // uid -> 视频是否开启
    private var uidVideoEnabled: MutableMap<Int, Boolean> = mutableMapOf()

    // uid -> 最近一次视频状态回调
    private var uidVideoRendered: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * With consultant video ready, only a non-teacher opens its camera (updateLocalVideo) and a
     * teacher does nothing; otherwise either side opens it in updateLocalVideoMode and also
     * re-renders any open remote stream.
     */
    fun startLocalVideo() {
        if(isConsultantVideoReady()){
            if(!activity.isTeacher){
                ensureVideoView()
                videoView?.let {
                    rtcVideo.open()
                    rtcVideo.enableLocalVideo(true)
                    val localView = rtcVideo.setupLocalView(activity)
                    var localContainer = it.findViewById<FrameLayout>(R.id.localView) as FrameLayout
                    // Clearing first keeps exactly one render view in the container when the
                    // camera is opened repeatedly.
                    if (localContainer.childCount > 0) {
                        localContainer.removeAllViews()
                    }

                    localContainer.addView(localView.view)
                    videoView?.updateLocalVideo(true)
                    Timber.d("self open video uid ${activity.classSession.roomInfo.uid}")
                }
            }
        } else {
            ensureVideoView()
            videoView?.let {
                rtcVideo.open()
                rtcVideo.enableLocalVideo(true)
                val localView = rtcVideo.setupLocalView(activity)
                var localContainer = it.findViewById<FrameLayout>(R.id.localView) as FrameLayout
                if (localContainer.childCount > 0) {
                    localContainer.removeAllViews()
                }
                localContainer.addView(localView.view)
                videoView?.updateLocalVideoMode(true)

                // Uses remoteUid stored by the last remote state callback, so the remote view
                // follows whoever reported last.
                if(remoteVideoOpen){
                    // 远端视频已开启时一并渲染远端画面
                    val remoteCanvasView = rtcVideo.setupRemoteView(activity,remoteUid)
                    var remoteContainer = it.findViewById<FrameLayout>(R.id.remoteView) as FrameLayout
                    if (remoteContainer.childCount > 0) {
                        remoteContainer.removeAllViews()
                    }
                    remoteContainer.addView(remoteCanvasView.view)
                    it.enableVideo()
                }

                Timber.d("self open video uid ${activity.classSession.roomInfo.uid}")
            }
        }
    }

    /**
     * Teacher-side student view used while consultant video is ready; the visible path sets up a
     * fresh render view, and the hidden path only flips the camera state and never closes the
     * window.
     */
    private fun renderRemoteView(visible: Boolean, uid: Int){
        if(visible){
            if (!rtcVideo.isOpen()) {
                rtcVideo.open()
            }
            ensureVideoView()
            videoView?.let {
                    val canvasView = rtcVideo.setupRemoteView(activity, uid)
                    val container = it.findViewById<FrameLayout>(R.id.remoteView) as FrameLayout
                    if (container.childCount > 0) {
                        container.removeAllViews()
                    }
                    container.addView(canvasView.view)
                    it.updateRemoteCamera(true)

                    Timber.d("self remote video uid $uid")
            }
        } else {
             // Unlike the visible path, which touches views on the calling thread, the hide update
             // is posted through runOnUiThread.
             activity.runOnUiThread {
                 videoView?.updateRemoteCamera(visible)
             }
        }
    }

    /**
     * Idempotent: the first call builds, positions and attaches the window, registers it for
     * dragging, logs it as shown and starts timing; later calls return at once.
     */
    private fun ensureVideoView() {
        //已经创建视频view，直接返回
        if (videoView != null) {
            return
        }
        videoView = LiveVideoView(activity).apply {
            sessionID = sessionId
            setTeacher(activity.isTeacher)
            //初始化小窗口位置，根据density（dp）计算直接给出实际px位置
            val density = resources.displayMetrics
            val width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                170f,
                density
            ).toInt()

            val height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                115f,
                density
            ).toInt()

            var marginTop = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                55f,
                density
            ).toInt()

            var marginLeft = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                density
            ).toInt()

            if (CommonUtils.isTablet(context)) {
                marginTop = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    55f,
                    density
                ).toInt()
                marginLeft = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    50f,
                    density
                ).toInt()
            }

            var videoParams = RelativeLayout.LayoutParams(width, height)
            videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            videoParams.topMargin = marginTop
            videoParams.leftMargin = marginLeft
            layoutParams = videoParams
            isClickable = true
            // Routes the window's own state, clear and resize events back to the overrides at the
            // end of this class.
            setOnVideoOperationListener(this@LiveVideoHelper)
        }
        if(videoView?.parent != null){
            return
        }
        activity.rootView.addView(videoView)
        // Wrapping the window in a DragView lets the root view move it; releaseVideoView must
        // unregister the same instance.
        dragView = DragView().apply {
            setView(videoView!!)
        }
        activity.rootView.addDragView(dragView)
        FDClientLogApiImpl.videoWindowDisplayStatus(true)
        videoStartTime = System.currentTimeMillis()
    }

    /**
     * Nulling videoView and dragView makes the next ensureVideoView build a new window; the
     * duration is added only when an interval is running, so a double release does not count
     * twice.
     */
    private fun releaseVideoView() {
        videoView?.clearVideoViews()
        activity.rootView.removeDragView(dragView)
        activity.rootView.removeView(videoView)
        dragView = null
        videoView = null
        FDClientLogApiImpl.videoWindowDisplayStatus(false)
        if (videoStartTime != 0L) {
            totalDuration += System.currentTimeMillis() - videoStartTime
            videoStartTime = 0L
        }
    }

    /**
     * Both the RTC engine and the activity's own flag must report open.
     */
    fun isVideoOpen(): Boolean {
        return rtcVideo.isOpen() && activity.isVideoOpen
    }

    /**
     * 顾问视频是否已开启并显示
     */
    fun isConsultantVideoReady(): Boolean {
        // Takes the first member whose role is consultant or planner; uid 0 means none found.
        val consultantUid = activity.classSession.getMembers().entries
            .firstOrNull { it.value.role == "consultant" || it.value.role == "planner" }?.key
            ?: 0
        if (consultantUid == 0) {
            return false
        }
        // Both maps must hold true; a missing entry reads as null and therefore counts as not
        // ready.
        if (uidVideoEnabled[consultantUid] == true && uidVideoRendered[consultantUid] == true) {
            return true
        }
        return false
    }

    /**
     * Teacher side: the consultant goes into ywVideoView, keeping the remote view, with the higher
     * remote quality requested.
     */
    private fun renderConsultantView(uid: Int){
        ensureVideoView()
        videoView?.let {
            //顾问视频显示
            val container = it.findViewById<FrameLayout>(R.id.ywVideoView) as FrameLayout
            val canvasView = rtcVideo.setupRemoteView(activity, uid)
            if (container.childCount > 0) {
                container.removeAllViews()
            }
            container.addView(canvasView.view)
            it.updateLocalCameraKeepRemote(true)
            rtcVideo.setRemoteVideoQuality(true)
            Timber.d("self remote video uid $uid")
        }
    }

    /**
     * Same rule as isConsultantVideoReady, applied to the first member with role student.
     */
    private fun isStudentVideoReady(): Boolean {
        val studentUid = activity.classSession.getMembers().entries
            .firstOrNull { it.value.role == "student" }?.key
            ?: 0
        if (studentUid == 0) {
            return false
        }
        if (uidVideoEnabled[studentUid] == true && uidVideoRendered[studentUid] == true) {
            return true
        }
        return false
    }

    fun resetVideo() {
        resetConsultantVideo()
    }

    /**
     * Re-arms the first-open path so that the next visible remote state creates a render view
     * again instead of only toggling the stream.
     */
    fun resetFirstOpenFlag() {
        pendingFirstOpen = true
    }

    fun stopVideoView() {
        videoView?.showVideoViews()
    }

    /**
     * 顾问视频状态变化：开启时在顾问窗口显示，关闭时若学生视频也未就绪则关闭视频窗口
     */
    private fun onConsultantVideoChanged(visible: Boolean, uid: Int) {
        if (visible) {
            if (!rtcVideo.isOpen()) {
                rtcVideo.open()
            }
            renderConsultantView(uid)
        } else {
            activity.runOnUiThread {
                videoView?.updateLocalCameraKeepRemote(visible)
            }
            // While the student's video is still ready the window stays, so the teacher keeps
            // seeing the student after the consultant stops.
            if (!isStudentVideoReady()) {
                closeVideo()
                return
            }
        }
    }

    /**
     * 远端视频状态变化，首次开启时渲染远端画面
     */
    private fun onRemoteVideoStateChanged(visible: Boolean, uid: Int) {
        // Stored before any early return, so a later startLocalVideo still knows the remote state.
        remoteVideoOpen = visible
        remoteUid = uid

        // Closes only when the activity's video is off, the remote stream is hidden and no
        // consultant video is ready.
        if (!activity.isVideoOpen && !visible && !isConsultantVideoReady()) {
            closeVideo()
            return
        }

        // The first visible event creates the remote render view and clears the flag; later events
        // only toggle the stream. For example, true renders, then false hides, then true shows
        // again without a new setup, until closeVideo re-arms the flag.
        if(pendingFirstOpen){
            if (visible) {
                if (!rtcVideo.isOpen()) {
                    rtcVideo.open()
                }
                renderSelfRemote(uid)
                pendingFirstOpen = false
            } else {
                activity.runOnUiThread {
                    videoView?.updateRemoteStream(visible)
                }
            }
        }else {
            activity.runOnUiThread {
                videoView?.updateRemoteStream(visible)
            }
        }
    }

    /**
     * Same first-open logic as onRemoteVideoStateChanged, but the window closes whenever the
     * activity video is off and the stream is hidden, with no consultant check.
     */
    fun onVideoToggled(visible: Boolean, uid: Int) {
        remoteVideoOpen = visible
        remoteUid = uid

        if (!activity.isVideoOpen && !visible) {
            closeVideo()
            return
        }

        if(pendingFirstOpen){
            if (visible) {
                if (!rtcVideo.isOpen()) {
                    rtcVideo.open()
                }
                renderSelfRemote(uid)
                pendingFirstOpen = false
            } else {
                activity.runOnUiThread {
                    videoView?.updateRemoteStream(visible)
                }
            }
        }else {
            activity.runOnUiThread {
                videoView?.updateRemoteStream(visible)
            }
        }
    }

    fun closeVideo() {
        // Reset before the release so that the next visible stream renders into the newly built
        // window instead of toggling a view that no longer exists.
        pendingFirstOpen = true
        rtcVideo.close()
        if (videoView != null) {
            releaseVideoView()
        }
    }

    /**
     * An explicit false makes onUserVideoChanged ignore that uid; it also feeds both readiness
     * checks.
     */
    fun setUidVideoEnabled(open: Boolean, uid: Int) {
        uidVideoEnabled[uid] = open
    }

    /**
     * 用户视频状态回调，按对方角色分别处理
     */
    fun onUserVideoChanged(open: Boolean, uid: Int) {
        // Only an explicit false drops the event; a uid that was never set passes through.
        if(uidVideoEnabled[uid] == false) return
        val memberInfo = activity.classSession.getMembers()[uid]
        // Consultant and planner streams do not count as the remote stream. An unknown member
        // (null role) also updates remoteVideoOpen.
        if (memberInfo?.role != "consultant" && memberInfo?.role != "planner") {
            remoteVideoOpen = open
        }
        if (memberInfo != null) {
            onRoleVideoChanged(memberInfo.role, open, uid)
        } else {
            // Role lookup is asynchronous: the dispatch happens on success with code 0 and data
            // present. A failure is only logged, and the subscription is disposed with the
            // activity.
            activity.classSession.fetchUserRole(uid)
                .subscribe({
                    if (it.code == 0 && it.data != null) {
                        onRoleVideoChanged(it.data!!.role, open, uid)
                    }
                }, { e ->
                    Timber.e("fetch user role failed uid $uid ${e.message}")
                }).addTo(activity.compositeDisposable())
        }
    }

    /**
     * Handles a video change of [uid] by the sender's role, whether the role was cached or fetched.
     */
    private fun onRoleVideoChanged(role: String, open: Boolean, uid: Int) {
        if (activity.isTeacher) {
            if (role == "student") {
                // While a consultant is shown, the student's video uses the remote camera slot;
                // otherwise it follows the first-open remote stream path.
                if (isConsultantVideoReady()) {
                    renderRemoteView(open, uid)
                } else {
                    onRemoteVideoStateChanged(open, uid)
                }
            } else if (role == "consultant" || role == "planner") {
                // A consultant opening video turns the teacher's own camera off and informs the
                // caller through ywVideoCallback.
                if (open) {
                    activity.toast("课程顾问老师已开启视频，您的摄像头已被关闭")
                    ywVideoCallback(true)
                    closeLocalVideo()
                } else {
                    ywVideoCallback(false)
                }
                onConsultantVideoChanged(open, uid)
            }
        } else {
            if (role == "teacher") {
                // On the student side, teacher video changes are ignored while consultant video is
                // ready.
                if(isConsultantVideoReady()){
                    return
                }
                onVideoToggled(open, uid)
            } else if (role == "consultant" || role == "planner") {
                // 课堂类型为4时顾问画面按远端视频处理
                if(activity.classSession.roomInfo.lessonType == 4){
                    onVideoToggled(open, uid)
                }else{
                    // Opening re-arms pendingFirstOpen, so the next visible teacher stream is
                    // rendered from scratch.
                    toggleYwVideo(open, uid)
                    if (open){
                        pendingFirstOpen = true
                    }
                }
            }
        }
        // Runs after any known role, even one matched by no branch; together with uidVideoEnabled
        // this decides consultant and student readiness.
        uidVideoRendered[uid] = open
    }

    // 重置顾问视频状态
    fun resetConsultantVideo() {
        activity.runOnUiThread {
            if (activity.isTeacher) {
                videoView?.updateLocalCameraKeepRemote(false)
            } else {
                videoView?.updateLocalCamera(false)
            }
        }
        var consultantUid = activity.classSession.getMembers().entries
            .firstOrNull { it.value.role == "consultant" || it.value.role == "planner" }?.key
            ?: 0
        if (consultantUid != 0) {
            uidVideoEnabled[consultantUid] = false
        }
        if (consultantUid != 0) {
            uidVideoRendered[consultantUid] = false
        }
    }

    /**
     * Student side, consultant in ywVideoView; on hide the whole window closes if the activity
     * video is off.
     */
    private fun toggleYwVideo(visible: Boolean, uid: Int) {
        if (visible) {
            if (!rtcVideo.isOpen()) {
                rtcVideo.open()
            }
            ensureVideoView()
            videoView?.let {
                val canvasView = rtcVideo.setupRemoteView(activity, uid)
                val container = it.findViewById<FrameLayout>(R.id.ywVideoView) as FrameLayout
                if (container.childCount > 0) {
                    container.removeAllViews()
                }
                container.addView(canvasView.view)
                it.updateLocalCamera(true)

                Timber.d("self remote video uid $uid")
            }
        } else {
            activity.runOnUiThread {
                videoView?.updateLocalCamera(visible)
            }
            if (!activity.isVideoOpen) {
                closeVideo()
            }
        }
    }

    /**
     * Renders the remote participant into remoteView, enables the video layout and requests the
     * higher remote quality.
     */
    private fun renderSelfRemote(uid : Int){
        ensureVideoView()
        videoView?.let {
            val canvasView = rtcVideo.setupRemoteView(activity, uid)
            val container = it.findViewById<FrameLayout>(R.id.remoteView) as FrameLayout
            if (container.childCount > 0) {
                container.removeAllViews()
            }
            container.addView(canvasView.view)
            it.enableVideo()
            rtcVideo.setRemoteVideoQuality(true)

            Timber.d("self remote video uid $uid")
        }
    }

    /**
     * Mirrors the branches of startLocalVideo; with no consultant video ready, the window closes
     * once neither local nor remote video remains.
     */
    fun closeLocalVideo() {
       if(isConsultantVideoReady()){
           if(!activity.isTeacher){
               if(rtcVideo.isOpen()){
                   rtcVideo.enableLocalVideo(false)
                   activity.runOnUiThread {
                       videoView?.updateLocalVideo(false)
                   }
               }
           }
       }else{
           if(rtcVideo.isOpen()){
               rtcVideo.enableLocalVideo(false)
               activity.runOnUiThread {
                   videoView?.updateLocalVideoMode(false)
               }
           }
           if (!remoteVideoOpen) {
               closeVideo()
           }
       }
    }

    /**
     * Hides only the stream and keeps the render view and pendingFirstOpen, so a later toggle just
     * shows it again.
     */
    fun closeRemoteVideo(){
        if(remoteVideoOpen){
            activity.runOnUiThread {
                videoView?.updateRemoteStream(false)
            }
            remoteVideoOpen = false
        }
    }

    fun hideVideo(){
        videoView?.hideVideoViews()
    }

    fun getTotalDuration() = totalDuration

    /**
     * Replaces the accumulated milliseconds; an interval still running is added on top when the
     * window is released.
     */
    fun setTotalDuration(duration: Long) {
        totalDuration = duration
    }

    //===观察者模式OnVideoOperationListener===
    override fun onVideoStateChanged(show: Boolean) {
        // The window's show or hide control maps directly to local camera capture.
        rtcVideo.enableLocalVideo(show)
    }

    override fun onViewCleared() {
        // Clearing the window from the view side performs a full close, including the RTC engine.
        closeVideo()
    }

    override fun onLayoutChanged(smallView: Boolean) {
        // A small window requests the lower remote quality and an enlarged one the higher, and
        // each change is logged.
        rtcVideo.setRemoteVideoQuality(!smallView)
        FDClientLogApiImpl.videoWindowScaleStatus(smallView)
    }
}
