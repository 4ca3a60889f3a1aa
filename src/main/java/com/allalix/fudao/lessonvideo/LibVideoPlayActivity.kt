/*
 * Plays one lesson video full screen, taking either a direct URL from the launching intent or a
 * lesson id that is first resolved to a URL through LessonDataSource. Both paths meet in
 * startPlayUrl, which rejects an empty URL, then goes through checkNetWork before playVideo
 * configures the player and starts it. A loading dialog shown in onCreate stays up until the
 * player is prepared, a network tip appears, or loading fails. The BossV3_64_0 timer started in
 * onCreate is consumed in onDestroy to log how long the screen was open, under a module chosen by
 * playType.
 */
package com.allalix.fudao.lessonvideo

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.bosslog.BossV3_64_0
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.error.activity.DefaultVideoCallback
import org.jetbrains.anko.toast
import com.allalix.utils.NetWorkStateUtils
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.MiniClassParam
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource

import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.activity_lib_play_video.*

import org.kodein.di.direct
import org.kodein.di.generic.instance

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

@Route(path = "/fd_lesson/libVideoPlayActivity")
class LibVideoPlayActivity : BaseActivity() {

    companion object {
        private const val urlExtraKey = "videoPlayUrl"
        private const val playIdExtraKey = "video_play_id"
        private const val subjectExtraKey = "video_play_subject"
        private const val titleExtraKey = "videoPlayTitle"
        private const val typeExtraKey = "type"
        private const val startTimeExtraKey = "videoPlayStartTime"

        /**
         * Never writes the start-time extra, so activities opened through this helper read
         * startTime as 0 and play from the beginning.
         */
        fun start(context: Context, url: String = "", id: String = "", subject: Int = 1, title: String = "", type: String = "") {
            val intent = Intent(context, LibVideoPlayActivity::class.java)
            intent.putExtra(urlExtraKey, url)
            intent.putExtra(playIdExtraKey, id)
            intent.putExtra(subjectExtraKey, subject)
            intent.putExtra(titleExtraKey, title)
            intent.putExtra(typeExtraKey, type)
            context.startActivity(intent)
        }
    }

    private lateinit var url: String
    private lateinit var title: String
    /**
     * Read from the type extra in onCreate and only used in onDestroy to pick the log event;
     * values other than "prepare_video" and "review_video" log nothing.
     */
    private var playType = "prepare_video"
    /**
     * Offset handed to seekTo once the player is prepared; 0 means no seek.
     */
    var startTime = 0L
    private val lessonDataSource: LessonDataSource = kodeinConfig.direct.instance()

