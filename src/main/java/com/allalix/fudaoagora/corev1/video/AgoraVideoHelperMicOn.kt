/*
 * Drives the draggable small video window of a class session. It turns remote members' video
 * broadcasts into role-specific window updates and starts or stops the session's `videoRtc` to
 * match. `onMemberVideoChanged` takes the member's role from `remoteMembers`, or fetches it
 * asynchronously, then routes the broadcast to a student, teacher or consultant handler. Each
 * handler either creates the window on demand and places a render view into one of its frames, or
 * tears everything down through `stopVideo`. Shared state links these steps: `openStates` and
 * `confirmedStates` decide whether the consultant's video counts as on, `remoteOpen`/`remoteUid`
 * let a later local open re-attach the remote render, and `firstOpen` decides whether a render is
 * built or only shown or hidden.
 */
package com.allalix.fudaoagora.corev1.video

import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.fudaoagora.corev1.FDClientLogApiImpl
import com.allalix.fudaoagora.corev1.fudao.FudaoActivity
import com.allalix.fudaoagora.corev1.fudao.view.DragView
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

/**
 * 视频连麦helper
 *
 */
class AgoraVideoHelperMicOn(private val fudaoActivity: FudaoActivity,
                            private val sessionId: String,
                            private val onYwVideoOpened: (Boolean) -> Unit)
    : AgoraVideoViewMicOn.OnVideoOperationListener {

    /**
     * The floating window. It is null whenever no window is on screen; `ensureVideoView` is the
     * only place that creates it and `removeVideoView` the only place that clears it.
     */
    private var videoView: AgoraVideoViewMicOn? = null

    /**
     * Wraps `videoView` so the root view can drag it. It is registered and removed together with
     * the window.
     */
    private var dragView: DragView? = null

    private val videoRtc = fudaoActivity.classSession.videoRtc

    /**
     * Time the window was added to the root view, with 0 meaning no window is being timed.
     * Example: a window added at 10_000 ms and removed at 70_000 ms adds 60_000 to
     * `accumulatedMillis`.
     */
    private var startMillis = 0L
    // 视频累计开启时长
    var accumulatedMillis = 0L

    // 远端用户开关状态
    private val openStates = mutableMapOf<Int, Boolean>()

    // 远端开关状态确认
    private val confirmedStates = mutableMapOf<Int, Boolean>()

    /**
     * Writing false here makes `onMemberVideoChanged` ignore every later broadcast for this uid
     * until true is written again. A consultant only counts as on when this entry and
     * `confirmedStates` are both true.
     */
    fun setOpenState(open: Boolean, uid: Int) {
        openStates[uid] = open
    }

    /**
     * 开关视频广播处理方法
     * @param open 开关状态，true表示开启，false表示关闭
     * @param uid 开关视频用户uid
     */
    fun onMemberVideoChanged(open: Boolean, uid: Int) {
        // 已标记为关闭的远端用户不再处理
        if (openStates[uid] == false) {
            return
        }
        // This is set before any role check, so it changes even when the member's role matches no
        // branch below.
        remoteOpen = open
        // A locally known member is handled at once. An unknown uid goes through the asynchronous
        // lookup in the else branch, which repeats the same dispatch.
        val member = fudaoActivity.classSession.remoteMembers[uid]
        if (member != null) {
            if (fudaoActivity.isTeacher()) {
                // On the teacher side, while the consultant's video is on, the student stream is
                // shown through `showRemoteVideo`, which skips the `firstOpen` logic.
                if (member.role3 == "student") {
                    if (isConsultantVideoOn()) {
                        showRemoteVideo(open, uid)
                    } else {
                        updateStudentVideo(open, uid)
                    }
                } else if (member.role3 == "consultant" || member.role3 == "planner") {
                    // `confirmedStates` for this uid is only written after this block, so on a
                    // first open `syncVideoState` can still see the consultant as off. It then
                    // takes its else branch: local capture is turned off, and `stopVideo` is
                    // skipped because `remoteOpen` was just set true.
                    if (open) {
                        fudaoActivity.toast("课程顾问老师已开启视频，您的摄像头已被关闭")
                        onYwVideoOpened(true)
                        syncVideoState()
                    } else {
                        onYwVideoOpened(false)
                    }
                    updateConsultantVideo(open, uid)
                }
            } else {
                if (member.role3 == "teacher") {
                    if (isConsultantVideoOn()) {
                        // 答疑时，老师的视频不关注
                        return
                    }
                    updateTeacherVideo(open, uid)
                } else if (member.role3 == "consultant" || member.role3 == "planner") {
                    // In rooms whose `roomType` is 4, the consultant's stream is handled exactly
                    // like a teacher stream.
                    if (fudaoActivity.classSession.roomInfo.roomType == 4) {
                        updateTeacherVideo(open, uid)
                    } else {
                        updateYwVideo(open, uid)
                        if (open) {
                            // Setting this makes the next teacher or student open rebuild the
                            // remote render through `showRemoteView`.
                            firstOpen = true
                        }
                    }
                }
            }
            // Written after the handlers have run, for any known role, including roles that
            // matched no branch.
            confirmedStates[uid] = open

        } else {
            // When `code` is non-zero or `data` is null, the broadcast is dropped and neither
            // state map changes. The subscription is added to the activity's
            // `CompositeDisposable`, so it is disposed along with it.
            val disposable = fudaoActivity.classSession
                    .getUserRoleInfo(uid)
                    .subscribe {
                        if (it.code == 0 && it.data != null) {
                            if (fudaoActivity.isTeacher()) {
                                if (it.data!!.role == "student") {
                                    if (isConsultantVideoOn()) {
                                        showRemoteVideo(open, uid)
                                    } else {
                                        updateStudentVideo(open, uid)
                                    }
                                } else if (it.data!!.role == "consultant" || it.data!!.role == "planner") {
                                    if (open) {
                                        fudaoActivity.toast("课程顾问老师已开启视频，您的摄像头已被关闭")
                                        onYwVideoOpened(true)
                                        syncVideoState()
                                    } else {
                                        onYwVideoOpened(false)
                                    }
                                    updateConsultantVideo(open, uid)
                                }
                            } else {
                                if (it.data!!.role == "teacher") {
                                    if (isConsultantVideoOn()) {
                                        // 答疑时，老师的视频不关注
                                        return@subscribe
                                    }
                                    updateTeacherVideo(open, uid)
                                } else if (it.data!!.role == "consultant" || it.data!!.role == "planner") {
                                    if (fudaoActivity.classSession.roomInfo.roomType == 4) {
                                        updateTeacherVideo(open, uid)
                                    } else {
                                        updateYwVideo(open, uid)
                                        if (open) {
                                            firstOpen = true
                                        }
                                    }
                                }
                            }
                            confirmedStates[uid] = open
                        }
                    }
            disposable.addTo(fudaoActivity.compositeDisposable())
        }
    }

    /**
     * 校验答疑老师视频是否开启
     */
    fun isConsultantVideoOn(): Boolean {
        // Takes the first consultant or planner found. A uid of 0 means none was found and always
        // yields false. Example: an open broadcast recorded in `openStates` but not yet confirmed
        // still returns false.
        val uid = fudaoActivity.classSession.remoteMembers.entries.find {
            it.value.role3 == "consultant" || it.value.role3 == "planner"
        }?.key ?: 0
        if (uid == 0) {
            return false
        }
        return openStates[uid] == true && confirmedStates[uid] == true
    }

    /**
     * 校验学生视频是否开启
     */
    private fun isStudentVideoOn(): Boolean {
        // Same check as for the consultant, applied to the first member whose role3 is student.
        val uid = fudaoActivity.classSession.remoteMembers.entries.find {
            it.value.role3 == "student"
        }?.key ?: 0
        if (uid == 0) {
            return false
        }
        return openStates[uid] == true && confirmedStates[uid] == true
    }

    /**
     * The last remote stream's state and uid. `openLocalVideo` uses them to re-attach the remote
     * render, and `syncVideoState` and `clearRemoteVideo` use them to decide what to do.
     */
    private var remoteOpen = false
    private var remoteUid = 0

    /**
     * While true, the next open builds the remote render. Later opens and closes only toggle its
     * visibility.
     */
    private var firstOpen = true

    /**
     * 学生视频状态变化
     */
    private fun updateStudentVideo(open: Boolean, uid: Int) {
        remoteOpen = open
        remoteUid = uid
        // The window is kept if local video is open, the stream opened, or the consultant is on.
        // Example: local video off, student closes, no consultant present, so `stopVideo` runs.
        if (fudaoActivity.isVideoOpen() || open || isConsultantVideoOn()) {
            if (firstOpen) {
                if (open) {
                    if (!videoRtc.isVideoEnabled()) {
                        videoRtc.enableVideo()
                    }
                    showRemoteView(uid)
                    firstOpen = false
                } else {
                    // A close before any render was built only hides the remote view. When no
                    // window exists this does nothing.
                    fudaoActivity.runOnUiThread {
                        videoView?.setRemoteVisible(open)
                    }
                }
            } else {
                fudaoActivity.runOnUiThread {
                    videoView?.setRemoteVisible(open)
                }
            }
        } else {
            stopVideo()
        }
    }

    /**
     * 课程中其他人的视频
     * @param uid 远端用户id
     */
    private fun showRemoteVideo(open: Boolean, uid: Int) {
        // Unlike `showRemoteView`, this signals `onRemoteVideoChanged` instead of `showRemoteFull`
        // and leaves `firstOpen` alone. A close only updates the view and never stops video.
        if (open) {
            if (!videoRtc.isVideoEnabled()) {
                videoRtc.enableVideo()
            }
            ensureVideoView()

            videoView?.run {
                val remoteRender = videoRtc.setupRemoteVideo(fudaoActivity, uid)
                val remoteVideo = findViewById<FrameLayout>(R.id.remoteView)
                // Clearing the frame first keeps exactly one render view in it.
                if (remoteVideo.childCount > 0) {
                    remoteVideo.removeAllViews()
                }
                remoteVideo.addView(remoteRender.view)
                onRemoteVideoChanged(true)
                Timber.a("self remote video uid $uid")
            }
        } else {
            fudaoActivity.runOnUiThread {
                videoView?.onRemoteVideoChanged(open)
            }
        }
    }

    /**
     * 老师视频状态变化
     */
    fun updateTeacherVideo(open: Boolean, uid: Int) {
        remoteOpen = open
        remoteUid = uid
        // Same flow as `updateStudentVideo`, except the consultant's state cannot keep the window
        // alive.
        if (fudaoActivity.isVideoOpen() || open) {
            if (firstOpen) {
                if (open) {
                    if (!videoRtc.isVideoEnabled()) {
                        videoRtc.enableVideo()
                    }
                    showRemoteView(uid)
                    firstOpen = false
                } else {
                    fudaoActivity.runOnUiThread {
                        videoView?.setRemoteVisible(open)
                    }
                }
            } else {
                fudaoActivity.runOnUiThread {
                    videoView?.setRemoteVisible(open)
                }
            }
        } else {
            stopVideo()
        }
    }

    /**
     * 老师端，顾问老师视频状态变化
     */
    private fun updateConsultantVideo(open: Boolean, uid: Int) {
        if (open) {
            if (!videoRtc.isVideoEnabled()) {
                videoRtc.enableVideo()
            }
            showYwView(uid)
        } else {
            fudaoActivity.runOnUiThread {
                videoView?.onRemoteCameraChanged(open)
            }
            // On the teacher side, video stops only if the student's stream is not confirmed open;
            // otherwise the window stays for the student.
            if (!isStudentVideoOn()) {
                stopVideo()
            }
        }
    }

    /**
     * 学生端，顾问老师视频状态变化
     */
    private fun updateYwVideo(open: Boolean, uid: Int) {
        if (open) {
            if (!videoRtc.isVideoEnabled()) {
                videoRtc.enableVideo()
            }
            ensureVideoView()
            videoView?.run {
                val remoteRender = videoRtc.setupRemoteVideo(fudaoActivity, uid)
                val remoteVideo = findViewById<FrameLayout>(R.id.ywVideoView)
                if (remoteVideo.childCount > 0) {
                    remoteVideo.removeAllViews()
                }
                remoteVideo.addView(remoteRender.view)
                onRemoteCameraFlipped(true)

                Timber.a("self remote video uid $uid")
            }
        } else {
            fudaoActivity.runOnUiThread {
                videoView?.onRemoteCameraFlipped(false)
            }
            // On the student side, the window survives the consultant closing only while the
            // activity reports local video as open.
            if (!fudaoActivity.isVideoOpen()) {
                stopVideo()
            }
        }
    }

    /**
     * 校验本地视频是否开启
     */
    fun isLocalVideoOn(): Boolean {
        // Both the RTC engine and the activity's own flag must report video on.
        return videoRtc.isVideoEnabled() && fudaoActivity.isVideoOpen()
    }

    /**
     * 本地打开视频
     */
    fun openLocalVideo() {

        // While the consultant is on, a teacher's request does nothing, and a student shows only
        // the local camera without re-attaching any remote stream.
        if (isConsultantVideoOn()) {
            if (!fudaoActivity.isTeacher()) {
                ensureVideoView()
                videoView?.run {
                    // Video is enabled before local capture and before the local render is set up.
                    videoRtc.enableVideo()
                    videoRtc.enableLocalVideo(true)
                    val render = videoRtc.setupLocalVideo(fudaoActivity)
                    val localVideo = findViewById<FrameLayout>(R.id.localView)
                    if (localVideo.childCount > 0) {
                        localVideo.removeAllViews()
                    }
                    localVideo.addView(render.view)
                    videoView?.onLocalCameraChanged(true)
                    Timber.a("self open video uid ${fudaoActivity.classSession.roomInfo.uid}")
                }
            }
        } else {
            ensureVideoView()
            videoView?.run {
                videoRtc.enableVideo()
                videoRtc.enableLocalVideo(true)
                val render = videoRtc.setupLocalVideo(fudaoActivity)
                val localVideo = findViewById<FrameLayout>(R.id.localView)
                if (localVideo.childCount > 0) {
                    localVideo.removeAllViews()
                }
                localVideo.addView(render.view)
                videoView?.setLocalVisible(true)

                // If a remote stream was open before the local camera started, its render is
                // rebuilt for `remoteUid` and the layout switches to the full remote view.
                if (remoteOpen) {
                    val remoteRender = videoRtc.setupRemoteVideo(fudaoActivity, remoteUid)
                    val remoteVideo = findViewById<FrameLayout>(R.id.remoteView)
                    if (remoteVideo.childCount > 0) {
                        remoteVideo.removeAllViews()
                    }
                    remoteVideo.addView(remoteRender.view)
                    showRemoteFull()
                }
                Timber.a("self open video uid ${fudaoActivity.classSession.roomInfo.uid}")
            }
        }
    }

    /**
     * 显示远端视频
     */
    private fun showRemoteView(uid: Int) {
        ensureVideoView()
        videoView?.run {
            val render = videoRtc.setupRemoteVideo(fudaoActivity, uid)
            val remoteVideo = findViewById<FrameLayout>(R.id.remoteView)
            if (remoteVideo.childCount > 0) {
                remoteVideo.removeAllViews()
            }
            remoteVideo.addView(render.view)
            showRemoteFull()
            Timber.a("self remote video uid $uid")
        }
    }

    /**
     * 显示远端视频
     */
    private fun showYwView(uid: Int) {
        ensureVideoView()
        videoView?.run {
            val render = videoRtc.setupRemoteVideo(fudaoActivity, uid)
            val remoteVideo = findViewById<FrameLayout>(R.id.ywVideoView)
            if (remoteVideo.childCount > 0) {
                remoteVideo.removeAllViews()
            }
            remoteVideo.addView(render.view)
            this.onRemoteCameraChanged(true)

            Timber.a("self remote video uid $uid")
        }
    }

    /**
     * 显示小窗口
     */
    private fun ensureVideoView() {
        // Does nothing when a window already exists, so callers may call it before every render
        // update.
        if (videoView == null) {
            // 老师和学生打开小窗
            videoView = AgoraVideoViewMicOn(fudaoActivity).apply {
                this.setSessionID(sessionId)
                this.setTeacher(fudaoActivity.isTeacher())
                // The window is 210x140 dp, or 300x200 dp on a tablet, where a teacher also gets a
                // 52 dp top margin. At a density of 2.0 the default size is 420x280 px.
                var width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210f, resources.displayMetrics).toInt()
                var height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, resources.displayMetrics).toInt()

                var margin = 0
                if (CommonUtils.isTablet(context)){
                    width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, resources.displayMetrics).toInt()
                    height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, resources.displayMetrics).toInt()
                    margin = if (fudaoActivity.isTeacher()) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,52f,resources.displayMetrics).toInt() else 0
                }
                layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    topMargin = margin
                }
            }
            videoView?.run {
                isClickable = true
                setOnVideoOperationListener(this@AgoraVideoHelperMicOn)
            }
            // 已经添加到父布局时不再重复添加
            if (videoView!!.parent != null) {
                return
            }
            fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).addView(videoView)
            dragView = DragView().apply {
                this.view = this@AgoraVideoHelperMicOn.videoView
            }
            fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).
                    addDragView(dragView)
            // Timing starts only when the window is actually attached.
            FDClientLogApiImpl.setVideoWindowShown(true)
            startMillis = System.currentTimeMillis()
        }
    }

    /**
     * 销毁小窗口
     */
    private fun removeVideoView() {
        // Renders are cleared before the drag registration and the view are removed. Open time is
        // added only if timing had started.
        videoView?.clearVideoViews()
        fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).removeDragView(dragView)
        fudaoActivity.findViewById<FudaoRootView>(R.id.rootView).removeView(videoView)
        dragView = null
        videoView = null
        FDClientLogApiImpl.setVideoWindowShown(false)
        if (startMillis != 0L) {
            accumulatedMillis += System.currentTimeMillis() - startMillis
            startMillis = 0
        }
    }

    /**
     * 显示小窗
     */
    fun showVideoViews() {
        videoView?.showVideoViews()
    }

    /**
     * 隐藏小窗
     */
    fun hideVideoViews() {
        videoView?.hideVideoViews()
    }

    /**
     * The window asked to switch video off, so everything is torn down as `stopVideo` does.
     */
    override fun onSwitchRequested() {
        stopVideo()
    }

    /**
     * Toggling the small window only switches local camera capture; the window itself stays.
     */
    override fun onSmallWindowChanged(open: Boolean) {
        videoRtc.enableLocalVideo(open)
    }

    /**
     * The swapped layout is passed to the RTC engine and the client log. One of two event keys is
     * then logged, depending on the direction.
     */
    override fun onLayoutChanged(exchanged: Boolean) {
        videoRtc.setLayoutExchanged(exchanged)
        FDClientLogApiImpl.setVideoExchanged(exchanged)
        if (exchanged) {
            BossLogCollector.log("kcfw_skjm_spckzxh_click", "course", sessionId)
        } else {
            BossLogCollector.log("kcfw_skjm_spckzdh_click", "course", sessionId)
        }
    }

    /**
     * 停止视频
     */
    fun stopVideo() {
        // `disableVideo` runs even when no window exists. Resetting `firstOpen` makes the next
        // open rebuild the render.
        firstOpen = true
        videoRtc.disableVideo()
        if (videoView != null) {
            removeVideoView()
        }
    }

    /**
     * 将状态重置为初始状态
     */
    fun resetState() {
        // Delegates to the consultant reset; no other state is reset here.
        resetConsultantState()
    }

    /**
     * 重置答疑视频状态
     */
    fun resetConsultantState() {
        // The consultant's view is cleared on the UI thread, using the teacher-side or
        // student-side signal. Both map entries are then set false, so `isConsultantVideoOn`
        // returns false, and `onMemberVideoChanged` ignores that uid until `setOpenState(uid,
        // true)`.
        fudaoActivity.runOnUiThread {
            if (fudaoActivity.isTeacher()) {
                videoView?.onRemoteCameraChanged(false)
            } else {
                videoView?.onRemoteCameraFlipped(false)
            }
        }
        val uid = fudaoActivity.classSession.remoteMembers.entries.find {
            it.value.role3 == "consultant" || it.value.role3 == "planner"
        }?.key ?: 0
        if (uid != 0) {
            openStates[uid] = false
            confirmedStates[uid] = false
        }
    }

    /**
     * 清理远端视频
     */
    fun clearRemoteVideo() {
        // Acts only when a remote stream is marked open. `remoteUid` is kept, and the render is
        // hidden rather than removed.
        if (remoteOpen) {
            fudaoActivity.runOnUiThread {
                videoView?.setRemoteVisible(false)
            }
            remoteOpen = false
        }
    }

    /**
     * 同步视频状态
     */
    fun syncVideoState() {
        // While the consultant is on, only a student turns local capture off. Otherwise capture
        // goes off for either role, and the window is removed unless a remote stream is still
        // open.
        if (isConsultantVideoOn()) {
            if (fudaoActivity.isTeacher()) {
                // 什么都不要做
            } else {
                if (videoRtc.isVideoEnabled()) {
                    videoRtc.enableLocalVideo(false)
                    fudaoActivity.runOnUiThread {
                        videoView?.onLocalCameraChanged(false)
                    }
                }
            }
        } else {
            if (videoRtc.isVideoEnabled()) {
                videoRtc.enableLocalVideo(false)
                fudaoActivity.runOnUiThread {
                    videoView?.setLocalVisible(false)
                }
            }
            if (!remoteOpen) {
                stopVideo()
            }
        }
    }

    /**
     * Makes the next teacher or student open build the remote render again, without stopping
     * video.
     */
    fun resetFirstOpen() {
        firstOpen = true
    }
}
