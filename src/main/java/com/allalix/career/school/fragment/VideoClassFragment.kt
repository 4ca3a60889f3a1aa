/*
 * Plays one course video in an embedded GSYVideoPlayer backed by the Exo player and cache
 * managers, and measures how long it is played. The host supplies its data before the activity is
 * created: the cover through newInstance, the video and introduction through setVideoInfo, and the
 * record through createWatchTime. onActivityCreated builds the player, whose callbacks call
 * startTiming and stopTiming to add each played stretch to watchDuration. saveWatchTime converts
 * the total to seconds and hands the record to CareerSchoolSectionActivity. The first start click
 * also reports a browse for the video id.
 */
package com.allalix.career.school.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.allalix.career.R
import com.allalix.career.school.CareerSchoolTask
import com.allalix.career.school.activity.CareerSchoolSectionActivity
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.error.activity.DefaultVideoCallback
import com.allalix.hfs.error.activity.SimpleControlVideo
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.utils.GlideUtil
import com.allalix.yxrequest.career.school.entity.Video
import com.allalix.yxrequest.career.school.request.WatchTime
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

class VideoClassFragment : BaseFragment(), SimpleControlVideo.OnClickStartListener {

    /**
     * Milliseconds played and not yet reported. stopTiming and saveWatchTime add to it, and
     * saveWatchTime clears it.
     */
    private var watchDuration = 0L
    /**
     * True from stopTiming until the next startTiming. Together with playStartTime being 0 before
     * the first start, it keeps a stretch from being added twice or with no start.
     */
    var timingPaused = false

    private lateinit var videoPlayer: SimpleControlVideo
    private lateinit var tvVideoName: TextView
    private lateinit var introductionTv: TextView
    private var videoId: String?=null

    private var video: Video? = null
    private var introduction: String? = null

    private lateinit var orientationUtils: OrientationUtils

    private lateinit var gsyVideoOptionBuilder: GSYVideoOptionBuilder
    /**
     * Set only by the F0 callback; onConfigurationChanged and onDestroyView touch the player only
     * once it is true.
     */
    private var prepared = false
    private var isPaused = false

    private var watchTime: WatchTime? = null
    var playStartTime: Long = 0

    /**
     * Cleared after the first start click, so the browse report is sent at most once per fragment
     * instance.
     */
    var needsRecord = true


    companion object {
        fun newInstance(cover: String): VideoClassFragment {

            val args = Bundle()

            val fragment = VideoClassFragment()
            args.putString("cover", cover)
            fragment.arguments = args
            return fragment
        }
    }

    var cacheWithPlay = true
    private var cover: String? = ""
    /**
     * When GlideUtil.isValidUrl rejects the address, setup stops here and prepared stays false.
     */
    private fun setupPlayer(physicsSrc: String?, caption: String?) {
        val url = physicsSrc
        if (!GlideUtil.isValidUrl(url)) {
            return
        }
        //外部辅助的旋转，帮助全屏
        orientationUtils.A(false)

        // The managers are set on the static factories before the options are built, so the player
        // built below uses them.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)

        //构建播放配置
        val opts = GSYVideoOptionBuilder()
                .r(true)
                .D(false)
                .u(false)
                .I(false)
                .x(true)
                .G(1f)
                .Q(url)
                .g(cacheWithPlay)
                .S(caption ?: "")
                .K(R.drawable.home_icon_qp)
                .m(R.drawable.home_icon_qp)
                .setVideoAllCallBack(object : DefaultVideoCallback() {

                    // Each override runs the default behaviour first, then stops timing, restarts
                    // it, saves the watch time or, in F0, marks the player prepared.
                    override fun j7(url: String?, vararg objects: Any?) {
                        super.j7(url, *objects)
                        stopTiming()
                    }

                    override fun o3(url: String?, vararg objects: Any?) {
                        super.o3(url, *objects)
                        startTiming()
                    }

                    override fun P5(url: String?, vararg objects: Any?) {
                        super.P5(url, *objects)

                        startTiming()
                    }

                    override fun J0(url: String?, vararg objects: Any?) {
                        super.J0(url, *objects)

                        stopTiming()
                    }

                    override fun i0(url: String?, vararg objects: Any?) {
                        super.i0(url, *objects)
                        orientationUtils.m()
                        videoPlayer.speed = 1f
                    }

                    override fun V(url: String?, vararg objects: Any?) {
                        super.V(url, *objects)
                        saveWatchTime()
                    }

                    override fun F0(url: String?, vararg objects: Any?) {
                        super.F0(url, *objects)

                        orientationUtils.A(true)
                        prepared = true
                        // recordWatchStart reads videoPlayer.duration at this point.
                        recordWatchStart()
                    }

                    override fun c5(url: String?, vararg objects: Any?) {
                        super.c5(url, *objects)
                        startTiming()
                    }

                    override fun Z0(url: String?, vararg objects: Any?) {
                        super.Z0(url, *objects)
                        startTiming()
                    }
                })




        gsyVideoOptionBuilder = opts
        opts.build(videoPlayer)
        //设置全屏按键功能
        videoPlayer.fullscreenButton.setOnClickListener { view ->
            orientationUtils.w()
            // startWindowFullscreen may return null. A returned SimpleControlVideo gets this
            // fragment's cover.
            videoPlayer.startWindowFullscreen(activity, true, true)?.apply {
                if (this is SimpleControlVideo){
                    this.setCover(cover)
                }
            }
        }
    }

