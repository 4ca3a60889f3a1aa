/*
 * Plays one video whose title and URL arrive as intent extras, with the title shown above the
 * player. onCreate reads the extras and, when a URL is present, initPlayer configures the player
 * with the Exo play and cache managers, wires the fullscreen button and starts loadCover, which
 * pulls a frame inside an Rx Flowable. isVideoPrepared, set by a player callback, and hasResumed,
 * toggled by onResume and onPause, gate configuration forwarding and part of the teardown. Pause,
 * resume and teardown go through getCurrentPlayer so they reach the fullscreen player when one
 * exists.
 */
package com.allalix.career.elective.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.widget.TextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.allalix.career.R
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.error.activity.SimpleControlVideo
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.utils.GlideUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import java.util.HashMap
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

class GuideVideoActivity: BaseActivity() {

    /**
     * Set to true only in the F0 override and never reset; it guards onConfigurationChanged and
     * the Q call in onDestroy.
     */
    private var isVideoPrepared = false

    private var hasResumed = false

    /**
     * Passed to the builder's g call; nothing in this class changes it from true.
     */
    private var cacheWithPlay = true

    private lateinit var orientationUtils: OrientationUtils

    private lateinit var gsyVideoOptionBuilder: GSYVideoOptionBuilder

    private val videoPlayer: SimpleControlVideo by lazy {
        findViewById<SimpleControlVideo>(R.id.videoPlayer)
    }

    /**
     * Returns the fullscreen player while videoPlayer has one, otherwise the inline player.
     */
    private fun getCurrentPlayer(): GSYVideoPlayer{
        return if (videoPlayer.fullWindowPlayer != null) {
            videoPlayer.fullWindowPlayer
        } else videoPlayer
    }

    /**
     * Assigned only when startWindowFullscreen returns a SimpleControlVideo, so a cover that
     * arrives later can also be pushed to it.
     */
    private var fullWindowVideo: SimpleControlVideo? = null

    /**
     * Null until loadCover delivers a frame, and stays null if no frame is found; a fullscreen
     * player opened later gets this value.
     */
    private var coverBitmap: Bitmap? = null

    private val titleView: TextView by lazy {
        findViewById<TextView>(R.id.contentTitle)
    }

    companion object {

        const val TITLE_KEY = "title"

        const val VIDEO_URL_KEY = "videoUrl"

        fun start(context: Context, title: String, videoUrl: String) {
            val intent = Intent(context, GuideVideoActivity::class.java)
            intent.putExtra(TITLE_KEY, title)
            intent.putExtra(VIDEO_URL_KEY, videoUrl)
            context.startActivity(intent)
        }

    }

    private fun initPlayer(url: String, title: String?) {
        // An invalid URL returns before the builder is created, so gsyVideoOptionBuilder stays
        // uninitialized and no cover is loaded.
        if (!GlideUtil.isValidUrl(url)) return
        orientationUtils.A(false)
        // Both factories are set before build(videoPlayer) runs, so the player is built after they
        // are in place.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
        gsyVideoOptionBuilder = GSYVideoOptionBuilder()
                .r(true)
                .D(false)
                .u(false)
                .I(false)
                .x(true)
                .G(1f)
                .Q(url)
                .g(cacheWithPlay)
                .S(title)
                .K(R.drawable.home_icon_qp)
                .m(R.drawable.home_icon_qp)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // orientationUtils.A was passed false at the start of initPlayer and gets true
                    // here; isVideoPrepared then enables configuration forwarding.
                    override fun F0(url: String?, vararg objects: Any?) {
                        super.F0(url, *objects)
                        orientationUtils.A(true)
                        isVideoPrepared = true
                    }

                    override fun i0(url: String?, vararg objects: Any?) {
                        super.i0(url, *objects)
                        orientationUtils.m()
                        videoPlayer.setSpeed(1f)
                    }

                })

        gsyVideoOptionBuilder.build(videoPlayer)
        videoPlayer.getFullscreenButton().setOnClickListener {
            orientationUtils.w()
            // The cached cover, possibly still null, is copied onto the new fullscreen view so
            // both views can show the same frame.
            val gsyVideoPlayer = videoPlayer.startWindowFullscreen(this@GuideVideoActivity, true, true)
            fullWindowVideo = gsyVideoPlayer as? SimpleControlVideo
            fullWindowVideo?.setCover(coverBitmap)
        }
        loadCover(url)
    }

    // Grabs a frame at one second into the video and uses it as the cover image.
    private fun loadCover(url: String) {
        if (GlideUtil.isValidUrl(url)) {
            addDisposable(
                Flowable.create<Bitmap>(FlowableOnSubscribe {
                    val metadataRetriever = MediaMetadataRetriever()
                    try {
                        metadataRetriever.setDataSource(url, HashMap())
                        // The time is in microseconds, so 1000000 is one second;
                        // OPTION_CLOSEST_SYNC takes the nearest sync frame rather than the exact
                        // one.
                        val frameAtTime = metadataRetriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        if (frameAtTime != null) {
                            it.onNext(frameAtTime)
                        } else {
                            // A null frame completes the stream with no value, so the cover stays
                            // unset.
                            it.onComplete()
                        }
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                    } finally {
                        // Runs on every path, including after a caught exception, so the retriever
                        // is released even when no frame is produced.
                        metadataRetriever.release()
                    }
                }, BackpressureStrategy.BUFFER)
                    .compose(YxSchedulers.applyFlowableSchedulers())
                    .subscribeWith(object: YxSubscriber<Bitmap?>(){
                        override fun onValue(t: Bitmap?) {
                            // The field is updated before the null check; the two views are
                            // updated only for a non-null frame.
                            this@GuideVideoActivity.coverBitmap = t
                            t?.let {
                                videoPlayer?.setCover(t)
                                fullWindowVideo?.setCover(coverBitmap)
                            }
                        }
                    })
            )
        }
    }

    override fun onBackPressed() {
        // When T(this) returns true the back press is consumed and the activity stays open.
        if (GSYVideoManager.T(this)){
            return
        }
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes are forwarded only after the prepared callback has run and while
        // the activity is resumed.
        if (isVideoPrepared && hasResumed){
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_video)
        val title = intent.getStringExtra(TITLE_KEY)
        titleView.text = title
        orientationUtils = OrientationUtils(this, videoPlayer)
        GSYVideoManager.a0()
        val url = intent.getStringExtra(VIDEO_URL_KEY)
        if (url != null) {
            initPlayer(url, title)
        }
    }

    override fun onDestroy() {
        if (isVideoPrepared){
            // Q is called on the current player only after preparation; otherwise only the
            // orientation and manager calls run.
            getCurrentPlayer().Q()
        }
        orientationUtils.v()
        GSYVideoManager.a0()
        super.onDestroy()

    }

    override fun onPause() {
        // The current player is paused before super.onPause, and clearing hasResumed makes
        // onConfigurationChanged skip forwarding until the next resume.
        getCurrentPlayer().onVideoPause()
        super.onPause()
        hasResumed = false
    }

    override fun onResume() {
        super.onResume()
        // The player is resumed on every resume. Setting hasResumed lets configuration changes
        // be forwarded while the activity is in the foreground.
        getCurrentPlayer().onVideoResume()
        hasResumed = true
    }
}
