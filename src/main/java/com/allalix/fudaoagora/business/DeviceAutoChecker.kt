/*
 * Runs interactive checks of the network, speaker, microphone and camera. Each public check method
 * stores a numeric checkType (1 network, 2 speaker, 3 mic, 4 camera), gates on connectivity and
 * runtime permissions, and then calls a private start method. Each start method shows the shared
 * checkDialog, drives deviceTest, and ends in the success dialog, the failure dialog or, for the
 * network check, the result dialog. Results from the audio and network listeners accumulate in
 * checkResult, while CountDownTimers end a run that produces no result in time. Every result
 * dialog's re-check button clears checkResult and dispatches on checkType, and its exit button
 * runs the callback set through setOnFinishedListener.
 */
package com.allalix.fudaoagora.business

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.os.CountDownTimer
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import com.aifudaolib.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.util.BellUtils
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.rtc.YxRTC
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.fudaoutil.util.PermissionsChecker
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.customDialog
import com.allalix.yxdnaui.dialog1b
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.layout_auto_check_device.view.btnLl
import kotlinx.android.synthetic.main.layout_auto_check_device.view.cancelBtn
import kotlinx.android.synthetic.main.layout_auto_check_device.view.descTv
import kotlinx.android.synthetic.main.layout_auto_check_device.view.okBtn
import kotlinx.android.synthetic.main.layout_auto_check_device.view.progressRv
import kotlinx.android.synthetic.main.layout_auto_check_device.view.soundRv
import kotlinx.android.synthetic.main.layout_auto_check_device.view.speedImg
import kotlinx.android.synthetic.main.layout_auto_check_device.view.timeTv
import kotlinx.android.synthetic.main.layout_auto_check_device.view.titleTv
import kotlinx.android.synthetic.main.layout_auto_check_device.view.voiceLineView
import kotlinx.android.synthetic.main.layout_camera_check_view.view.cameraPicLl
import kotlinx.android.synthetic.main.layout_camera_check_view.view.listenBtn
import kotlinx.android.synthetic.main.layout_camera_check_view.view.noSurfaceLl
import kotlinx.android.synthetic.main.layout_camera_check_view.view.notlistenBtn
import kotlinx.android.synthetic.main.layout_net_check_success_view.view.exitCheckBtn
import kotlinx.android.synthetic.main.layout_net_check_success_view.view.netResultLl
import kotlinx.android.synthetic.main.layout_net_check_success_view.view.netStateTv
import kotlinx.android.synthetic.main.layout_net_check_success_view.view.netSuccessLl
import kotlinx.android.synthetic.main.layout_net_check_success_view.view.reCheckBtn
import kotlinx.android.synthetic.main.layout_net_check_success_view.view.rttStateLl
import kotlinx.android.synthetic.main.layout_net_check_success_view.view.rttStateTv
import kotlinx.android.synthetic.main.layout_net_check_success_view.view.title
import kotlinx.android.synthetic.main.layout_normal_device_check_failure_view.view.contentPromptTv
import kotlinx.android.synthetic.main.layout_normal_device_check_failure_view.view.failureContentTv
import kotlinx.android.synthetic.main.layout_normal_device_check_success_view.view.otherContentTv
import kotlinx.android.synthetic.main.layout_speaker_check_view.view.speakerTestIv
import timber.log.Timber

/**
 * The activity inflates and shows every dialog. The checkDialog field is created by whichever
 * start method first finds it null and is reused afterwards. View changes from listener callbacks
 * are posted through runOnUiThread.
 */