    var loadingDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_lib_play_video)
        // Paired with consumeElapsedB in onDestroy, so the logged duration covers the whole time
        // this screen was open.
        BossV3_64_0.startTimerB()
        title = intent.getStringExtra(titleExtraKey) ?: ""
        playType = intent.getStringExtra(typeExtraKey) ?: "prepare_video"
        // Creates the dialog only once per instance; the dialog window is made non-touchable while
        // it remains cancelable.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this)
            loadingDialog?.apply {
                setCancelable(true)
                setMessage("加载中...")
                window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                show()
            }
        }
        val playId = intent.getStringExtra(playIdExtraKey) ?: ""
        // An empty or absent play id means the caller passed the URL directly; otherwise the URL
        // is fetched asynchronously and startPlayUrl runs from the response.
        if (playId.isEmpty()) {
            url = intent.getStringExtra(urlExtraKey) ?: ""
            startTime = intent.getLongExtra(startTimeExtraKey, 0L)
            startPlayUrl()
        } else {
            loadLessonById(playId, intent.getIntExtra(subjectExtraKey, 1))
        }
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.a0()
        // Only these two playType values log a duration.
        if (playType == "prepare_video") {
            BossLogCollector.logWithModuleDuration("kcxq_kqspyx_bfy_show", "", "", BossV3_64_0.consumeElapsedB())
        } else if (playType == "review_video") {
            BossLogCollector.logWithModuleDuration("kcxq_fxsp_bfy_show", "", "", BossV3_64_0.consumeElapsedB())
        }

    }

    override fun onBackPressed() {
        // Drops the player callback first, so onPrepared and onAutoComplete no longer reach this
        // activity while it is leaving.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    /**
     * On Wi-Fi, b runs at once. On mobile data, the tip's button runs b directly without checking
     * again. When offline, the button calls checkNetWork again, so a retry made while still
     * offline shows the same tip. Each tip path dismisses the loading dialog first.
     */
    private fun checkNetWork(b: () -> Unit) {
        if (NetWorkStateUtils.isNetworkConnected(this)) {
            if (NetWorkStateUtils.isWifiConnected(this)) {
                b()
            } else {
                loadingDialog?.dismiss()
                networkTipLayout.visibility = View.VISIBLE
                networkTipTv.text = getString(R.string.un_wifi_state_tip)
                networkTipButton.text = "继续播放"
                networkTipButton.setOnClickListener {
                    b()
                }
            }
        } else {
            loadingDialog?.dismiss()
            networkTipLayout.visibility = View.VISIBLE
            networkTipTv.text = getString(R.string.no_net_work_tip)
            networkTipButton.text = "点击重试"
            networkTipButton.setOnClickListener {
                checkNetWork(b)
            }
        }
    }

    private fun startPlayUrl() {
        // Reached with an empty URL when the intent had none or the lesson lookup returned no
        // classInfo entry or no URL; the screen closes after the toast.
        if (url.isEmpty()) {
            toast("找不到有效的视频地址")
            loadingDialog?.dismiss()
            finish()
        } else {
            checkNetWork {
                // Hides any network tip shown earlier, since b can run from the tip button.
                networkTipLayout.visibility = View.GONE
                playVideo()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    private fun playVideo() {
        // The player and cache managers are set before setUp, so the URL is configured with the
        // Exo-based player.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        //exo缓存模式
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
        videoPlayer.setUp(url, false, title)
        videoPlayer.titleTextView.visibility = View.VISIBLE
        videoPlayer.backButton.visibility = View.VISIBLE
        videoPlayer.setIsTouchWiget(true)
        //关闭视频
        videoPlayer.backButton.setOnClick {
            onBackPressed()
        }
        // Finishing in onAutoComplete closes the screen when playback ends by itself. Seeking in
        // onPrepared waits until the media is ready, and it is also where the loading dialog is
        // dismissed on success.
        videoPlayer.setVideoAllCallBack(object : DefaultVideoCallback() {
            override fun onAutoComplete(s: String, vararg objects: Any) {
                super.onAutoComplete(s, *objects)
                finish()
            }

            override fun onPrepared(s: String, vararg objects: Any) {
                super.onPrepared(s, *objects)
                loadingDialog?.dismiss()
                if (startTime != 0L) {
                    videoPlayer.gsyVideoManager.seekTo(startTime)
                }
            }
        })
        videoPlayer.c0()
    }

    private fun loadLessonById(lessonId: String, subject: Int) {
        // Requests a single lesson by wrapping the id in a one-element list. Only the first
        // classInfo entry is used, and its name replaces the title only when present. Both failure
        // handlers close the dialog and show a toast but leave the activity open.
        lessonDataSource.getMiniClass(MiniClassParam(subject, listOf(lessonId)))
                .fdUiSubscribeBy({
                    hideProgress()
                    loadingDialog?.dismiss()
                    toast(it.messageForUser())
                }, onNext = {
                    url = it.classInfo.firstOrNull()?.url ?: ""
                    title = it.classInfo.firstOrNull()?.name ?: title
                    startPlayUrl()
                }, onFail = {
                    toast(it.msg.orEmpty())
                    hideProgress()
                    loadingDialog?.dismiss()
                })
                .addTo(disposables)
    }
}
