/*
 * Shows a course-selection guide screen: an inline video player with a cover frame taken from the
 * video, plus five tiles that each open a native or web screen after an access check.
 * onActivityCreated creates orientationUtils, wires the tile clicks, then calls initVideoPlayer,
 * which builds the player, hooks the fullscreen button and starts loadCoverImage. That order is
 * required because the player setup and its callbacks read orientationUtils. The cover frame is
 * stored in coverBitmap so both the inline player and any full-window copy can show it. The flags
 * fullWindowActive and paused decide whether configuration changes reach the player and what
 * onDestroyView does first.
 */
package com.allalix.career.elective.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.allalix.career.CareerClickUtil
import com.allalix.career.CareerDialog
import com.allalix.career.R
import com.allalix.career.elective.activity.IntelligentElectiveMainActivity
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.error.activity.SimpleControlVideo
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.utils.UmengEvent
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.utils.GlideUtil
import com.allalix.yxdnaui.NewDialog
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

/**
 * 选课指导
 */
class ChooseCourseGuideFragment : BaseFragment(), View.OnClickListener {

    /**
     * Looked up lazily from the fragment's root view, so it must not be touched before
     * onCreateView has returned a view; the first lookup is cached for this fragment instance.
     */
    private val videoPlayer: SimpleControlVideo by lazy { view!!.findViewById<SimpleControlVideo>(R.id.videoPlayer) }
    /**
     * Created in onActivityCreated; initVideoPlayer, the player callbacks, onFullscreenClick and
     * onDestroyView all use it, so none of them may run earlier.
     */
    private lateinit var orientationUtils: OrientationUtils
    /**
     * Assigned only when the video URL passes GlideUtil.isUrlValid; otherwise it stays
     * uninitialized.
     */
    private lateinit var gsyVideoOptionBuilder: GSYVideoOptionBuilder
    /**
     * Holds the latest result of loadCoverImage, so a full-window player opened later gets the
     * same cover; null until a frame arrives.
     */
    private var coverBitmap: Bitmap? = null
    /**
     * The full-window player from the last fullscreen click, or null if startWindowFullscreen
     * returned something other than a SimpleControlVideo.
     */
    private var fullscreenVideo: SimpleControlVideo? = null
    private var dialog: NewDialog? = null
    private var secondDialog: NewDialog? = null
    /**
     * Set to true in the player's F0 callback; gates configuration forwarding and the extra step
     * in onDestroyView.
     */
    private var fullWindowActive = false
    /**
     * True between dispatchInvisible and the next dispatchVisible.
     */
    private var paused = false

    val intelligenceElectiveLayout: RelativeLayout by lazy { view!!.findViewById<RelativeLayout>(R.id.intelligenceElectiveRl) }
    val professionalMapLayout: View by lazy { view!!.findViewById<View>(R.id.professionalMapLl) }
    val occupationMapLayout: View by lazy { view!!.findViewById<View>(R.id.occupationMapLl) }
    val electiveQueryLayout: View by lazy { view!!.findViewById<View>(R.id.electiveQueryLl) }
    val decisionBalanceLayout: View by lazy { view!!.findViewById<View>(R.id.decisionBalanceLl) }
    private var autoPlay = true

    companion object {
        const val DEFAULT_VIDEO_URL = "https://videos.example/course/guide.mp4"
        fun newInstance(): ChooseCourseGuideFragment {
            return ChooseCourseGuideFragment()
        }
    }

    /**
     * Prefers the inline player's fullWindowPlayer when one exists, otherwise returns the inline
     * player itself.
     */
    private fun getActivePlayer(): GSYVideoPlayer {
        val fullWindowPlayer = videoPlayer.fullWindowPlayer
        if (fullWindowPlayer != null) {
            return fullWindowPlayer
        }
        return videoPlayer
    }

