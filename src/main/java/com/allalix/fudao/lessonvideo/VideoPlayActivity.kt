/*
 * Plays one lesson video full-screen with a MediaPlayer drawing onto a SurfaceView. onCreate takes
 * either a direct URL or a class id; with an id, loadLesson fetches the lesson and sets url from
 * it. Both paths then go through checkUrlAndPlay, which waits on checkNetwork before startPlayback
 * prepares the player asynchronously. The prepared listener wires the seek bar, starts playback
 * and starts a thread that polls the position until destroyed is set. The flags playing,
 * resumeOnSurface and playOnResume are shared by click handlers, surface callbacks and lifecycle
 * methods, and TaskHandler hides the control bars five seconds after they are shown.
 */
package com.allalix.fudao.lessonvideo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.NetWorkStateUtils
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.MiniClassParam
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource

import io.reactivex.rxkotlin.addTo

import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

import org.kodein.di.direct
import org.kodein.di.generic.instance

import timber.log.Timber

class VideoPlayActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra keys written by start4 and read in onCreate, which checks EXTRA_ID first
         * and reads EXTRA_URL only when the id is empty.
         */
        private const val EXTRA_ID = "video_play_id"
        private const val EXTRA_TITLE = "video_play_title"
        private const val EXTRA_SUBJECT = "video_play_subject"
        private const val EXTRA_URL = "video_play_url"//通用方案播放视频地址

        /**
         * @param url 播放 地址，通用方案
         * @param id 当id不为空时，以id为依据去加载视频地址播放，加载的数据会覆盖url地址
         */
        fun start4(context: Context, url:String ="", id: String = "", subject: Int = 1, title: String = "") {
            // All four extras are always put, so their defaults reach onCreate: an empty id
            // selects the url path, and subject defaults to 1.
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_ID, id)
            intent.putExtra(EXTRA_SUBJECT, subject)
            intent.putExtra(EXTRA_TITLE, title)
            context.startActivity(intent)
        }
    }

    private val lessonDataSource: LessonDataSource = appKodein.direct.instance()
    /**
     * Assigned either in onCreate from EXTRA_URL or in loadLesson's onNext, and checkUrlAndPlay
     * runs only after one of them, so the lateinit is set before it is read.
     */
    private lateinit var url: String
    private lateinit var mSurfaceHolder: SurfaceHolder
    /**
     * Length in milliseconds from getDuration, set once preparation finishes; it becomes the seek
     * bar maximum and the completion position.
     */
    internal var duration: Long = 0
    /**
     * True while playback should advance; the polling thread writes seek bar progress only when
     * this and isPlaying are both true.
     */
    internal var playing = false
    /**
     * Becomes true once the network check passes; the surface tap uses it to decide whether to
     * toggle both bars with auto-hide or only the top bar.
     */
    private var urlReady = false
    internal var durationText: String? = null
    /**
     * Set when the surface is destroyed, so surfaceCreated reattaches the player only after an
     * earlier loss and not on the first creation.
     */
    private var resumeOnSurface = false
    /**
     * Captured in onPause so that surfaceCreated restarts playback only if the video was playing
     * when the activity paused.
     */
    private var playOnResume = false
    /**
     * Written on the main thread in onDestroy and read by the polling thread, whose loop ends once
     * it becomes true.
     */
    @Volatile
    private var destroyed = false

    /**
     * Created lazily on first use, which happens on the main thread, either in the prepared
     * listener or in the surface tap handler.
     */
    private val mHandler: Handler by lazy {
        TaskHandler(this)
    }

    /**
     * Asks for a single class and uses only the first classInfo entry; with no entry url becomes
     * empty, and checkUrlAndPlay then closes the screen. On error the progress is dismissed and
     * the screen stays open without playback.
     */
    private fun loadLesson(classId: String, subject: Int) {
        lessonDataSource
                .getMiniClass(MiniClassParam(subject, listOf(classId)))
                .fdUiSubscribeBy(onError = {
                    dismissProgress()
                    toast(it.messageForUser())
                }, onComplete = {
                    toast(it.msg)
                    dismissProgress()
                }, onNext = {
                    url = it.classInfo.firstOrNull()?.url ?: ""
                    it.classInfo.firstOrNull()?.let { info -> findViewById<TextView>(R.id.titleTv).text = info.name }
                    checkUrlAndPlay()
                })
                .addTo(compositeDisposable())

    }

    /**
     * An empty url closes the activity. Otherwise the block runs only once checkNetwork allows it,
     * either at once on Wi-Fi or after a button tap, and then marks urlReady and hides the tip.
     */
    private fun checkUrlAndPlay() {
        if (url.isEmpty()) {
            toast("找不到有效的视频地址")
            dismissProgress()
            finish()
        } else {
            checkNetwork {
                urlReady = true
                findViewById<LinearLayout>(R.id.networkTipLayout).visibility = View.GONE
                startPlayback()
            }
        }
    }

    /**
     * reset puts the player back to idle so setDataSource can be called again on a retry.
     * prepareAsync returns immediately and the prepared listener does the rest; only an
     * IOException is caught here.
     */
    private fun startPlayback() {
        mediaPlayer.reset()
        val uri = Uri.parse(url)
        try {
            mediaPlayer.setDataSource(this@VideoPlayActivity, uri)
            mediaPlayer.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
            Timber.b(e)
            dismissProgress()
            toast("加载视频错误！")
        }
    }

    /**
     * Built once with all its listeners, so every startPlayback reuses them. Touching it in
     * onPause or onDestroy creates the player if playback never started.
     */
    private val mediaPlayer: MediaPlayer by lazy {
        val mp = MediaPlayer()
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mp.setOnPreparedListener { _ ->
            dismissProgress()
            // Posts the auto-hide message, so the top bar disappears five seconds after playback
            // starts.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), 5000)
            playing = true
            duration = mediaPlayer.getDuration().toLong()
            val seekBar = findViewById<SeekBar>(R.id.seekBar)
            // The seek bar works in milliseconds; for example a 90-minute video gives a max of
            // 5,400,000, which fits in an Int.
            seekBar.max = duration.toString().toInt()
            durationText = getShowTime(duration)
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                    // A user drag seeks and shows the progress spinner, which the seek-complete
                    // listener dismisses. The label is updated for polled and dragged changes
                    // alike, e.g. progress 65000 gives "01:05/" followed by durationText.
                    if (progress >= 0) {
                        if (fromUser) {
                            showProgress()
                            mediaPlayer.seekTo(progress)
                        }
                        val timeTv = findViewById<TextView>(R.id.videoPlayTimeTv)
                        timeTv.text = getShowTime(progress.toLong()) + "/" + durationText
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
            // The display is attached only after preparation, using the holder stored in onCreate.
            mediaPlayer.setDisplay(mSurfaceHolder)
            mediaPlayer.start()
            val playBtn = findViewById<ImageView>(R.id.playBtn)
            playBtn.setImageResource(R.drawable.video_icon_pause)
            // 更新Seekbar.
            Thread(object : Runnable {
                // Polls every 250 ms until destroyed. The catch sits outside the while, so any
                // exception ends polling for good.
                override fun run() {
                    try {
                        while (!destroyed) {
                            if (playing && mediaPlayer.isPlaying) {
                                val seekBar = findViewById<SeekBar>(R.id.seekBar)
                                seekBar.progress = mediaPlayer.currentPosition
                            }
                            Thread.sleep(250)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.b(e)
                    }

                }
            }).start()

            //保持屏幕常亮
            mediaPlayer.setScreenOnWhilePlaying(true)
            mSurfaceHolder.setKeepScreenOn(true)
        }


        // sysErr is the MediaPlayer "what" code and appErr the "extra" code. Only the two "what"
        // cases set errFlag and finish the activity; "extra" codes only show a toast. Returning
        // true marks the error as handled, so the completion listener is not invoked.
        mp.setOnErrorListener { _, sysErr, appErr ->
            fun handlePlaybackError(message: String): Boolean {
                toast(message)
                return true
            }

            // For example, MEDIA_ERROR_SERVER_DIED shows a toast and finishes, while an unmatched
            // "what" with extra MEDIA_ERROR_IO shows a toast and keeps the screen open.
            var errFlag = false
            when (sysErr) {
                MediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                    errFlag = handlePlaybackError("视频服务器链接错误")
                }
                MediaPlayer.MEDIA_ERROR_UNKNOWN -> {
                    errFlag = handlePlaybackError("无法识别的视频文件")
                }
            }

            when (appErr) {
                MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> {
                    toast("当前视频流不支持")
                }
                MediaPlayer.MEDIA_ERROR_TIMED_OUT -> {
                    toast( "超时错误")
                }
                200 -> {
                    toast("视频文件格式错误") // MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
                }
                MediaPlayer.MEDIA_ERROR_IO -> {
                    toast("视频IO错误")
                }
                MediaPlayer.MEDIA_ERROR_MALFORMED -> {
                    toast("视频文件损坏")
                }
            }

            if (errFlag) {
                playing = false
                finish()
            }
            true
        }

        // Pins the seek bar to its maximum so it shows full, then closes the screen.
        mp.setOnCompletionListener { _ ->
            playing = false
            val seekBar = findViewById<SeekBar>(R.id.seekBar)
            seekBar.progress = duration.toString().toInt()
            toast("视频播放完毕")
            finish()
        }

        // The long multiplication keeps large maximums from overflowing; for example, 40 percent
        // of a max of 120000 gives a secondary progress of 48000.
        mp.setOnBufferingUpdateListener { _, i ->
            val seekBar = findViewById<SeekBar>(R.id.seekBar)
            // 缓冲进度是百分比，换算到以毫秒为单位的进度条上
            seekBar.secondaryProgress = (seekBar.max.toLong() * i / 100).toInt()
            Timber.a( "onBufferingUpdate-->" + i)
        }


        // Ends the spinner shown when the user drags the seek bar.
        mp.setOnSeekCompleteListener {
            dismissProgress()
        }


        mp
    }

    /**
     * Every message, whatever its content, hides both the top and bottom bars. The surface tap
     * clears pending messages before posting a new one, so the five-second timer restarts each
     * time the bars are shown.
     */
    private class TaskHandler(activity: Activity) : Handler() {

        val activity: VideoPlayActivity? = WeakReference(activity).get() as? VideoPlayActivity

        override fun handleMessage(msg: Message?) {
            val videoPlayActivity = this.activity
            if (videoPlayActivity != null) {
                videoPlayActivity.findViewById<RelativeLayout>(R.id.topArea).visibility = View.GONE
                videoPlayActivity.findViewById<RelativeLayout>(R.id.bottomArea).visibility = View.GONE
            }

        }
    }

    /**
     * Formats milliseconds as elapsed time by reading them as an instant in UTC. For example,
     * 65000 gives "01:05", while 3,725,000, being at least 60 minutes, switches to "hh:mm:ss" and
     * gives "01:02:05".
     */
    @SuppressLint("SimpleDateFormat")
    fun getShowTime(milliseconds: Long): String {
        var dateFormat = SimpleDateFormat("mm:ss")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = milliseconds
        if (milliseconds / 60000 >= 60) {
            dateFormat = SimpleDateFormat("hh:mm:ss")
        }
        // 按时长格式化，不受本地时区影响
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(calendar.time)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_play_video)
        // The bottom bar starts hidden, and only the top bar shows while loading.
        findViewById<RelativeLayout>(R.id.bottomArea).visibility = View.GONE

        val title = intent.getStringExtra(EXTRA_TITLE)
        findViewById<TextView>(R.id.titleTv).text = title

        // 初始化播放视频的Layout
        val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        val holder = surfaceView.holder
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // The callbacks restore playback after the surface goes away and comes back, for example
        // when the app returns from the background.
        val callback = object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                if (resumeOnSurface) {
                    mediaPlayer.setDisplay(holder)
                    if (playOnResume) {
                        playing = true
                        // Playback restarts here only if it was running at onPause.
                        mediaPlayer.seekTo(mediaPlayer.currentPosition)
                        mediaPlayer.start()
                    }
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

            }

            // Stops the player when the surface goes away and flags that the next surfaceCreated
            // must reattach the display.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                resumeOnSurface = true
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
            }
        }
        holder.addCallback(callback)
        // Must be assigned before checkUrlAndPlay runs below, since the prepared listener passes
        // this holder to setDisplay.
        mSurfaceHolder = holder

        // The button toggles on the player's own state, and playing is kept in step so the polling
        // thread pauses and resumes with it.
        findViewById<ImageView>(R.id.playBtn).setOnClick {
            if (mediaPlayer.isPlaying) {
                playing = false
                mediaPlayer.pause()
                val playBtnPause = findViewById<ImageView>(R.id.playBtn)
                playBtnPause.setImageResource(R.drawable.video_icon_play)
            } else {
                playing = true
                mediaPlayer.seekTo(mediaPlayer.currentPosition)
                mediaPlayer.start()
                findViewById<ImageView>(R.id.playBtn).setImageResource(R.drawable.video_icon_pause)
            }
        }


        // Before the url is ready only the top bar toggles. After that both bars toggle together,
        // and showing them restarts the auto-hide timer.
        findViewById<SurfaceView>(R.id.surfaceView).setOnClick {
            if (urlReady) {
                if (findViewById<RelativeLayout>(R.id.bottomArea).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.topArea).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.bottomArea).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.topArea).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.bottomArea).visibility = View.VISIBLE
                    mHandler.removeCallbacksAndMessages(null)
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), 5000)
                }
            } else {
                if (findViewById<RelativeLayout>(R.id.topArea).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.topArea).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.topArea).visibility = View.VISIBLE
                }
            }
        }

        findViewById<ImageView>(R.id.back).setOnClick {
            finish()
        }

        // The spinner is dismissed when preparation finishes, on a load error, or when the url is
        // empty.
        showProgress("正在加载视频...", true)
        // A non-empty class id takes priority; in that case EXTRA_URL is ignored and url comes
        // from the loaded lesson.
        val classId = intent.getStringExtra(EXTRA_ID) ?: ""
        if(classId.isEmpty()){
            url = intent.getStringExtra(EXTRA_URL) ?:""
            checkUrlAndPlay()
        }else{
            val subject = intent.getIntExtra(EXTRA_SUBJECT, 1)
            loadLesson(classId, subject)
        }
    }

    /**
     * Pending hide messages are cleared and destroyed is set before release, so the polling thread
     * stops. Exceptions are logged so that super.onDestroy still runs.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        playing = false
        destroyed = true
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            mediaPlayer.release()
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.b(e)
        }

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        try {
            // Recorded before pausing; surfaceCreated later reads it to decide whether to restart.
            playOnResume = mediaPlayer.isPlaying
            if (mediaPlayer.isPlaying) {
                playing = false
                mediaPlayer.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.b(e)
        }

    }

    /**
     * On Wi-Fi, result runs at once. On another connection a tip with a continue button runs
     * result without checking again. With no connection a retry button runs the whole check again,
     * and each call replaces the button's previous listener.
     */
    private fun checkNetwork(result: () -> Unit) {
        if (NetWorkStateUtils.isNetworkConnected(this)) {
            if (NetWorkStateUtils.isWifiConnected(this)) {
                result()
            } else {
                findViewById<LinearLayout>(R.id.networkTipLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.networkTipTv).text = getString(R.string.un_wifi_state_tip)
                findViewById<Button>(R.id.networkTipButton).text = "继续播放"
                findViewById<Button>(R.id.networkTipButton).setOnClickListener {
                    result()
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.networkTipLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.networkTipTv).text = getString(R.string.no_net_work_tip)
            findViewById<Button>(R.id.networkTipButton).text = "点击重试"
            findViewById<Button>(R.id.networkTipButton).setOnClickListener {
                checkNetwork(result)
            }

        }
    }

}
