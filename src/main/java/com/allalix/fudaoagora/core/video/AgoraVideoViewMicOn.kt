/*
 * Lays out one call-video panel: it inflates a layout holding three video containers (remoteView,
 * localView, ywVideoView), a camera label, a bottom operation bar and large/small controls. It
 * shows at most one container at a time. Callers report camera changes through the public update
 * and on*Changed methods. These compare the new state with the last stored camera flags and the
 * peerState/remoteState/localState flags, then call the set*Visibility helpers and the label
 * helpers. The switch button flips between the peer view and either the remote view (teacher) or
 * the local view (otherwise). The scale button shrinks the panel to a small box in the top-right
 * corner, and tapping that box restores it. The operation bar hides itself five seconds after it
 * is used, through hideHandler.
 */
package com.allalix.fudaoagora.core.video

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
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.eaterEgg.CommonUtils
import com.allalix.hfs.fudao.extensions.view.childViews
import kotlinx.android.synthetic.main.layout_agora_live_video_view_mic_on.view.*

class AgoraVideoViewMicOn : FrameLayout {

    // Set through setOnVideoOperationListener; applySmallLayout and restoreLayout call its
    // onSmallLayoutChanged.
    private var listener : OnVideoOperationListener? = null

    // Every constructor ends in initViews. Secondary constructor bodies run after all property
    // initializers, so hideHandler and hideMessageWhat already exist when the click listeners use
    // them.
    constructor(context : Context) : super(context) {
        initViews(context)
    }

    constructor(context : Context, attrs : AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context : Context, attrs : AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    // Read by updateVisibility: true shows the remote side, false shows the local side.
    private var remoteShown : Boolean = false
    // Only matters while remoteShown is false; it picks between the local container and the
    // local-camera label.
    private var localShown : Boolean = false
    // Only matters while remoteShown is true; it picks between the remote container and the
    // peer-camera label.
    private var remoteVideoOn : Boolean = false

    // True while the small layout is applied; updateCameraLabel hides the label in that state.
    private var scaled : Boolean = false
    // Captured one second after inflation by the postDelayed below. Until then restoreLayout has
    // nothing to restore and leaves the current params in place.
    private var originalParams : RelativeLayout.LayoutParams? = null
    // Built on the first applySmallLayout call and reused afterwards.
    private var smallParams : RelativeLayout.LayoutParams? = null

    // The last camera state reported for each source. The on*Changed handlers store the new value
    // only at their end, so their branches compare the previous state with the incoming one.
    private var remoteCameraOn : Boolean = false
    private var peerCameraOn : Boolean = false
    private var localCameraOn : Boolean = false

    // Marks which source currently owns the display. The toggle methods flip peerState against
    // remoteState (teacher) or localState (otherwise).
    private var peerState : Boolean = false
    private var remoteState : Boolean = false
    private var localState : Boolean = false

    // Picks which pair the switch button toggles. It also decides whether showRemoteVideo and
    // updateRemoteVideo record remoteCameraOn, and whether updateLocalVideo records localCameraOn.
    var teacher : Boolean = false

    // Sent with the switch-click log event.
    var sessionID = ""


    private fun initViews(context : Context) {
        // Attaching to this view (attachToRoot true) lets the synthetic view references below
        // resolve against this instance.
        LayoutInflater.from(context).inflate(R.layout.layout_agora_live_video_view_mic_on, this, true)
        // On a fresh instance peerCameraOn and teacher are still false, so this call only hides
        // ywVideoView.
        if (peerCameraOn) {
            if(teacher) {
                setLocalVisibility(false)
            } else{
                setRemoteVisibility(false)
            }
        } else {
            setYwVideoVisibility(false)
        }

        // Both branches restart the five-second hide timer. removeMessages comes first so only one
        // hide message is pending, and the bar stays up five seconds after the last tap.
        switchTv.setOnClickListener {
            if (peerCameraOn) {
                if(teacher) {
                    toggleRemoteVideo()
                } else {
                    toggleLocalVideo()
                }
                hideHandler.removeMessages(hideMessageWhat)
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
                BossLogCollector.collect("kcfw_skjm_qhjt_click", "course", sessionID)
            } else {
                // With no peer camera, the switch just flips between the remote and local sides of
                // updateVisibility.
                remoteShown = !remoteShown
                updateVisibility()
                hideHandler.removeMessages(hideMessageWhat)
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
                BossLogCollector.collect("kcfw_skjm_qhjt_click", "course", sessionID)
            }
        }

        scaleTv.setOnClickListener {
            // This only acts when not yet scaled, so repeated taps do not re-apply params or
            // re-notify the listener.
            if (!scaled) {
                scaled = true
                applySmallLayout()
                largeRl.visibility = View.GONE
                smallRl.visibility = View.VISIBLE
                hideHandler.removeMessages(hideMessageWhat)
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
            }
        }

        // Tapping the small box undoes the scale and then re-derives the content. With a peer
        // camera it toggles sides again (teacher: remote, otherwise: local); without one,
        // updateVisibility picks the view.
        smallRl.setOnClickListener {
            if (scaled) {
                if (smallParams == null) {
                    smallParams = layoutParams as RelativeLayout.LayoutParams
                }
                scaled = false
                largeRl.visibility = View.VISIBLE
                smallRl.visibility = View.GONE
                restoreLayout()
                if (teacher) {
                    if (peerCameraOn) {
                        toggleRemoteVideo()
                    } else {
                        updateVisibility()
                    }
                } else {
                    if (peerCameraOn) {
                        toggleLocalVideo()
                    } else {
                        updateVisibility()
                    }
                }
            }
        }


        // Shows the bar and schedules its hide. A tap while the bar is already visible does
        // nothing, so it does not extend the timer.
        outView.setOnClickListener {
            if (bottomOperationRl.visibility != View.VISIBLE) {
                bottomOperationRl.visibility = View.VISIBLE
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000)
            }
        }
        // The cast assumes the parent is a RelativeLayout; any other params type throws here. The
        // delay lets the view get its params from its parent before they are stored.
        Handler().postDelayed({ originalParams = layoutParams as RelativeLayout.LayoutParams
        }, 1000)
    }