class DeviceAutoChecker(val activity: Activity,
                        var compositeDisposable: CompositeDisposable) {

    /**
     * Created on first use and given this checker. It shows the permission dialog after a request,
     * and it receives the dismiss listener from setOnFinishedListener.
     */
    val mCheckDeviceManager by lazy {
        CheckDeviceDialogManager(this)
    }

    /**
     * Created on first use, so constructing the checker does not create the device test. Every
     * start call and every stop call goes through this one instance.
     */
    private val deviceTest by lazy {
        YxFudao.createDeviceTest()
    }

    /**
     * Runs for 26 seconds with a 500 ms tick. The speaker check starts it and both speaker answer
     * buttons cancel it. Its callbacks are empty.
     */
    private val speakerCheckTimer by lazy {
        object : CountDownTimer(1000 * 26, 500) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
    }

    /**
     * Microphone start timeout of 10 seconds, ticking every 500 ms only to log. startMicCheck
     * starts it once the audio test is accepted, and onStartRecording and onError cancel it. So
     * onFinish runs only if recording never begins within 10 seconds. It then logs a failed mic
     * result, stops the audio test and replaces the check dialog with the failure dialog.
     */
    private val startDownTimer by lazy {
        object : CountDownTimer(1000 * 10, 500) {
            override fun onFinish() {
                Timber.d("deviceTest onFinish0 $checkResult")
                FDClientLogApiImpl.onMicCheckResult(false)
                deviceTest.stopAudioTest()
                checkDialog?.dismiss()
                showNormalFailureDialog("麦克风检测", "连接失败", "尝试解决办法：\n1、靠近麦克风说话\n2、检测时说话提高说话声音\n3、检查麦克风是否完好，\n如：发送语音别人是否可以听到")
            }

            override fun onTick(millisUntilFinished: Long) {
                Timber.d("deviceTest $millisUntilFinished $checkResult")
            }

        }
    }

    /**
     * Network timeout. After 10 seconds onFinish reports a timeout to onNetCheckFinished, which
     * shows whatever partial result arrived. onNetCheckFinished cancels this timer if both the
     * quality and the round-trip results come in first.
     */
    private val netCheckTimer by lazy {
        object : CountDownTimer(1000 * 10, 500) {
            override fun onFinish() {
                Timber.d("deviceTest onFinish0 $checkResult")
                onNetCheckFinished(true)
            }

            override fun onTick(millisUntilFinished: Long) {
                Timber.d("deviceTest $millisUntilFinished $checkResult")
            }

        }
    }

    private var remoteVolume = 0

    private var localVolume = 0

    /**
     * Accumulates listener results for the current run. Every re-check button replaces it with a
     * fresh instance before dispatching, so totals and maxima do not carry over between runs.
     */
    var checkResult = DeviceCheckResult()

    private var dialogContent = ""

    /**
     * Dialog shared by all four checks. Each start method builds it only when it is null and
     * otherwise shows the existing one, together with the checkView and rotateAnimator created
     * with it.
     */
    private var checkDialog: NewDialog? = null

    private var rotateAnimator: ObjectAnimator? = null

    private var checkView: View? = null

    private var netResultDialog: NewDialog? = null
    private var netResultView: View? = null

    private var normalSuccessDialog: NewDialog? = null
    private var normalSuccessView: View? = null

    private var normalFailureDialog: NewDialog? = null
    private var normalFailureView: View? = null

    /**
     * Set by setOnFinishedListener. invokeFinishCallback runs it when the user exits from a result
     * dialog or acknowledges the offline notice.
     */
    private var onFinished: (() -> Unit)? = null
    private var bellUtils: BellUtils? = null

    /**
     * hasNetQuality and hasRtt record which network results arrived in the current run.
     * startNetCheck clears both, and onNetCheckFinished and showNetResultDialog decide what to
     * show from them.
     */
    private var hasNetQuality = false
    private var hasRtt = false
    /**
     * Which check ran last: 1 network, 2 speaker, 3 mic, 4 camera. Re-check buttons and the
     * permission callback dispatch on it, falling back to the network check for any other value.
     */
    private var checkType = 1

    /**
     * Guards onNetCheckFinished so the result is shown once per run, even if the timeout and the
     * listener both fire. startNetCheck clears it at the start of every run.
     */
    private var checkFinished = false

    private fun invokeFinishCallback() {
        onFinished?.invoke()
    }

    private var networkOffline = true
    /**
     * Returns true at once when connected. Otherwise it shows a non-cancelable notice whose button
     * runs the finish callback, and it returns false so checkMic and checkNetwork stop without
     * starting a test.
     */
    private fun isNetworkConnected(): Boolean {
        if (NetworkUtils.isConnected(activity)) {
            return true
        }
        activity.dialog1b {
            dialogTitle = "提示"
            setCancelable(false)
            content = (if (networkOffline)
                "没有连接网络，请检查网络!"
            else dialogContent)
            setPositiveButton("我知道了") {
                invokeFinishCallback()
            }
        }.show()
        return false
    }

    /**
     * Receives audio test events from deviceTest and records the stage reached in
     * checkResult.audioState. View changes are posted with runOnUiThread so they run on the main
     * thread whichever thread delivers the event.
     */
    private val audioListener = object : YxRTC.OnAudioTestListener {
        override fun onError(code: Int, msg: String) {
            // Cancels the timeout first, so its onFinish cannot show a second failure dialog for
            // the same run.
            startDownTimer.cancel()
            FDClientLogApiImpl.onMicCheckResult(false)
            showNormalFailureDialog("麦克风检测", "检测失败", "尝试解决办法：\n1、靠近麦克风说话\n2、检测时说话提高说话声音\n3、检查麦克风是否完好，\n如：发送语音别人是否可以听到")
        }

        override fun onStartRecording() {
            checkResult.audioState = AudioState.RECORDING
            // Recording has started, so the 10-second start timeout is no longer needed. From this
            // stage on, local volume drives the voice line.
            startDownTimer.cancel()
        }

        override fun onJoinRtc() {
            checkResult.audioState = AudioState.JOIN_RTC
        }

        override fun onConnected() {
            checkResult.audioState = AudioState.CONNECTED
        }

        override fun onReceiveRecording() {
            checkResult.audioState = AudioState.RECEIVE_RECORDING
            // Switches the check view from the connecting spinner to the hear-yourself question.
            // The answer buttons are wired here, so they only respond after this stage is reached.
            // Each answer logs the mic result, dismisses the check dialog (whose dismiss listener
            // stops the audio test), records userHear and shows the outcome dialog.
            activity.runOnUiThread {
                checkView!!.apply {
                    btnLl.setVisibility(View.VISIBLE)
                    descTv.setVisibility(View.VISIBLE)
                    soundRv.setVisibility(View.VISIBLE)
                    progressRv.setVisibility(View.GONE)
                    okBtn.setText("能听到")
                    cancelBtn.setEnabled(true)
                    cancelBtn.setText("不能")
                    descTv.setText("对准麦克风说话，是否能听到您的声音？")
                    okBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            FDClientLogApiImpl.onMicCheckResult(true)
                            checkDialog?.dismiss()
                            checkResult.userHear = true
                            showNormalSuccessDialog("麦克风检测", "麦克风检测成功")
                        }
                    })
                    cancelBtn?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            FDClientLogApiImpl.onMicCheckResult(false)
                            checkDialog?.dismiss()
                            checkResult.userHear = false
                            showNormalFailureDialog("麦克风检测", "检测失败", "尝试解决办法：\n1、靠近麦克风说话\n2、检测时说话提高说话声音\n3、检查麦克风是否完好，\n如：发送语音别人是否可以听到")
                        }
                    })
                }
            }
        }

        // Keeps a running total, a sample count and the maximum of the remote volumes. For
        // example, readings 10, 30 and 20 give a total of 60, a count of 3 and a max of 30. The
        // voice line follows remote volume only in the RECEIVE_RECORDING stage.
        override fun onRemoteVolume(volume: Int) {
            Timber.d("deviceTest onRemoteVolume $volume")
            remoteVolume = volume
            checkResult.totalRemoteVolume += volume
            checkResult.remoteVolumeCount++
            if (volume > checkResult.maxRemoteVolume) {
                checkResult.maxRemoteVolume = volume
            }
            if (checkResult.audioState == AudioState.RECEIVE_RECORDING)
                updateVoiceLine(volume)
        }

        // Same bookkeeping for local volume. The voice line follows it only in the RECORDING
        // stage, so at most one source drives the line at a time.
        override fun onLocalVolume(volume: Int) {
            Timber.d("deviceTest onLocalVolume $volume")
            localVolume = volume
            checkResult.totalLocalVolume += volume
            checkResult.localVolumeCount++
            if (volume > checkResult.maxLocalVolume) {
                checkResult.maxLocalVolume = volume
            }
            if (checkResult.audioState == AudioState.RECORDING)
                updateVoiceLine(volume)
        }
    }

    /**
     * Feeds network test results into checkResult and asks onNetCheckFinished to decide. An event
     * ends the run early only once both a quality state and a round-trip result have been seen.
     */
    private val networkListener = object : YxRTC.OnNetworkTestResultListener {
        override fun onNetworkTestResult(result: YxRTC.NetworkTestResult) {
            // Any round-trip result sets hasRtt.
            checkResult.netQualityDetail = result
            hasRtt = true
            onNetCheckFinished(false)
        }

        override fun onNetQualityChanged(qualityState: YxRTC.NetQualityState) {
            // UNKNOWN readings are ignored entirely, so they neither set hasNetQuality nor
            // overwrite the last known state.
            if (qualityState == YxRTC.NetQualityState.UNKNOWN) {
                return
            }
            hasNetQuality = true
            checkResult.netQualityState = qualityState
            // bestQualityState keeps the state with the highest enum ordinal seen so far, while
            // netQualityState always holds the latest one.
            if (checkResult.bestQualityState.ordinal < qualityState.ordinal) {
                checkResult.bestQualityState = qualityState
            }
            onNetCheckFinished(false)
        }
    }

    private val recordAudioPermission = Manifest.permission.RECORD_AUDIO
    private val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            recordAudioPermission)

    /**
     * The dialog and its buttons are built once and reused. Re-check clears checkResult before
     * rerunning, so the next run starts with no prior result.
     */
    private fun showNetResultDialog() {
        // The first call inflates the result layout and wires its buttons. Later calls only
        // refresh the text and visibility below.
        if (netResultDialog == null) {
            netResultDialog = activity.customDialog {
                netResultView = LayoutInflater.from(activity).inflate(R.layout.layout_net_check_success_view, null)
                setContentView(netResultView!!)
                setCancelable(false)
                netResultView!!.apply {
                    title.setText("网络检测")
                    reCheckBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                            checkResult = DeviceCheckResult()
                            // Re-dispatches to the check named by checkType when clicked; for
                            // example, checkType 4 reruns checkCamera.
                            when (checkType) {
                                1 -> checkNetwork()
                                2 -> checkSpeaker()
                                3 -> checkMic()
                                4 -> checkCamera()
                                else -> checkNetwork()
                            }
                        }
                    })
                    exitCheckBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                            invokeFinishCallback()
                        }
                    })
                }
            }
        }
        // With no quality state and no round-trip result there is nothing to report. The run is
        // logged as failure code 1 and the failure dialog is shown instead of this one.
        if (!hasNetQuality && !hasRtt) {
            FDClientLogApiImpl.onNetCheckFailure(1, "未连接网络")
            showNormalFailureDialog("网络检测", "检测失败", "尝试解决办法：\n1、选择离路由器近的区域\n2、确认自己和家人没有下载、看视频等占网速行为\n3、重启路由器\n4、查看身边家人朋友网络情况")
        } else {
            val qs = checkResult.netQualityState
            netResultView?.apply {
                netSuccessLl.setVisibility(View.VISIBLE)
                // GOOD and NORMAL use one format string and every other state uses the second;
                // both insert qs.msg. On API 24 and later the flag overload of Html.fromHtml is
                // used, because the one-argument form is deprecated there.
                if (qs == YxRTC.NetQualityState.GOOD || qs == YxRTC.NetQualityState.NORMAL) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        netStateTv.setText(Html.fromHtml(activity.getString(R.string.device_check_net_quality_G05, qs.msg), Html.FROM_HTML_MODE_LEGACY))
                    } else {
                        netStateTv.setText(Html.fromHtml(activity.getString(R.string.device_check_net_quality_G05, qs.msg)))
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        netStateTv.setText(Html.fromHtml(activity.getString(R.string.device_check_net_quality_R25, qs.msg), Html.FROM_HTML_MODE_LEGACY))
                    } else {
                        netStateTv.setText(Html.fromHtml(activity.getString(R.string.device_check_net_quality_R25, qs.msg)))
                    }
                }
                // Each result row is shown only if its value arrived in this run. For example, a
                // timeout with only a quality state hides the round-trip row. The round-trip text
                // is set either way.
                netResultLl.setVisibility(if (hasNetQuality) View.VISIBLE else View.GONE)
                rttStateLl.setVisibility(if (hasRtt) View.VISIBLE else View.GONE)
                rttStateTv.setText("${checkResult.netQualityDetail.rtt}ms")
            }
            // Logs success with the latest quality message and round-trip value before showing the
            // dialog.
            FDClientLogApiImpl.onNetCheckSuccess(qs.msg, checkResult.netQualityDetail.rtt)
            netResultDialog?.show()
        }
    }

    /**
     * Logs the start and builds the camera dialog on first use. Every call then attaches a new
     * preview canvas.
     */
    private fun startCameraCheck() {
        FDClientLogApiImpl.onDeviceCheckStart()
        if (checkDialog == null) {
            checkDialog = activity.customDialog {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_camera_check_view, null)
                // Both answer buttons call startVideoPreview, remove the preview canvas and bring
                // back the placeholder before showing the outcome, so the next call adds a fresh
                // canvas to an empty container. This button leads to the failure dialog and
                // listenBtn to the success dialog.
                view.notlistenBtn.setOnClick {
                    deviceTest.startVideoPreview()
                    view.cameraPicLl?.removeAllViews()
                    view.noSurfaceLl?.setVisibility(View.VISIBLE)
                    showNormalFailureDialog("摄像头检测", "检测失败", "尝试解决办法：\n1、查看摄像头是否被遮挡\n2、光线是否过亮或者过暗调整光线\n3、摄像头是否完好如：与他人\n开启视频，是否能被看见")
                    checkDialog?.dismiss()
                }
                view.listenBtn.setOnClick {
                    deviceTest.startVideoPreview()
                    view.cameraPicLl?.removeAllViews()
                    view.noSurfaceLl?.setVisibility(View.VISIBLE)
                    showNormalSuccessDialog("摄像头检测", "摄像头检测成功")
                    checkDialog?.dismiss()
                }
                checkView = view
                setContentView(checkView)
                setCancelable(false)
            }
        }
        // Show the local camera picture inside the check dialog
        val canvas = deviceTest.createVideoCanvas(activity.applicationContext)
        // The placeholder is hidden only while a canvas is attached; the answer buttons show it
        // again.
        checkView?.apply {
            cameraPicLl?.addView(canvas.view)
            noSurfaceLl?.setVisibility(View.GONE)
        }
        checkDialog?.show()
    }

    /**
     * Asks deviceTest to start the audio test. The dialog and timeout are set up only inside its
     * result callback, so nothing is shown until the test answers.
     */
    private fun startMicCheck() {
        FDClientLogApiImpl.onMicCheckStart()
        deviceTest.startAudioTest(2, audioListener, { code, _ ->
            if (code < 0) {
                FDClientLogApiImpl.onMicCheckResult(false)
                showNormalFailureDialog("麦克风检测", "检测失败", "尝试解决办法：\n1、靠近麦克风说话\n2、检测时说话提高说话声音\n3、检查麦克风是否完好，\n如：发送语音别人是否可以听到")
                return@startAudioTest
            }
            // Started before the dialog, so the 10-second window counts from when the test was
            // accepted. audioListener cancels it once recording starts.
            startDownTimer.start()
            if (checkDialog == null) {
                checkDialog = activity.customDialog {
                    checkView = LayoutInflater.from(activity).inflate(R.layout.layout_auto_check_device, null)
                    setContentView(checkView)
                    checkView!!.apply {
                        rotateAnimator = ObjectAnimator.ofFloat(speedImg, "rotation", 0f, 360f)
                        rotateAnimator!!.duration = 1000
                        rotateAnimator!!.interpolator = LinearInterpolator()
                        rotateAnimator!!.repeatCount = ObjectAnimator.INFINITE
                    }
                    setCancelable(false)
                }
                // Dismissing the dialog stops the animation and both tests, whether the dismissal
                // comes from an answer button or the timeout.
                checkDialog!!.setOnDismissListener(DialogInterface.OnDismissListener {
                    rotateAnimator?.cancel()
                    deviceTest.stopNetWorkTest()
                    deviceTest.stopAudioTest()
                })
            }
            // Resets the reused view to its connecting state on each run, hiding the answer
            // buttons that onReceiveRecording reveals later.
            checkView!!.apply {
                titleTv.setText("麦克风检测")
                timeTv.setText("正在连接...")
                descTv.setVisibility(View.GONE)
                progressRv.setVisibility(View.VISIBLE)
                soundRv.setVisibility(View.GONE)
                btnLl.setVisibility(View.GONE)
            }
            checkDialog?.show()
            rotateAnimator?.start()
        })
    }

    /**
     * 启动网络检测
     */
    private fun startNetCheck() {
        FDClientLogApiImpl.onNetCheckStart()
        // The flags are cleared before the network test starts, so no listener event from this run
        // is judged by values left over from the previous one.
        checkFinished = false
        hasNetQuality = false
        hasRtt = false
        if (checkDialog == null) {
            checkDialog = activity.customDialog {
                checkView = LayoutInflater.from(activity).inflate(R.layout.layout_net_check_view, null)
                setContentView(checkView)
                checkView!!.apply {
                    rotateAnimator = ObjectAnimator.ofFloat(speedImg, "rotation", 0f, 360f)
                    rotateAnimator!!.duration = 1000
                    rotateAnimator!!.interpolator = LinearInterpolator()
                    rotateAnimator!!.repeatCount = ObjectAnimator.INFINITE
                }
                setCancelable(false)
            }
            // This dismiss listener stops the animation and the audio test. onNetCheckFinished
            // stops the network test itself before dismissing the dialog.
            checkDialog!!.setOnDismissListener(DialogInterface.OnDismissListener {
                rotateAnimator?.cancel()
                deviceTest.stopAudioTest()
            })
        }
        checkDialog?.show()
        rotateAnimator?.start()
        // The test starts after the dialog appears and the timer starts right after it, so the
        // 10-second timeout covers the whole test.
        deviceTest.startNetWorkTest(true, networkListener)
        netCheckTimer.start()
    }

    /**
     * Runs with no network or permission gate; checkSpeaker calls it directly.
     */
    private fun startSpeakerCheck() {
        FDClientLogApiImpl.onSpeakerCheckStart()
        if (checkDialog == null) {
            checkDialog = activity.customDialog {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_speaker_check_view, null)
                // Loads the speaker animation as a GIF using Glide's RESOURCE disk cache strategy,
                // with the same drawable as its placeholder.
                GlideApp.with(activity)
                        .asGif()
                        .placeholder(R.drawable.speaker_test)
                        .load(R.drawable.speaker_test)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(view.speakerTestIv)
                // Each answer stops the looping sound, logs the speaker result, replaces the check
                // dialog with the outcome dialog and cancels the 26-second timer.
                view.notlistenBtn.setOnClick {
                    bellUtils?.stop()
                    FDClientLogApiImpl.onSpeakerCheckResult(false)
                    showNormalFailureDialog("扬声器检测", "检测失败", "尝试解决办法：\n1、提高扬声器或者耳机音量\n2、检查耳机是否插入正确插孔\n3、检查扬声器或者耳机是否完好\n如：播放音乐是否可以听见")
                    checkDialog?.dismiss()
                    speakerCheckTimer.cancel()
                }
                view.listenBtn.setOnClick {
                    FDClientLogApiImpl.onSpeakerCheckResult(true)
                    bellUtils?.stop()
                    showNormalSuccessDialog("扬声器检测", "扬声器检测成功")
                    checkDialog?.dismiss()
                    speakerCheckTimer.cancel()
                }
                checkView = view
                setContentView(checkView)
                setCancelable(false)
            }
        }
        checkDialog?.show()
        speakerCheckTimer.start()
        // A new BellUtils is created on every run and kept in bellUtils so the answer buttons can
        // stop it.
        bellUtils = BellUtils(activity, "speakerCheck")
        bellUtils?.playLoop(5)
    }

    /**
     * Requires a network connection and the record-audio permission. Without the permission it
     * requests it, and the callback in requestPermissions calls checkMic again.
     */
    fun checkMic() {
        checkType = 3
        if (isNetworkConnected()) {
            if (checkPermissions(recordAudioPermission)) {
                startMicCheck()
            } else {
                requestPermissions(recordAudioPermission)
            }
        }
    }

    /**
     * Same gate as checkMic, but for the INTERNET permission.
     */
    fun checkNetwork() {
        checkType = 1
        if (isNetworkConnected()) {
            if (checkPermissions(Manifest.permission.INTERNET)) {
                startNetCheck()
            } else {
                requestPermissions(Manifest.permission.INTERNET)
            }
        }
    }

    fun checkSpeaker() {
        checkType = 2
        startSpeakerCheck()
    }

    /**
     * Needs no network check. Both the camera and write-storage permissions must be held before
     * the preview starts.
     */
    fun checkCamera() {
        checkType = 4
        if (checkPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startCameraCheck()
        } else {
            requestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Requests the given permissions without a rationale. The first callback dispatches on
     * checkType, so the same check method runs again and meets its permission gate anew. The
     * second callback passes checkType to mCheckDeviceManager.showPermissionDialog.
     */
    private fun requestPermissions(vararg perm: String) {
        GranterUtils.create(activity)
                .withPermissions(*perm)
                .withShowRationale(false)
                .checkPermissionsWithDialog(
                        {
                            when (checkType) {
                                1 -> checkNetwork()
                                2 -> checkSpeaker()
                                3 -> checkMic()
                                4 -> checkCamera()
                                else -> checkNetwork()
                            }
                        }, {
                    mCheckDeviceManager.showPermissionDialog(checkType)
                })
    }

    /**
     * Registers the callback in two places: as the manager's dismiss listener, and as onFinished,
     * which the exit buttons and the offline notice use. A later call replaces both.
     */
    fun setOnFinishedListener(finish: () -> Unit) {
        mCheckDeviceManager.dismissListener = DialogInterface.OnDismissListener {
            finish.invoke()
        }
        onFinished = finish
    }

    private fun checkPermissions(vararg perm: String): Boolean {
        // True only if every listed permission is held.
        return PermissionsChecker(activity).hasAllPermissions(*perm)
    }

    /**
     * Runs on the UI thread because both the timer and networkListener call it. checkFinished lets
     * only the first deciding call act. A timeout always ends the run: with any result it shows
     * the result dialog, and with none it logs failure code 2 and shows the failure dialog. A
     * non-timeout call ends the run only once both results are in. For example, quality at 2 s and
     * round trip at 4 s end the run at 4 s and cancel the timer; a quality event alone just waits.
     */
    private fun onNetCheckFinished(isTimeout: Boolean) {
        activity.runOnUiThread {
            if (!checkFinished) {
                if (isTimeout) {
                    checkFinished = true
                    if (hasNetQuality || hasRtt) {
                        deviceTest.stopNetWorkTest()
                        deviceTest.stopAudioTest()
                        checkDialog?.dismiss()
                        showNetResultDialog()
                    } else {
                        deviceTest.stopNetWorkTest()
                        checkDialog?.dismiss()
                        showNormalFailureDialog("网络检测", "检测失败", "尝试解决办法：\n1、选择离路由器近的区域\n2、确认自己和家人没有下载、看视频等占网速行为\n3、重启路由器\n4、查看身边家人朋友网络情况")
                        FDClientLogApiImpl.onNetCheckFailure(2, "网络连接超时")
                    }
                } else if (hasNetQuality && hasRtt) {
                    checkFinished = true
                    deviceTest.stopNetWorkTest()
                    deviceTest.stopAudioTest()
                    netCheckTimer.cancel()
                    checkDialog?.dismiss()
                    showNetResultDialog()
                }
            }
        }
    }

    /**
     * Posts the volume to the voice line on the UI thread. Does nothing if no check view has been
     * inflated.
     */
    private fun updateVoiceLine(voiceLine: Int) {
        activity.runOnUiThread {
            checkView?.apply {
                voiceLineView?.setVolume(voiceLine)
            }
        }
    }

    /**
     * Built once and reused. The title and text are refreshed and both buttons rewired on every
     * call. The re-check button clears checkResult and reruns the check named by checkType at
     * click time, and the exit button runs the finish callback.
     */
    private fun showNormalSuccessDialog(title: String, failureContent: String) {
        if (normalSuccessDialog == null) {
            normalSuccessDialog = activity.customDialog {
                normalSuccessView = LayoutInflater.from(activity).inflate(R.layout.layout_normal_device_check_success_view, null)
                setContentView(normalSuccessView!!)
                setCancelable(false)
            }
        }
        normalSuccessView?.apply {
            this.title.setText(title)
            otherContentTv.setText(failureContent)
            reCheckBtn.setOnClickListener {
                normalSuccessDialog?.dismiss()
                checkResult = DeviceCheckResult()
                when (checkType) {
                    1 -> checkNetwork()
                    2 -> checkSpeaker()
                    3 -> checkMic()
                    4 -> checkCamera()
                    else -> checkNetwork()
                }
            }
            exitCheckBtn.setOnClickListener {
                normalSuccessDialog?.dismiss()
                invokeFinishCallback()
            }
        }
        normalSuccessDialog?.show()
    }

    /**
     * Same reuse and button wiring as showNormalSuccessDialog, with a prompt line and a list of
     * suggestions in place of the success text.
     */
    private fun showNormalFailureDialog(title: String, contentPrompt: String, failureContent: String) {
        if (normalFailureDialog == null) {
            normalFailureDialog = activity.customDialog {
                normalFailureView = LayoutInflater.from(activity).inflate(R.layout.layout_normal_device_check_failure_view, null)
                setContentView(normalFailureView!!)
                setCancelable(false)
            }
        }
        normalFailureView?.apply {
            this.title.setText(title)
            contentPromptTv.setText(contentPrompt)
            failureContentTv.setText(failureContent)
            reCheckBtn.setOnClickListener {
                normalFailureDialog?.dismiss()
                checkResult = DeviceCheckResult()
                when (checkType) {
                    1 -> checkNetwork()
                    2 -> checkSpeaker()
                    3 -> checkMic()
                    4 -> checkCamera()
                    else -> checkNetwork()
                }
            }
            exitCheckBtn.setOnClickListener {
                normalFailureDialog?.dismiss()
                invokeFinishCallback()
            }
        }
        normalFailureDialog?.show()
    }
}
