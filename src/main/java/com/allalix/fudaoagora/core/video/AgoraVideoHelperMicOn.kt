/*
 * Manages a floating, draggable video window for a class session and decides which member's stream
 * goes into which slot (remoteView, ywVideoView or localView), based on the local user's role and
 * the changed member's role. Member video events enter through onMemberVideoChanged. It reads the
 * member's role from the session's rtcMembers map or fetches the role asynchronously, then routes
 * the event to a role-specific update method. Two per-uid maps record whether video was requested
 * and whether it is open, and isConsultantVideoOn and isStudentVideoOn combine them.
 * ensureVideoView creates the window lazily, and stopVideo tears it down and re-arms
 * firstOpenPending, while the window's time on screen accumulates into duration.
 */
package com.allalix.fudaoagora.core.video

import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.fudaoagora.core.FDClientLogApiImpl
import com.allalix.fudaoagora.core.fudao.FudaoActivity
import com.allalix.fudaoagora.core.fudao.view.DragView
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

/**
 * Implements the view's operation listener, so taps and toggles inside the window reach the RTC
 * video object. onYwVideoOpened is called only when the local user is a teacher, with true when a
 * consultant or planner starts video and false when it stops.
 */
class AgoraVideoHelperMicOn(
    private val fudaoActivity: FudaoActivity,
    private val sessionId: String,
    private val onYwVideoOpened: (Boolean) -> Unit
) : AgoraVideoViewMicOn.OnVideoOperationListener {

    private var view: AgoraVideoViewMicOn? = null
    private var dragView: DragView? = null
    /**
     * Read once at construction. Every init, setup, enable and release call goes through this
     * object.
     */
    private val rtcVideo = fudaoActivity.getClassSession().video2
    /**
     * Holds the started flag of the last handled member event, for any role. openLocalVideo uses
     * it to rebuild the remote surface, and updateVideoState uses it to decide whether to stop.
     */
    private var remoteVideoOn = false
    /**
     * Written only by updateRemoteVideo and onRemoteVideoChanged. openLocalVideo reuses it when
     * re-attaching the remote stream.
     */
    private var remoteUid = 0
    /**
     * While true, the next start event builds a remote surface and then clears the flag; later
     * events only toggle the view state.
     */
    private var firstOpenPending = true
    /**
     * Tri-state per uid: a missing entry counts as allowed, and an explicit false makes
     * onMemberVideoChanged ignore that uid.
     */
    private val requestedVideoByUid = mutableMapOf<Int, Boolean>()
    private val videoOpenedByUid = mutableMapOf<Int, Boolean>()
    // 统计视频窗口显示时长
    private var startTime = 0L
    /**
     * Total milliseconds the window has been on screen, summed over every show/release cycle and
     * never reset here.
     */
    var duration = 0L
    fun setRequestedVideo(requested: Boolean, uid: Int) {
        requestedVideoByUid[uid] = requested
    }

    fun onMemberVideoChanged(started: Boolean, uid: Int) {
        // 明确标记为未请求视频的成员不处理
        val requested = requestedVideoByUid[uid]
        // A uid never passed to setRequestedVideo yields null and still goes through.
        if (requested == false) {
            return
        }
        // Set before role routing, so helpers called below already see the new value.
        remoteVideoOn = started
        val userInfo = fudaoActivity.getClassSession().rtcMembers[uid]
        if (userInfo != null) {
            if (fudaoActivity.isTeacher()) {
                if (userInfo.role2 == "student") {
                    // While consultant video is on, the student stream is attached directly
                    // through showRemoteView, which bypasses the firstOpenPending logic.
                    if (isConsultantVideoOn()) {
                        showRemoteView(started, uid)
                    } else {
                        updateRemoteVideo(started, uid)
                    }
                } else if (userInfo.role2 == "consultant" || userInfo.role2 == "planner") {
                    if (started) {
                        fudaoActivity.toast("课程顾问老师已开启视频，您的摄像头已被关闭")
                        onYwVideoOpened(true)
                        updateVideoState()
                    } else {
                        onYwVideoOpened(false)
                    }
                    updateYwVideoView(started, uid)
                }
            } else {
                if (userInfo.role2 == "teacher") {
                    // Returning here also skips the videoOpenedByUid update, so the teacher's open
                    // state is not recorded while a consultant is on video.
                    if (isConsultantVideoOn()) {
                        return
                    }
                    onRemoteVideoChanged(started, uid)
                } else if (userInfo.role2 == "consultant" || userInfo.role2 == "planner") {
                    if (fudaoActivity.getClassSession().roomInfo.courseType == 4) {
                        onRemoteVideoChanged(started, uid)
                    } else {
                        // Outside course type 4, the consultant stream goes into ywVideoView, and
                        // a start re-arms firstOpenPending so the next teacher start rebuilds the
                        // remote surface.
                        updateSelfVideo(started, uid)
                        if (started) {
                            firstOpenPending = true
                        }
                    }
                }
            }
            // Recorded after routing, so isConsultantVideoOn calls made during routing still see
            // the previous state.
            videoOpenedByUid[uid] = started
        } else {
            // Unknown member: the role is fetched, and the same routing runs in the callback. The
            // subscription is added to the activity's compositeDisposable.
            fudaoActivity.getClassSession().fetchUserRole(uid).subscribe({ resp ->
                if (resp.code == 0 && resp.data != null) {
                    val role = resp.data!!.role
                    if (fudaoActivity.isTeacher()) {
                        if (role == "student") {
                            if (isConsultantVideoOn()) {
                                showRemoteView(started, uid)
                            } else {
                                updateRemoteVideo(started, uid)
                            }
                        } else if (role == "consultant" || role == "planner") {
                            if (started) {
                                fudaoActivity.toast("课程顾问老师已开启视频，您的摄像头已被关闭")
                                onYwVideoOpened(true)
                                updateVideoState()
                            } else {
                                onYwVideoOpened(false)
                            }
                            updateYwVideoView(started, uid)
                        }
                    } else {
                        if (role == "teacher") {
                            if (isConsultantVideoOn()) {
                                return@subscribe
                            }
                            onRemoteVideoChanged(started, uid)
                        } else if (role == "consultant" || role == "planner") {
                            updateSelfVideo(started, uid)
                        }
                    }
                    // Recorded only on success; after an error the uid stays unrecorded, which
                    // reads as closed in the on-checks.
                    videoOpenedByUid[uid] = started
                }
            }, { e ->
                Timber.a("fetch user role failed uid $uid ${e.message}")
            }).addTo(fudaoActivity.compositeDisposable())
        }
    }

    /**
     * Takes the first consultant or planner uid in map iteration order, with 0 meaning none.
     * Example: requested true and opened false gives false; both must be true.
     */
    fun isConsultantVideoOn(): Boolean {
        var consultantUid = 0
        for (reg in fudaoActivity.getClassSession().rtcMembers) {
            if (reg.value.role2 == "consultant" || reg.value.role2 == "planner") {
                consultantUid = reg.key
                break
            }
        }
        if (consultantUid == 0) {
            return false
        }
        return requestedVideoByUid[consultantUid] == true && videoOpenedByUid[consultantUid] == true
    }

    /**
     * Same check as isConsultantVideoOn, applied to the first member with the student role.
     */
    private fun isStudentVideoOn(): Boolean {
        var studentUid = 0
        for (reg in fudaoActivity.getClassSession().rtcMembers) {
            if (reg.value.role2 == "student") {
                studentUid = reg.key
                break
            }
        }
        if (studentUid == 0) {
            return false
        }
        return requestedVideoByUid[studentUid] == true && videoOpenedByUid[studentUid] == true
    }

    /**
     * Teacher-side handler for the student stream. The first start initializes video if needed and
     * attaches the surface; later events only flip the view's remote state on the UI thread.
     */
    private fun updateRemoteVideo(started: Boolean, uid: Int) {
        remoteVideoOn = started
        remoteUid = uid
        // Example: local camera closed, student stopping and no consultant video, so everything is
        // torn down. If any of the three differs, the method falls through and keeps the window.
        if (!fudaoActivity.isVideoOpen() && !started && !isConsultantVideoOn()) {
            stopVideo()
            return
        }
        if (firstOpenPending) {
            if (started) {
                if (!rtcVideo.isVideoInitialized()) {
                    rtcVideo.initVideo()
                }
                showRemoteVideo(uid)
                firstOpenPending = false
            } else {
                fudaoActivity.runOnUiThread { view?.updateRemoteVideo(started) }
            }
        } else {
            fudaoActivity.runOnUiThread { view?.updateRemoteVideo(started) }
        }
    }

    /**
     * Attaches the student surface without touching firstOpenPending. A stop only updates the
     * camera indicator and leaves the window in place.
     */
    private fun showRemoteView(started: Boolean, uid: Int) {
        if (started) {
            if (!rtcVideo.isVideoInitialized()) {
                rtcVideo.initVideo()
            }
            ensureVideoView()
            val newView = view ?: return
            val surfaceView = rtcVideo.setupRemoteVideo(fudaoActivity, uid)
            val remoteView = newView.findCachedView(R.id.remoteView) as FrameLayout
            // Emptying the slot first keeps exactly one surface per FrameLayout; the same pattern
            // repeats in every attach path below.
            if (remoteView.childCount > 0) {
                remoteView.removeAllViews()
            }
            remoteView.addView(surfaceView.view)
            newView.onRemoteCameraChanged(true)
            Timber.a("self remote video uid $uid")
        } else {
            fudaoActivity.runOnUiThread { view?.onRemoteCameraChanged(started) }
        }
    }

    /**
     * Same flow as updateRemoteVideo, except the teardown condition ignores consultant state. It
     * handles the teacher stream on the student side and the consultant stream in course type 4.
     */
    fun onRemoteVideoChanged(started: Boolean, uid: Int) {
        remoteVideoOn = started
        remoteUid = uid
        if (!fudaoActivity.isVideoOpen() && !started) {
            stopVideo()
            return
        }
        if (firstOpenPending) {
            if (started) {
                if (!rtcVideo.isVideoInitialized()) {
                    rtcVideo.initVideo()
                }
                showRemoteVideo(uid)
                firstOpenPending = false
            } else {
                fudaoActivity.runOnUiThread { view?.updateRemoteVideo(started) }
            }
        } else {
            fudaoActivity.runOnUiThread { view?.updateRemoteVideo(started) }
        }
    }

    /**
     * True only when the RTC video is initialized and the activity also reports video open.
     */
    fun isVideoActive(): Boolean {
        return rtcVideo.isVideoInitialized() && fudaoActivity.isVideoOpen()
    }

    /**
     * With consultant video on, only non-teachers attach their local surface, signalled through
     * onLocalCameraChanged, and teachers do nothing. Otherwise the local surface is attached, and
     * if a remote stream is marked on, the surface for remoteUid is rebuilt too.
     */
    fun openLocalVideo() {
        if (isConsultantVideoOn()) {
            if (!fudaoActivity.isTeacher()) {
                ensureVideoView()
                val newView = view ?: return
                rtcVideo.initVideo()
                rtcVideo.setLocalVideoEnabled(true)
                val surfaceView = rtcVideo.setupLocalVideo(fudaoActivity)
                val remoteView = newView.findCachedView(R.id.localView) as FrameLayout
                if (remoteView.childCount > 0) {
                    remoteView.removeAllViews()
                }
                remoteView.addView(surfaceView.view)
                view?.onLocalCameraChanged(true)
                Timber.a("self open video uid ${fudaoActivity.getClassSession().roomInfo.uid}")
            }
        } else {
            ensureVideoView()
            val newView = view ?: return
            rtcVideo.initVideo()
            rtcVideo.setLocalVideoEnabled(true)
            val surfaceView = rtcVideo.setupLocalVideo(fudaoActivity)
            val remoteView = newView.findCachedView(R.id.localView) as FrameLayout
            if (remoteView.childCount > 0) {
                remoteView.removeAllViews()
            }
            remoteView.addView(surfaceView.view)
            view?.updateLocalVideo(true)
            // A fresh remote surface is created from the stored remoteUid, because setupLocalVideo
            // alone does not re-attach the remote slot.
            if (remoteVideoOn) {
                val surfaceView = rtcVideo.setupRemoteVideo(fudaoActivity, remoteUid)
                val remoteView = newView.findCachedView(R.id.remoteView) as FrameLayout
                if (remoteView.childCount > 0) {
                    remoteView.removeAllViews()
                }
                remoteView.addView(surfaceView.view)
                newView.showRemoteVideo()
            }
            Timber.a("self open video uid ${fudaoActivity.getClassSession().roomInfo.uid}")
        }
    }

    /**
     * Puts the uid's stream into remoteView and switches the view into remote-video mode.
     */
    private fun showRemoteVideo(uid: Int) {
        ensureVideoView()
        val newView = view ?: return
        val surfaceView = rtcVideo.setupRemoteVideo(fudaoActivity, uid)
        val remoteView = newView.findCachedView(R.id.remoteView) as FrameLayout
        if (remoteView.childCount > 0) {
            remoteView.removeAllViews()
        }
        remoteView.addView(surfaceView.view)
        newView.showRemoteVideo()
        Timber.a("self remote video uid $uid")
    }

    /**
     * Same attach sequence as showRemoteVideo, but into ywVideoView, reported through
     * onPeerCameraStateChanged.
     */
    private fun showYwVideo(uid: Int) {
        ensureVideoView()
        val newView = view ?: return
        val surfaceView = rtcVideo.setupRemoteVideo(fudaoActivity, uid)
        val remoteView = newView.findCachedView(R.id.ywVideoView) as FrameLayout
        if (remoteView.childCount > 0) {
            remoteView.removeAllViews()
        }
        remoteView.addView(surfaceView.view)
        newView.onPeerCameraStateChanged(true)
        Timber.a("self remote video uid $uid")
    }

    /**
     * On stop, the window survives only while student video is on; otherwise stopVideo removes it.
     */
    private fun updateYwVideoView(started: Boolean, uid: Int) {
        if (started) {
            if (!rtcVideo.isVideoInitialized()) {
                rtcVideo.initVideo()
            }
            showYwVideo(uid)
        } else {
            fudaoActivity.runOnUiThread { view?.onPeerCameraStateChanged(started) }
            if (!isStudentVideoOn()) {
                stopVideo()
            }
        }
    }

    /**
     * Student-side consultant stream in ywVideoView. On stop, the window is torn down only when
     * the local camera is not open.
     */
    private fun updateSelfVideo(started: Boolean, uid: Int) {
        if (started) {
            if (!rtcVideo.isVideoInitialized()) {
                rtcVideo.initVideo()
            }
            ensureVideoView()
            val newView = view ?: return
            val surfaceView = rtcVideo.setupRemoteVideo(fudaoActivity, uid)
            val remoteView = newView.findCachedView(R.id.ywVideoView) as FrameLayout
            if (remoteView.childCount > 0) {
                remoteView.removeAllViews()
            }
            remoteView.addView(surfaceView.view)
            newView.onPeerCameraUpdated(true)
            Timber.a("self remote video uid $uid")
        } else {
            fudaoActivity.runOnUiThread { view?.onPeerCameraUpdated(started) }
            if (!fudaoActivity.isVideoOpen()) {
                stopVideo()
            }
        }
    }

    fun pauseVideo() {
        view?.showVideoViews()
    }

    fun resumeVideo() {
        view?.hideVideoViews()
    }

    /**
     * Tapping the window closes all video through stopVideo.
     */
    override fun onVideoTapped() {
        stopVideo()
    }

    override fun onVideoStateChanged(enabled: Boolean) {
        rtcVideo.setLocalVideoEnabled(enabled)
    }

    /**
     * Toggles receiving remote video, logs the new state, and reports one of two event names
     * tagged with the session id.
     */
    override fun onSmallLayoutChanged(enabled: Boolean) {
        rtcVideo.setRemoteVideoEnabled(enabled)
        FDClientLogApiImpl.logSmallLayoutChanged(enabled)
        if (enabled) {
            BossLogCollector.logEvent("kcfw_skjm_spckzxh_click", "course", sessionId)
        } else {
            BossLogCollector.logEvent("kcfw_skjm_spckzdh_click", "course", sessionId)
        }
    }

    /**
     * Re-arms firstOpenPending so the next start rebuilds the surface, then releases the RTC video
     * before the view goes away.
     */
    fun stopVideo() {
        firstOpenPending = true
        rtcVideo.releaseVideo()
        if (view != null) {
            releaseVideoView()
        }
    }

    fun resetVideo(){
        resetVideoState()
    }
    /**
     * Clears the peer camera indicator with the role's matching view call. It then marks the first
     * consultant or planner as neither requested nor opened, so isConsultantVideoOn returns false
     * and that uid's events are ignored until setRequestedVideo runs again.
     */
    fun resetVideoState() {
        fudaoActivity.runOnUiThread {
            if (fudaoActivity.isTeacher()) {
                view?.onPeerCameraStateChanged(false)
            } else {
                view?.onPeerCameraUpdated(false)
            }
        }
        var consultantUid = 0
        for (reg in fudaoActivity.getClassSession().rtcMembers) {
            if (reg.value.role2 == "consultant" || reg.value.role2 == "planner") {
                consultantUid = reg.key
                break
            }
        }
        if (consultantUid != 0) {
            requestedVideoByUid[consultantUid] = false
            videoOpenedByUid[consultantUid] = false
        }
    }

    /**
     * The flag is cleared immediately, while the view update is posted to the UI thread.
     */
    fun clearRemoteVideo() {
        if (remoteVideoOn) {
            fudaoActivity.runOnUiThread { view?.updateRemoteVideo(false) }
            remoteVideoOn = false
        }
    }

    /**
     * Turns the local camera off. With consultant video on, this applies only to non-teachers.
     * Otherwise it applies to any role, and the whole window closes when no remote stream is on.
     */
    fun updateVideoState() {
        if (isConsultantVideoOn()) {
            if (!fudaoActivity.isTeacher() && rtcVideo.isVideoInitialized()) {
                rtcVideo.setLocalVideoEnabled(false)
                fudaoActivity.runOnUiThread { view?.onLocalCameraChanged(false) }
            }
        } else {
            if (rtcVideo.isVideoInitialized()) {
                rtcVideo.setLocalVideoEnabled(false)
                fudaoActivity.runOnUiThread { view?.updateLocalVideo(false) }
            }
            if (!remoteVideoOn) {
                stopVideo()
            }
        }
    }

    fun resetFirstOpen() {
        firstOpenPending = true
    }

    /**
     * Builds the window once: 210×140 dp, or 300×200 dp on large screens, pinned top-right.
     * Teachers on large screens get a 52 dp top margin. Example at density 2.0: 210 dp becomes 420
     * px and 140 dp becomes 280 px.
     */
    private fun ensureVideoView() {
        if (view == null) {
            val newView = AgoraVideoViewMicOn(fudaoActivity)
            newView.setSessionID(sessionId)
            newView.setTeacher(fudaoActivity.isTeacher())
            var videoViewWidth: Int = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                210F,
                newView.resources.displayMetrics
            ).toInt()
            var videoViewHeight: Int = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                140F,
                newView.resources.displayMetrics
            ).toInt()
            var videoViewTopMargin = 0
            if (CommonUtils.isLargeScreen(newView.context)) {
                videoViewWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    300F,
                    newView.resources.displayMetrics
                ).toInt()
                videoViewHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    200F,
                    newView.resources.displayMetrics
                ).toInt()
                if (fudaoActivity.isTeacher()) {
                    videoViewTopMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        52F,
                        newView.resources.displayMetrics
                    ).toInt()
                }
            }
            val layoutParams = RelativeLayout.LayoutParams(
                videoViewWidth,
                videoViewHeight
            )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.topMargin = videoViewTopMargin
            newView.layoutParams = layoutParams
            view = newView
            newView.isClickable = true
            newView.setOnVideoOperationListener(this)
            if (newView.parent != null) return
            fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).addView(newView)
            // The DragView wrapper is registered with the root view so the window can be dragged;
            // releaseVideoView unregisters it.
            val dragView = DragView()
            dragView.setView(newView)
            this.dragView = dragView
            fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).addDragView(dragView)
            FDClientLogApiImpl.logVideoViewVisible(true)
            // Marks the start of an on-screen interval that releaseVideoView closes.
            startTime = System.currentTimeMillis()
        }
    }

    /**
     * Clears the view's contents, detaches the drag wrapper and the window, and nulls both
     * references so ensureVideoView builds a fresh window next time.
     */
    private fun releaseVideoView() {
        view?.clearViews()
        val rootView = fudaoActivity.findViewById<FudaoRootView>(R.id.rootView)
        rootView.removeDragView(dragView)
        rootView.removeView(view)
        dragView = null
        view = null
        FDClientLogApiImpl.logVideoViewVisible(false)
        // A zero startTime means no open interval. Example: shown at 1000 ms and released at 6000
        // ms adds 5000 to duration and resets startTime to 0.
        if (startTime != 0L) {
            duration += System.currentTimeMillis() - startTime
            startTime = 0L
        }
    }
}