    /**
     * Returns the full-window player while one exists, so onDestroyView reaches whichever player
     * is current.
     */
    private fun getActiveVideoPlayer(): GSYVideoPlayer {
        if (videoPlayer.fullWindowPlayer != null) {
            return videoPlayer.fullWindowPlayer
        }
        return videoPlayer
    }

    /**
     * A null course id sends nothing. Otherwise countBrowse is called with type 2, and its
     * subscription is registered through addDisposable.
     */
    fun submitCourseRecord(courseId: String?) {
        courseId?.apply {
            addDisposable(CareerSchoolTask().countBrowse(2, this).subscribeWith(YxSubscriber.createNoOp()))
        }
    }

    //仅首次点击播放时上报浏览
    override fun onStartClick() {
        if (needsRecord) {
            submitCourseRecord(videoId)
        }
        needsRecord = false
    }


    val isVideoPlaying: Boolean
        get() {
            activity ?: return false
            return GSYVideoManager.T(activity)
        }

    /**
     * A running stretch is added first. The total is then stored in whole seconds (90,500 ms
     * becomes 90) and reset before the record goes to the host activity. Without a WatchTime
     * nothing happens, and watchDuration keeps its value.
     */
    fun saveWatchTime() {
        watchTime?.apply {
            if (!timingPaused && playStartTime != 0L) {
                watchDuration += (System.currentTimeMillis() - playStartTime)
            }
            this.watchTime = watchDuration / 1000
            watchDuration = 0L

            (activity as CareerSchoolSectionActivity).reportWatchTime(this)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwarded only after the player is prepared and before dispatchInvisible has set
        // isPaused.
        if (prepared && !isPaused) {
            videoPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true)
        }
    }

    /**
     * Must be called before onActivityCreated, which reads both values once.
     */
    fun setVideoInfo(video: Video?, introduction: String?) {
        this.video = video
        this.introduction = introduction
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_video_class, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoPlayer = view.findViewById(R.id.videoPlayer)
        tvVideoName = view.findViewById(R.id.tvVideoName)
        introductionTv = view.findViewById(R.id.introductionTv)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.apply {
            cover = getString("cover")
        }

        // Created before setupPlayer, which uses it. A null video skips player setup, the name,
        // the video id and the start listener.
        orientationUtils = OrientationUtils(activity, videoPlayer)

        video?.apply {
            setupPlayer(this.src, this.caption)
            tvVideoName.text = this.caption
            this@VideoClassFragment.videoId = this.id
            videoPlayer.setOnClickStartListener(this@VideoClassFragment)
        }
        introductionTv.text = introduction

        videoPlayer.setCover(cover)
        videoPlayer.refreshCover()
    }

    override fun dispatchInvisible() {
        super.dispatchInvisible()
        videoPlayer.onVideoPause()
        isPaused = true
        stopTiming()
    }


    /**
     * Until this is called, recordWatchStart and saveWatchTime do nothing.
     */
    fun createWatchTime(courseId: String?, courseName: String?) {
        watchTime = WatchTime().apply {
            this.courseId = courseId
            this.courseName = courseName
        }
    }

    fun startTiming() {
        timingPaused = false
        playStartTime = System.currentTimeMillis()
    }

    /**
     * Started at 10,000 and stopped at 25,000 adds 15,000 ms. A second stop before the next start
     * adds nothing.
     */
    fun stopTiming() {
        if (timingPaused || playStartTime == 0L) return
        timingPaused = true
        watchDuration += System.currentTimeMillis() - playStartTime
    }

    fun recordWatchStart() {

        watchTime?.apply {
            this.startTime = System.currentTimeMillis()
            this.courseTimeLen = videoPlayer.duration / 1000
        }
    }


    /**
     * The active player is touched only when prepared. The orientationUtils and GSYVideoManager
     * calls run in every case, before super.onDestroyView.
     */
    override fun onDestroyView() {
        if (prepared) {
            getActiveVideoPlayer().Q()
        }
        orientationUtils.v()
        GSYVideoManager.a0()
        super.onDestroyView()
    }


}