    /**
     * Returns early on an invalid URL, which leaves gsyVideoOptionBuilder unset, the fullscreen
     * listener unbound and no cover loaded.
     */
    fun initVideoPlayer() {
        if (!GlideUtil.isUrlValid(DEFAULT_VIDEO_URL)) {
            return
        }
        orientationUtils.A(false)

        // Both factories are set before build below, so the player built next picks them up.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)

        // 初始化GSYVideoOptionBuilder
        gsyVideoOptionBuilder = GSYVideoOptionBuilder()
            .r(true)
            .D(false)
            .u(false)
            .I(false)
            .x(true)
            .G(1F)
            .Q(DEFAULT_VIDEO_URL)
            .g(autoPlay)
            .S("选科指导")
            .K(R.drawable.home_icon_qp)
            .m(R.drawable.home_icon_qp)
            .setVideoAllCallBack(object : GSYSampleCallBack() {

                // After the base behaviour, calls orientationUtils.A(true) and records
                // fullWindowActive, so later configuration changes are forwarded.
                override fun F0(url: String?, vararg objects: Any) {
                    super.F0(url, *objects)
                    orientationUtils.A(true)
                    fullWindowActive = true
                }

                // After orientationUtils.m(), the inline player's speed is reset to 1.
                override fun i0(url: String?, vararg objects: Any) {
                    super.i0(url, *objects)
                    orientationUtils.m()
                    videoPlayer.speed = 1F
                }
            })

        // Applies every option above to the inline player; the fullscreen listener and cover load
        // come after, so they act on the configured player.
        gsyVideoOptionBuilder.build(videoPlayer)

        videoPlayer.fullscreenButton
            .setOnClickListener { onFullscreenClick(it) }
        loadCoverImage(DEFAULT_VIDEO_URL)
    }

    /**
     * Does nothing on an invalid URL. Extraction runs inside the create lambda, so it starts only
     * when subscribeWith subscribes; the subscription is registered through addDisposable.
     */
    private fun loadCoverImage(videoPath: String) {
        if (GlideUtil.isUrlValid(videoPath)) {
            addDisposable(
                Flowable.create<Bitmap>(
                    { emitter -> extractFrame(videoPath, emitter) },
                    BackpressureStrategy.BUFFER
                )
                    .compose(YxSchedulers.ioToMain())
                    .subscribeWith(object : YxSubscriber<Bitmap>() {
                        // coverBitmap is overwritten even with null, but the players only receive
                        // a non-null bitmap. fullscreenVideo is updated too, in case the full
                        // window opened before the frame arrived.
                        override fun onValue(bitmap: Bitmap?) {
                            coverBitmap = bitmap
                            if (bitmap != null) {
                                fullscreenVideo?.setCover(bitmap)
                                videoPlayer.setCover(bitmap)
                            }
                        }
                    })
            )
        }
    }

