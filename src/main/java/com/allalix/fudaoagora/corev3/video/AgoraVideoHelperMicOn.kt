/*
 * Manages the floating video window of a class session. It opens and stops the local camera and
 * shows or hides remote streams from student, teacher and consultant or planner members, depending
 * on whether the current user is the teacher. Remote status events enter through
 * handleVideoStatus, which checks requestedVideoStates, gets the sender's role from rtcMembers or
 * by fetching it, and routes the event to a show or handle helper. Those helpers build the view
 * lazily through createVideoView and attach RTC surfaces into its FrameLayout slots. The two state
 * maps decide whether a member's video counts as on, and firstShow decides whether the next remote
 * show rebuilds a surface or only toggles the view.
 */
package com.allalix.fudaoagora.corev3.video

import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.rtc.YxRTC
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoagora.corev3.fudao.view.DragView
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.utils.CommonUtils
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

/**
 * onYwVideoOpened is called only on the teacher side: with true when a consultant or planner
 * stream turns on, and with false when it turns off.
 */
class AgoraVideoHelperMicOn(
    private val fudaoActivity: FudaoActivity,
    private val sessionId: String,
    private val onYwVideoOpened: (Boolean) -> Unit
) : AgoraVideoViewMicOn.OnVideoOperationListener {
    /**
     * Null whenever no window is on screen. createVideoView sets it and removeVideoView clears it,
     * so every view call goes through a safe call.
     */
    private var videoView: AgoraVideoViewMicOn? = null
    private var dragView: DragView? = null
    /**
     * Zero means no display time is being measured. It is set when the view is attached and
     * consumed by removeVideoView.
     */
    private var viewStartTime = 0L
    /**
     * Milliseconds summed over every period the window was attached. It only grows, and nothing
     * here resets it.
     */
    var totalDuration = 0L

    /**
     * While true, the next remote show in handleVideoChange or handleStudentVideo creates and
     * attaches a new remote surface. After that, later events only toggle the view.
     */
    private var firstShow = true
    /**
     * Last remote show state and uid. openSelfVideo uses them to reattach the remote surface when
     * it rebuilds the local side.
     */
    private var remoteVideoEnabled = false
    private var remoteUid = 0
    /**
     * Per uid, filled by setRequestedVideo and cleared to false by clearConsultantVideo. Only an
     * explicit false blocks events in handleVideoStatus; a missing uid lets events through.
     */
    private var requestedVideoStates = mutableMapOf<Int, Boolean>()
    /**
     * Per uid, the last show value that handleVideoStatus finished routing. A member's video
     * counts as on only when both maps hold true.
     */
    private var confirmedVideoStates = mutableMapOf<Int, Boolean>()

    private val rtcVideo: YxRTC.Video = fudaoActivity.classSession.videoRtc


    // ------------- 关于摄像头的打开和关闭 -------------
    fun closeVideo() {
        // Resetting firstShow makes the next remote show rebuild its surface inside the new view
        // created after removal.
        firstShow = true
        rtcVideo.close()
        videoView?.let { removeVideoView() }
    }

    fun openSelfVideo() {
        // While a consultant's video counts as on, a teacher's own camera is not opened at all,
        // and students open theirs with a role-specific layout.
        if (isConsultantVideoOn()) {
            if (!fudaoActivity.isTeacher) {
                createVideoView()
                videoView?.let {
                    rtcVideo.open()
                    rtcVideo.setLocalEnabled(true)
                    //创建当前用户的view
                    val localVideoView = rtcVideo.createLocalView(fudaoActivity)

                    val localSurfaceRoot = it.findViewById<FrameLayout>(R.id.localView)
                    // Old surfaces are cleared first, so reopening never stacks two surfaces in
                    // the same slot.
                    if (localSurfaceRoot.childCount > 0) {
                        localSurfaceRoot.removeAllViews()
                    }
                    localSurfaceRoot.addView(localVideoView.view)

                    // Lesson type 4 uses the same local-plus-remote layout as the no-consultant
                    // branch. Other lesson types only set the local camera flag.
                    if (fudaoActivity.classSession.roomInfo.getLessonType() == 4) {
                        it.setLocalVideoEnabled(true)
                        // The view may have just been recreated, so the remote stream remembered
                        // in remoteUid is attached again.
                        if (remoteVideoEnabled) {
                            val remoteVideo =
                                rtcVideo.createRemoteView(fudaoActivity, remoteUid)

                            val remoteSurfaceRoot =
                                it.findViewById<FrameLayout>(R.id.remoteView)
                            if (remoteSurfaceRoot.childCount > 0) {
                                remoteSurfaceRoot.removeAllViews()
                            }
                            val remoteSurface = remoteVideo.view
                            remoteSurfaceRoot.addView(remoteSurface)

                            it.showLocalOnly()
                        }
                    } else
                        it.setLocalCameraOn(true)

                    Timber.d("self open video uid " + fudaoActivity.classSession.roomInfo.getUid())
                }
            }
        } else {
            createVideoView()
            videoView?.let {
                rtcVideo.open()
                rtcVideo.setLocalEnabled(true)
                //创建当前用户的view
                val localVideoView = rtcVideo.createLocalView(fudaoActivity)

                val localSurfaceRoot = it.findViewById<FrameLayout>(R.id.localView)
                if (localSurfaceRoot.childCount > 0) {
                    localSurfaceRoot.removeAllViews()
                }
                localSurfaceRoot.addView(localVideoView.view)

                it.setLocalVideoEnabled(true)
                if (remoteVideoEnabled) {
                    val remoteVideo =
                        rtcVideo.createRemoteView(fudaoActivity, remoteUid)

                    val remoteSurfaceRoot =
                        it.findViewById<FrameLayout>(R.id.remoteView)
                    if (remoteSurfaceRoot.childCount > 0) {
                        remoteSurfaceRoot.removeAllViews()
                    }
                    val remoteSurface = remoteVideo.view
                    remoteSurfaceRoot.addView(remoteSurface)

                    it.showLocalOnly()
                }

                Timber.d("self open video uid " + fudaoActivity.classSession.roomInfo.getUid())
            }
        }
    }

    fun stopSelfVideo() {
        if (isConsultantVideoOn()) {
            if (!fudaoActivity.isTeacher) {
                // Nothing is done unless the RTC video is open. View changes are posted to the UI
                // thread, while the RTC call runs on the caller's thread.
                if (rtcVideo.isOpen()) {
                    rtcVideo.setLocalEnabled(false)
                    fudaoActivity.runOnUiThread {
                        if (fudaoActivity.classSession.roomInfo.getLessonType() == 4) {
                            videoView?.setLocalVideoEnabled(false)
                        } else
                            videoView?.setLocalCameraOn(false)
                    }
                }
            }
        } else {
            if (rtcVideo.isOpen()) {
                rtcVideo.setLocalEnabled(false)
                fudaoActivity.runOnUiThread {
                    videoView?.setLocalVideoEnabled(false)
                }
            }

            // If no remote stream is visible either, the whole window is closed. With a remote
            // stream showing, the window stays with only the local side off.
            if (!remoteVideoEnabled) {
                closeVideo()
            }
        }
    }

    fun stopRemoteVideo() {
        // The flag is cleared immediately, while the view change runs later on the UI thread.
        if (remoteVideoEnabled) {
            fudaoActivity.runOnUiThread {
                videoView?.setRemoteVideoOn(false)
            }
            remoteVideoEnabled = false
        }
    }

    // ------------- 判断老师是否开启了摄像头 -------------
    fun isConsultantVideoOn(): Boolean {
        // Takes the first rtcMembers entry whose role is consultant or planner. A uid of 0 means
        // none was found, and the result is then false.
        var targetUid = 0
        for (entry in fudaoActivity.classSession.rtcMembers) {
            if (entry.value.role.equals("consultant") || entry.value.role.equals(
                    "planner"
                )
            ) {
                targetUid = entry.key
                break
            }
        }
        // Elvis binds tighter than &&, so this reads as (requested ?: false) && (confirmed ?:
        // false). For example, requested true and confirmed false gives false, and a uid missing
        // from either map gives false.
        return if (targetUid == 0) false
        else requestedVideoStates[targetUid] ?: false && (confirmedVideoStates[targetUid]
            ?: false)
    }

    /**
     * Hides the consultant slot in the role-specific way, then marks the consultant false in both
     * maps. As a result, isConsultantVideoOn returns false and handleVideoStatus drops that uid's
     * events until setRequestedVideo(uid, true) is called.
     */
    fun clearConsultantVideo() {
        fudaoActivity.runOnUiThread {
            if (fudaoActivity.isTeacher) {
                videoView?.setLocalVideoOn(false)
            } else {
                videoView?.setLocalCameraEnabled(false)
            }
        }

        var targetUid = 0
        for (entry in fudaoActivity.classSession.rtcMembers) {
            if (entry.value.role.equals("consultant") || entry.value.role.equals(
                    "planner"
                )
            ) {
                targetUid = entry.key
                break
            }
        }
        if (targetUid != 0) {
            requestedVideoStates[targetUid] = false
            confirmedVideoStates[targetUid] = false
        }
    }

    fun resetConsultantVideo() {
        clearConsultantVideo()
    }

    fun hideVideoView() {
        videoView?.hideVideoViews()
    }

    fun pauseVideoView() {
        videoView?.showVideoViews()
    }

    /**
     * After clearConsultantVideo, this must be called with true before handleVideoStatus accepts
     * events for that uid again.
     */
    fun setRequestedVideo(open: Boolean, uid: Int) {
        requestedVideoStates[uid] = open
    }

    fun resetFirstShow() {
        firstShow = true
    }

    override fun onVideoViewReset() {
        closeVideo()
    }

    /**
     * Passes the small-view visibility straight to the RTC remote quality setting and logs a
     * different event key for show and for hide.
     */
    override fun onSmallViewVisibilityChanged(show: Boolean) {
        rtcVideo.setRemoteQuality(show)
        FDClientLogApiImpl.logClassKToggle(show)
        if (show)
            BossLogCollector.logWithModule(
                "kcfw_skjm_spckzxh_click",
                "course",
                sessionId
            )
        else
            BossLogCollector.logWithModule(
                "kcfw_skjm_spckzdh_click",
                "course",
                sessionId
            )
    }

    /**
     * Surfaces are cleared and the view is detached from both drag handling and the root before
     * the references are nulled. This order lets createVideoView start fresh next time.
     */
    private fun removeVideoView() {
        videoView?.clearVideoViews()
        fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).removeDragView(dragView)
        fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).removeView(videoView)
        dragView = null
        videoView = null

        FDClientLogApiImpl.logClassGToggle(false)
        // For example, a start time of 1000 and a current time of 6000 adds 5000 ms. Zeroing the
        // start afterwards stops a repeated removal from counting the same period twice.
        if (viewStartTime != 0L) {
            totalDuration += System.currentTimeMillis() - viewStartTime
            viewStartTime = 0L
        }
    }

    fun handleVideoStatus(show: Boolean, uid: Int) {
        // 获取该请求是否有效，若无效则直接return
        if (requestedVideoStates[uid] == false) {
            return
        }

        // This is set before role routing, so it also changes for consultant streams and for
        // events that routing later ignores.
        remoteVideoEnabled = show
        // A known member is routed synchronously. An unknown uid is routed after an asynchronous
        // role fetch.
        val info = fudaoActivity.classSession.rtcMembers[uid]
        if (info != null) {
            if (fudaoActivity.isTeacher) {
                if (info.role.equals("student")) {
                    // While the consultant is on, a student stream goes to the separate remote
                    // slot and firstShow is left alone. Otherwise it uses the firstShow flow.
                    if (isConsultantVideoOn())
                        showRemoteVideo(show, uid)
                    else
                        handleStudentVideo(show, uid)
                } else if (info.role.equals("consultant") || info.role.equals(
                        "planner"
                    )
                ) {
                    if (show) {
                        ToastUtil.showShortToast(
                            fudaoActivity,
                            "课程顾问老师已开启视频，您的摄像头已被关闭"
                        )
                        onYwVideoOpened(true)
                        // This runs before confirmedVideoStates is updated, so isConsultantVideoOn
                        // inside stopSelfVideo still sees the consultant's previous state.
                        stopSelfVideo()
                    } else
                        onYwVideoOpened(false)
                    showConsultantVideo(show, uid)
                }
            } else {
                if (info.role.equals("teacher")) {
                    // On the student side, teacher stream events are ignored while the
                    // consultant's video counts as on.
                    if (isConsultantVideoOn())
                        return
                    handleVideoChange(show, uid)
                } else if (info.role.equals("consultant") || info.role.equals(
                        "planner"
                    )
                ) {
                    // With lesson type 4, the consultant stream takes the remote slot through
                    // handleVideoChange. Otherwise it uses the ywVideoView slot, and firstShow is
                    // reset so a later teacher stream rebuilds its surface.
                    if (fudaoActivity.classSession.roomInfo.getLessonType() == 4)
                        handleVideoChange(show, uid)
                    else {
                        showYwVideo(show, uid)
                        if (show) firstShow = true
                    }
                }
            }
            //确认最后一次的状态
            confirmedVideoStates[uid] = show
        } else {
            // The fetched role goes through the same routing. A nonzero code, null data or an
            // error leaves confirmedVideoStates unchanged, and errors are only logged. The
            // subscription is tied to the activity's composite disposable.
            fudaoActivity.classSession.fetchUserRole(uid)
                .subscribe({
                    if (it.code == 0 && it.data != null) {
                        if (fudaoActivity.isTeacher) {
                            if (it.data!!.role.equals("student")) {
                                if (isConsultantVideoOn())
                                    showRemoteVideo(show, uid)
                                else
                                    handleStudentVideo(show, uid)
                            } else if (it.data!!.role.equals("consultant") || it.data!!.role.equals(
                                    "planner"
                                )
                            ) {
                                if (show) {
                                    ToastUtil.showShortToast(
                                        fudaoActivity,
                                        "课程顾问老师已开启视频，您的摄像头已被关闭"
                                    )
                                    onYwVideoOpened(true)
                                    stopSelfVideo()
                                } else
                                    onYwVideoOpened(false)
                                showConsultantVideo(show, uid)
                            }
                        } else {
                            if (it.data!!.role.equals("teacher")) {
                                if (isConsultantVideoOn())
                                    // This exits only the subscribe lambda, which also skips the
                                    // confirmed-state update.
                                    return@subscribe
                                handleVideoChange(show, uid)
                            } else if (it.data!!.role.equals("consultant") || it.data!!.role.equals(
                                    "planner"
                                )
                            ) {
                                if (fudaoActivity.classSession.roomInfo.getLessonType() == 4)
                                    handleVideoChange(show, uid)
                                else {
                                    showYwVideo(show, uid)
                                    if (show) firstShow = true
                                }
                            }
                        }
                        //确认最后一次的状态
                        confirmedVideoStates[uid] = show
                    }
                }, { e ->
                    Timber.e("fetch user role failed uid $uid ${e.message}")
                }).addTo(fudaoActivity.compositeDisposable())
        }
    }

    fun handleVideoChange(show: Boolean, uid: Int) {
        remoteVideoEnabled = show
        remoteUid = uid
        // If the activity reports local video closed and the remote stream is hiding, nothing is
        // left to show, so the window is closed.
        if (!fudaoActivity.isVideoOpen && !show) {
            closeVideo()
            return
        }

        // Only the first show after a reset builds the remote surface. Later events assume the
        // surface exists and only toggle it.
        if (firstShow) {
            if (show) {
                if (!rtcVideo.isOpen()) {
                    rtcVideo.open()
                }

                showRemoteView(uid)

                firstShow = false
            } else {
                fudaoActivity.runOnUiThread {
                    videoView?.setRemoteVideoOn(show)
                }
            }
        } else {
            fudaoActivity.runOnUiThread {
                videoView?.setRemoteVideoOn(show)
            }
        }
    }

    /**
     * Uses the same both-maps rule as isConsultantVideoOn, but for the first member with the
     * student role.
     */
    private fun isStudentVideoOn(): Boolean {
        var targetUid = 0

        for (entry in fudaoActivity.classSession.rtcMembers) {
            if (entry.value.role.equals("student")) {
                targetUid = entry.key
                break
            }
        }
        return if (targetUid == 0) false
        else requestedVideoStates[targetUid] ?: false &&
                (confirmedVideoStates[targetUid] ?: false)
    }

    /**
     * Puts the consultant stream into the ywVideoView slot on the teacher side. The RTC video must
     * already be open, which showConsultantVideo ensures.
     */
    private fun showYwRemoteVideo(uid: Int) {
        createVideoView()
        videoView?.let {
            val remoteVideo =
                rtcVideo.createRemoteView(fudaoActivity, uid)

            val remoteSurfaceRoot =
                it.findViewById<FrameLayout>(R.id.ywVideoView)
            if (remoteSurfaceRoot.childCount > 0) {
                remoteSurfaceRoot.removeAllViews()
            }
            val remoteSurface = remoteVideo.view
            remoteSurfaceRoot.addView(remoteSurface)

            it.setLocalVideoOn(true)

            // Makes the same RTC call that onSmallViewVisibilityChanged makes, here with false.
            rtcVideo.setRemoteQuality(false)

            Timber.d("self remote video uid " + uid)
        }
    }

    /**
     * Shows or hides the consultant stream in the ywVideoView slot on the student side.
     */
    private fun showYwVideo(show: Boolean, uid: Int) {
        if (show) {
            if (!rtcVideo.isOpen()) {
                rtcVideo.open()
            }
            createVideoView()
            videoView?.let {
                val remoteVideo =
                    rtcVideo.createRemoteView(fudaoActivity, uid)

                val remoteSurfaceRoot =
                    it.findViewById<FrameLayout>(R.id.ywVideoView)
                if (remoteSurfaceRoot.childCount > 0) {
                    remoteSurfaceRoot.removeAllViews()
                }
                val remoteSurface = remoteVideo.view
                remoteSurfaceRoot.addView(remoteSurface)

                it.setLocalCameraEnabled(true)

                Timber.d("self remote video uid " + uid)
            }
        } else {
            fudaoActivity.runOnUiThread {
                videoView?.setLocalCameraEnabled(false)
            }

            // The window stays when the activity still reports local video open. Otherwise hiding
            // the consultant stream closes it.
            if (!fudaoActivity.isVideoOpen) {
                closeVideo()
            }
        }
    }

    /**
     * On the teacher side, hiding the consultant stream closes the window unless a student's video
     * counts as on.
     */
    private fun showConsultantVideo(show: Boolean, uid: Int) {
        if (show) {
            if (!rtcVideo.isOpen()) {
                rtcVideo.open()
            }
            showYwRemoteVideo(uid)
        } else {
            fudaoActivity.runOnUiThread {
                videoView?.setLocalVideoOn(show)
            }

            if (!isStudentVideoOn()) {
                closeVideo()
            }
        }
    }

    /**
     * Shows a student stream next to the consultant stream. Unlike handleStudentVideo, it does not
     * touch firstShow or remoteUid.
     */
    private fun showRemoteVideo(show: Boolean, uid: Int) {
        if (show) {
            if (!rtcVideo.isOpen()) {
                rtcVideo.open()
            }

            createVideoView()
            videoView?.let {
                val remoteVideo =
                    rtcVideo.createRemoteView(fudaoActivity, uid)


                val remoteSurfaceRoot =
                    it.findViewById<FrameLayout>(R.id.remoteView)
                if (remoteSurfaceRoot.childCount > 0) {
                    remoteSurfaceRoot.removeAllViews()
                }
                val remoteSurface = remoteVideo.view
                remoteSurfaceRoot.addView(remoteSurface)
                it.setRemoteVideoEnabled(true)

                Timber.d("self remote video uid " + uid)
            }
        } else {
            fudaoActivity.runOnUiThread {
                videoView?.setRemoteVideoEnabled(show)
            }
        }
    }

    /**
     * Works like handleVideoChange, except that the window is never closed while the consultant's
     * video counts as on.
     */
    private fun handleStudentVideo(show: Boolean, uid: Int) {
        remoteVideoEnabled = show
        remoteUid = uid
        if (!fudaoActivity.isVideoOpen && !show && !isConsultantVideoOn()) {
            closeVideo()
            return
        }

        if (firstShow) {
            if (show) {
                if (!rtcVideo.isOpen()) {
                    rtcVideo.open()
                }

                showRemoteView(uid)

                firstShow = false
            } else {
                fudaoActivity.runOnUiThread {
                    videoView?.setRemoteVideoOn(show)
                }
            }
        } else {
            fudaoActivity.runOnUiThread {
                videoView?.setRemoteVideoOn(show)
            }
        }
    }

    /**
     * True only when the RTC video is open and the activity also reports video open.
     */
    fun isVideoActive() = rtcVideo.isOpen() && fudaoActivity.isVideoOpen


    /**
     * Builds the remote surface in the remoteView slot, switches the view into its local-only
     * layout and sets the RTC remote quality to false.
     */
    private fun showRemoteView(uid: Int) {
        createVideoView()
        videoView?.let {
            val remoteVideo =
                rtcVideo.createRemoteView(fudaoActivity, uid)

            val remoteSurfaceRoot =
                it.findViewById<FrameLayout>(R.id.remoteView)
            if (remoteSurfaceRoot.childCount > 0) {
                remoteSurfaceRoot.removeAllViews()
            }
            val remoteSurface = remoteVideo.view
            remoteSurfaceRoot.addView(remoteSurface)

            it.showLocalOnly()

            rtcVideo.setRemoteQuality(false)

            Timber.d("self remote video uid " + uid)
        }
    }

    /**
     * Does nothing if a view exists, so repeated calls reuse one window. The size is 210x140 dp on
     * phones and 300x200 dp on pads; at density 3.0 that is 630x420 px or 900x600 px. Teachers on
     * a pad also get a 52 dp (156 px) top margin.
     */
    private fun createVideoView() {
        if (videoView == null) {
            val view = AgoraVideoViewMicOn(fudaoActivity)
            view.sessionID = sessionId
            view.setTeacher(fudaoActivity.isTeacher)
            val resources = view.resources
            var width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                210f,
                resources.displayMetrics
            ).toInt()
            var height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                140f,
                resources.displayMetrics
            ).toInt()
            var marginTop = 0
            if (CommonUtils.isPad(view.context)) {
                width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    300f,
                    resources.displayMetrics
                ).toInt()
                height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    200f,
                    resources.displayMetrics
                ).toInt()
                if (fudaoActivity.isTeacher)
                    marginTop = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        52f,
                        resources.displayMetrics
                    ).toInt()
            }
            val params = RelativeLayout.LayoutParams(
                width,
                height
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.topMargin = marginTop
            view.layoutParams = params

            videoView = view
            videoView!!.isClickable = true
            // Registering this helper routes the view's reset, small-view and remote-toggle
            // callbacks back to the methods below.
            videoView!!.setOnVideoOperationListener(this)
            if (videoView!!.parent != null)
                return
            fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).addView(videoView)

            // The drag wrapper is registered with the root so the window can be moved. Logging and
            // timing start only once the view is actually attached.
            dragView = DragView()
            dragView!!.view = videoView
            fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).addDragView(dragView)
            FDClientLogApiImpl.logClassGToggle(true)
            viewStartTime = System.currentTimeMillis()
        }
    }

    /**
     * The view's remote toggle is applied directly to the local RTC enable state.
     */
    override fun onRemoteVideoChanged(open: Boolean) {
        rtcVideo.setLocalEnabled(open)
    }
}