    private fun restoreLayout() {
        // If originalParams was never captured, the small params stay in place, but the listener
        // is still told the layout is large.
        if (originalParams != null) {
            layoutParams = originalParams
        }
        if (listener != null) {
            listener !!.onSmallLayoutChanged(false)
        }
    }

    // The sizes are converted from dp using the display density. Example at density 2.0: the box
    // is 112×84 px with a 26 px right margin. The top margin is 26 px, or 130 px when
    // CommonUtils.hasNotch reports a notch (52 dp extra).
    private fun applySmallLayout() {
        if (smallParams == null) {
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources
                    .displayMetrics).toInt()
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, resources
                    .displayMetrics).toInt()
            val params = RelativeLayout.LayoutParams(width, height)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics).toInt()
            //适配刘海屏
            val notchHeight = 
                        if (CommonUtils.hasNotch(context)) {
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,52f,resources.displayMetrics).toInt()
                        } else 0
            params.topMargin = notchHeight +
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources
                                    .displayMetrics).toInt()
            smallParams = params
        }
        // Replacing layoutParams triggers a relayout with the small box; the listener is then told
        // small is true.
        layoutParams = smallParams
        if (listener != null) {
            listener !!.onSmallLayoutChanged(true)
        }
    }

    // Forces the remote side with its video on. remoteCameraOn is recorded only for a teacher.
    fun showRemoteVideo() {
        remoteShown = true
        remoteVideoOn = true
        if(teacher) {
            remoteCameraOn = true
        }
        updateVisibility()
    }

    fun updateRemoteVideo(videoOn : Boolean) {
        // The peer view is hidden before the redraw because updateVisibility never shows
        // ywVideoView.
        setYwVideoVisibility(false)
        if(teacher) {
            remoteCameraOn = videoOn
        }
        remoteVideoOn = videoOn
        updateVisibility()
    }

    // localShown follows the camera, but it only takes effect if remoteShown is false at the time
    // of updateVisibility.
    fun updateLocalVideo(cameraOn : Boolean) {
        if(!teacher) {
            localCameraOn = cameraOn
        }
        setYwVideoVisibility(false)
        localShown = cameraOn
        updateVisibility()
    }

    // Branches on the previous peerCameraOn and on peerState. Example: camera was off, peerState
    // false, and the camera turns on: peerState becomes true, ywVideoView shows and remoteView
    // hides. If the camera was on and displayed and then turns off, peerState stays true and the
    // peer-camera label appears.
    fun onPeerCameraStateChanged(cameraOn : Boolean){
        if(peerCameraOn) {
            if(peerState) {
                if(cameraOn) {
                    showCameraLabel(View.GONE,"")
                    peerState = true
                } else {
                    setYwVideoVisibility(false)
                    peerState = true
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                }
            } else {
                if(cameraOn) {
                    peerState = true
                    setYwVideoVisibility(true)
                    setRemoteVisibility(false)
                    showCameraLabel(View.GONE,"")
                } else {
                    setYwVideoVisibility(false)
                    peerState = false
                    showCameraLabel(View.GONE,"")
                }
            }
        } else {
            if(peerState) {
                if(cameraOn) {
                    setYwVideoVisibility(true)
                    setRemoteVisibility(false)
                    peerState = true
                    showCameraLabel(View.GONE,"")
                } else {
                    setYwVideoVisibility(false)
                    peerState = false
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                }
            } else {
                if(cameraOn) {
                    setYwVideoVisibility(true)
                    setRemoteVisibility(false)
                    peerState = true
                    showCameraLabel(View.GONE,"")
                } else {
                    setYwVideoVisibility(false)
                    peerState = false

                }
            }
        }
        // On camera-off, the remote-side fields are restored from remoteCameraOn and remoteState,
        // and localShown is cleared. This method does not call updateVisibility, so those fields
        // only take effect on the next redraw.
        peerCameraOn = cameraOn
        if(!cameraOn) {
            remoteVideoOn = remoteCameraOn
            remoteShown = remoteState
            localShown = false
        }
    }

    // Follows the same branching as onPeerCameraStateChanged, but for the remote camera and
    // remoteState. localView is always hidden first.
    fun onRemoteCameraChanged(cameraOn : Boolean) {
        setLocalVisibility(false)
        if(remoteCameraOn) {
            if(remoteState) {
                if(cameraOn) {
                    showCameraLabel(View.GONE,"")
                    remoteState = true
                } else {
                    setRemoteVisibility(false)
                    remoteState = true
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                }
            } else{
                if(cameraOn) {
                    setRemoteVisibility(true)
                    setYwVideoVisibility(false)
                    showCameraLabel(View.GONE,"")
                    remoteState = true
                } else {
                    setRemoteVisibility(false)
                    remoteState = false
                    showCameraLabel(View.GONE,"")
                }
            }
        } else{
            if(remoteState) {
                if(cameraOn) {
                    setRemoteVisibility(true)
                    setYwVideoVisibility(false)
                    showCameraLabel(View.GONE,"")
                    remoteState = true
                } else {
                    setRemoteVisibility(false)
                    remoteState = false
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                }
            } else {
                if(cameraOn) {
                    setRemoteVisibility(true)
                    setYwVideoVisibility(false)
                    showCameraLabel(View.GONE,"")
                    remoteState = true
                } else {
                    remoteState = false
                    setRemoteVisibility(false)
                }
            }
        }
        remoteCameraOn = cameraOn
    }

    // Mirrors onPeerCameraStateChanged, but hides remoteView up front and hides localView when
    // peer video appears. In the branch where the camera was off, peerState was false and the
    // camera is still off, peerState is set to true.
    fun onPeerCameraUpdated(cameraOn: Boolean) {
        setRemoteVisibility(false)
        if (peerCameraOn) {
            if(peerState) {
                if(cameraOn) {
                    showCameraLabel(View.GONE,"")
                    peerState = true
                } else {
                    setYwVideoVisibility(false)
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                    peerState = true
                }
            } else{
                if(cameraOn) {
                    setYwVideoVisibility(true)
                    setLocalVisibility(false)
                    peerState = true
                    showCameraLabel(View.GONE,"")
                } else {
                    setYwVideoVisibility(false)
                    peerState = false
                }
            }
        } else{
            if(peerState) {
                if(cameraOn) {
                    setYwVideoVisibility(true)
                    setLocalVisibility(false)
                    showCameraLabel(View.GONE,"")
                    peerState = true
                } else {
                    setYwVideoVisibility(false)
                    showCameraLabel(View.VISIBLE,"对方未开启摄像头")
                    peerState = true
                }
            } else {
                if(cameraOn) {
                    setYwVideoVisibility(true)
                    setLocalVisibility(false)
                    showCameraLabel(View.GONE,"")
                    peerState = true
                } else {
                    setYwVideoVisibility(false)
                    peerState = true
                }
            }
        }
        peerCameraOn = cameraOn
        // On camera-off, remoteShown becomes the opposite of localState, remoteVideoOn is cleared,
        // and localShown falls back to the stored localCameraOn.
        if(! cameraOn) {
            if(localState) {
                remoteShown = false
                remoteVideoOn = false
            } else {
                remoteShown = true
                remoteVideoOn = false
            }
            localShown = localCameraOn
        }
    }

    // Local-camera counterpart of onRemoteCameraChanged; it uses the label for the user's own
    // camera. remoteView is always hidden first.
    fun onLocalCameraChanged(cameraOn: Boolean) {
        setRemoteVisibility(false)
        if(localCameraOn) {
            if (localState) {
                if(cameraOn) {
                    showCameraLabel(View.GONE,"")
                    localState = true
                } else {
                    setLocalVisibility(false)
                    localState = true
                    showCameraLabel(View.VISIBLE,"您未开启摄像头")
                }
            } else {
                if(cameraOn) {
                    setLocalVisibility(true)
                    setYwVideoVisibility(false)
                    showCameraLabel(View.GONE,"")
                    localState = true
                } else {
                    setLocalVisibility(false)
                    localState = false
                }
            }
        } else {
            if(localState) {
                if(cameraOn) {
                    setLocalVisibility(true)
                    setYwVideoVisibility(false)
                    showCameraLabel(View.GONE,"")
                    localState = true
                } else {
                    setLocalVisibility(false)
                    showCameraLabel(View.VISIBLE,"您未开启摄像头")
                    localState = true
                }
            } else {
                if(cameraOn) {
                    setLocalVisibility(true)
                    setYwVideoVisibility(false)
                    showCameraLabel(View.GONE,"")
                    localState = true
                } else {
                    setLocalVisibility(false)
                    localState = false
                }
            }
        }
        localCameraOn = cameraOn
    }

    fun hideVideoViews() {
        // Only acts when the panel is visible, so hiding twice is harmless.
        if (visibility == View.VISIBLE) {
            remoteView.visibility = View.GONE
            localView.visibility = View.GONE
            visibility = View.GONE
        }
    }

    fun showVideoViews() {
        // Re-shows both containers and then lets updateVisibility hide whichever one is not
        // chosen.
        if (visibility != View.VISIBLE) {
            remoteView.visibility = View.VISIBLE
            localView.visibility = View.VISIBLE
            visibility = View.VISIBLE
        }
        updateVisibility()
    }

    // When the peer owns the display, the remote side takes over, showing its video if
    // remoteCameraOn or a "no video" label otherwise. When the peer does not own it, the peer view
    // takes over the same way. remoteShown is synced so a later updateVisibility keeps the chosen
    // side.
    private fun toggleRemoteVideo() {
        if(peerState) {
            setYwVideoVisibility(false)
            if(remoteCameraOn) {
                setRemoteVisibility(true)
                showCameraLabel(View.GONE,"")
            } else {
                setRemoteVisibility(false)
                showCameraLabel(View.VISIBLE,"对方未开启视频")
            }
            remoteState = true
            peerState = false
        } else {
            setRemoteVisibility(false)
            if(peerCameraOn) {
                setYwVideoVisibility(true)
                showCameraLabel(View.GONE,"")
            } else {
                setYwVideoVisibility(false)
                showCameraLabel(View.VISIBLE,"对方未开启视频")
            }
            remoteState = false
            peerState = true
        }
        remoteShown = remoteState
    }

    // Same flip as toggleRemoteVideo, but between the peer and the local view. remoteShown becomes
    // !localState, so after switching to local, updateVisibility keeps the local side.
    private fun toggleLocalVideo() {
        if (peerState) {
            setYwVideoVisibility(false)
            if(localCameraOn) {
                setLocalVisibility(true)
                showCameraLabel(View.GONE,"")
            } else {
                setLocalVisibility(false)
                showCameraLabel(View.VISIBLE,"您未开启视频")
            }
            localState = true
            peerState = false
        } else {
            setLocalVisibility(false)
            if(peerCameraOn) {
                setYwVideoVisibility(true)
                showCameraLabel(View.GONE,"")
            } else {
                setYwVideoVisibility(false)
                showCameraLabel(View.VISIBLE,"对方未开启视频")
            }
            localState = false
            peerState = true
        }
        remoteShown = !localState
    }

    // Shows at most one of remoteView or localView, otherwise the label. Example: remoteShown
    // true, remoteVideoOn false: remoteView and localView hide and the peer-camera label shows
    // unless scaled.
    private fun updateVisibility() {
        setYwVideoVisibility(false)
        if (remoteShown) {
            if (remoteVideoOn) {
                setRemoteVisibility(true)
                hideCameraLabel()
            } else {
                setRemoteVisibility(false)
                updateCameraLabel(false)
            }
            setLocalVisibility(false)
        } else {
            if (localShown) {
                setLocalVisibility(true)
                hideCameraLabel()
            } else {
                setLocalVisibility(false)
                updateCameraLabel(true)
            }
            setRemoteVisibility(false)
        }
    }

    // Each view from childViews() is toggled as well as the container. This also covers render
    // views added by callers through getRemoteView.
    private fun setRemoteVisibility(visible : Boolean) {
        for (v in remoteView.childViews()) {
            v.visibility = if (visible) View.VISIBLE else View.GONE
        }
        remoteView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setLocalVisibility(visible : Boolean) {
        for (v in localView.childViews()) {
            v.visibility = if (visible) View.VISIBLE else View.GONE
        }
        localView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setYwVideoVisibility(visible : Boolean) {
        for (v in ywVideoView.childViews()) {
            v.visibility = if (visible) View.VISIBLE else View.GONE
        }
        ywVideoView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // While scaled the label is always hidden. showCameraLabel has no such check, so labels set by
    // the on*Changed handlers still appear in the small box.
    private fun updateCameraLabel(local : Boolean) {
        if (scaled) {
            cameraLabelTv.visibility = View.GONE
            return
        }
        cameraLabelTv.visibility = View.VISIBLE
        cameraLabelTv.text = if (local) "您未开启摄像头" else "对方未开启摄像头"
    }

    // An empty text together with GONE is how the handlers clear the label.
    private fun showCameraLabel(visibility : Int, text : String) {
        cameraLabelTv.visibility = visibility
        cameraLabelTv.text = text
    }

    private fun hideCameraLabel() {
        cameraLabelTv.visibility = View.GONE
    }


    // Hides the bottom operation bar when the delayed message arrives
    @SuppressLint("HandlerLeak")
    private val hideHandler = object : Handler() {
        override fun handleMessage(msg : Message?) {
            super.handleMessage(msg)
            // Other message codes are ignored. INVISIBLE keeps the bar's layout space, so the
            // surrounding views do not shift when it hides.
            if (null != msg) {
                if (msg.what == hideMessageWhat) {
                    if (bottomOperationRl.visibility == View.VISIBLE) {
                        bottomOperationRl.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    // Callers attach the remote render view to this container; setRemoteVisibility then toggles it
    // with the container.
    fun getRemoteView() : FrameLayout {
        return remoteView
    }

    // Callers attach the local render view to this container; setLocalVisibility then toggles it
    // with the container.
    fun getLocalView() : FrameLayout {
        return localView
    }

    // Only localView and remoteView are emptied; ywVideoView keeps its children.
    fun clearViews() {
        localView.removeAllViews()
        remoteView.removeAllViews()
    }

    // Replaces any earlier listener; only one is held.
    fun setOnVideoOperationListener(listener : OnVideoOperationListener) {
        this.listener = listener
    }

    // The single message code used to post and remove the bar-hide message. It is initialized
    // before any constructor body runs, despite appearing later in the class.
    private val hideMessageWhat = - 1

    // onSmallLayoutChanged gets true after applySmallLayout and false after restoreLayout.
    interface OnVideoOperationListener {
        fun onSmallLayoutChanged(small : Boolean)

        fun onVideoTapped()

        fun onVideoStateChanged(videoOn : Boolean)
    }

}