    /**
     * Emits at most one bitmap. A null frame completes the stream; an exception is only printed,
     * so in that case nothing is emitted or completed.
     */
    private fun extractFrame(videoPath: String, emitter: FlowableEmitter<Bitmap>) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath, hashMapOf<String, String>())
            // getFrameAtTime takes microseconds, so 1000 * 1000 = 1,000,000 µs is the one-second
            // mark; OPTION_CLOSEST_SYNC takes the nearest sync frame rather than the exact one.
            val bitmap = retriever.getFrameAtTime(1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (bitmap != null) {
                emitter.onNext(bitmap)
            } else {
                emitter.onComplete()
            }
        } catch (e: IllegalArgumentException) {
            // IllegalArgumentException is a RuntimeException, so it must be caught first to reach
            // this branch; both branches only print the trace.
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } finally {
            // Runs on every path, including after an exception.
            retriever.release()
        }
    }

    /**
     * Returns false when the fragment has no activity; otherwise it defers to GSYVideoManager.T.
     */
    fun isFullScreenPlaying(): Boolean {
        return if (activity != null) {
            GSYVideoManager.T(activity)
        } else {
            false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
        orientationUtils = OrientationUtils(activity, videoPlayer)
        bindClickListeners()
        initVideoPlayer()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes reach the player only while full-window mode was entered and the
        // fragment is visible.
        if (fullWindowActive && !paused) {
            videoPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choose_course_guide, container, false)
    }

    /**
     * Hands the current coverBitmap to the new full-window player; if the cover has not loaded
     * yet, loadCoverImage's subscriber sets it on arrival.
     */
    private fun onFullscreenClick(view: View) {
        orientationUtils.w()
        val activity = activity
        val playerCandidate = videoPlayer.startWindowFullscreen(activity, true, true)
        // as? yields null instead of throwing when the returned player is not a
        // SimpleControlVideo.
        fullscreenVideo = playerCandidate as? SimpleControlVideo
        fullscreenVideo?.setCover(coverBitmap)
    }

    /**
     * All five tiles share this fragment as their listener and are told apart by id in onClick.
     */
    private fun bindClickListeners() {
        intelligenceElectiveLayout.setOnClickListener(this)
        professionalMapLayout.setOnClickListener(this)
        occupationMapLayout.setOnClickListener(this)
        electiveQueryLayout.setOnClickListener(this)
        decisionBalanceLayout.setOnClickListener(this)
    }

    /**
     * Once full-window mode has been entered, Q is called on the active player before the
     * orientationUtils and GSYVideoManager cleanup. Clearing dialog makes toggleDialog create a
     * fresh one.
     */
    override fun onDestroyView() {
        if (fullWindowActive) {
            getActivePlayer().Q()
        }
        orientationUtils.v()
        GSYVideoManager.a0()
        dialog = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before onActivityCreated, so this call precedes initVideoPlayer.
        GSYVideoManager.a0()
    }

    override fun dispatchVisible() {
        super.dispatchVisible()
        // Re-enables configuration forwarding in onConfigurationChanged.
        paused = false
    }

    override fun dispatchInvisible() {
        super.dispatchInvisible()
        // The inline player is paused each time the fragment becomes invisible.
        videoPlayer.onVideoPause()
        paused = true
    }

    /**
     * Any request code that returns RESULT_OK finishes the host activity; other result codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && activity != null) {
            activity?.finish()
        }
    }

    /**
     * Each tile first needs CareerClickUtil.checkCareerAccess(activity, false, false) to return
     * true; without an activity or access, nothing opens. Only the first tile reports an event key
     * and opens a native screen; the others open WebViewActivity with a route built by
     * Constants.syWebUrl.
     */
    override fun onClick(view: View?) {
        val viewId = view?.id
        if (viewId == R.id.intelligenceElectiveRl) {
            activity?.let {
                if (CareerClickUtil.checkCareerAccess(it, false, false)) {
                    UmengEvent.onEvent(it, "sygh_xkzd_Bznxk")
                    it.startActivity(Intent(it, IntelligentElectiveMainActivity::class.java))
                }
            }
        } else if (viewId == R.id.professionalMapLl) {
            activity?.let {
                if (CareerClickUtil.checkCareerAccess(it, false, false)) {
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtra("url", Constants.syWebUrl("#/professionMap"))
                    it.startActivity(intent)
                }
            }
        } else if (viewId == R.id.occupationMapLl) {
            activity?.let {
                if (CareerClickUtil.checkCareerAccess(it, false, false)) {
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtra("url", Constants.syWebUrl("#/jobMap"))
                    it.startActivity(intent)
                }
            }
        } else if (viewId == R.id.electiveQueryLl) {
            activity?.let {
                if (CareerClickUtil.checkCareerAccess(it, false, false)) {
                    // Parent clients send from=2 and all others from=1, so a parent opens
                    // "#/selectQuerySy?from=2".
                    val from = if (HfsApp.getInstance().isParentClient()) 2 else 1
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtra("url", Constants.syWebUrl("#/selectQuerySy?from=$from"))
                    it.startActivity(intent)
                }
            }
        } else if (viewId == R.id.decisionBalanceLl) {
            activity?.let {
                if (CareerClickUtil.checkCareerAccess(it, false, false)) {
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtra("url", Constants.syWebUrl("#/balanceList"))
                    it.startActivity(intent)
                }
            }
        }
    }

    /**
     * The first call, or the first after onDestroyView, creates the dialog; later calls only call
     * applyTop on the existing one.
     */
    fun toggleDialog() {
        if (dialog == null) {
            dialog = CareerDialog.createWebVersionDialog(activity)
        } else {
            dialog?.applyTop()
        }
    }
}
