/*
 * Full-screen prompt for a student's dial request. For each intent it rings a bell, wakes the
 * screen past the keyguard, and shows a non-cancelable accept/refuse dialog. Refusing posts
 * DialEvent.Refuse and finishes. Accepting runs a permission check and then agree(), which posts
 * DialEvent.Agree and waits for Success, which opens the class, or Fail, which closes the screen.
 * RxBus subscriptions share one CompositeDisposable that lives until onDestroy.
 */
package com.allalix.fudaoagora.core.fudao.dail

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.PowerManager
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.check.CheckClick
import com.allalix.fudao.check.Permission
import com.allalix.fudao.check.checkPermissions
import com.allalix.fudao.util.BellUtils
import com.allalix.fudaoagora.core.FDClientLogApiImpl
import com.allalix.fudaoagora.core.fudao.FudaoClassActivity
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.datasource.di.globalKodein
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.createDialog1b
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxsp.YxSP
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * 电话请求的Activity
 */
class DialRequestActivity : BaseActivity() {

    companion object {
        private const val EXTRA_STUDENT_REALNAME = "student_realname"
        fun start(context: Context, studentRealname: String) {
            val intent = Intent(context, DialRequestActivity::class.java)
            intent.putExtra(EXTRA_STUDENT_REALNAME, studentRealname)
            context.startActivity(intent)
        }
    }

    /**
     * Kept so that a later intent can dismiss the current dialog before replacing it.
     */
    var dialog: NewDialog? = null
    private var bellUtils: BellUtils? = null

    /**
     * Both locks are kept so that releaseWakeLock can undo them on a repeated intent and in
     * onDestroy.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var keyguardLock: KeyguardManager.KeyguardLock? = null
    private val disposables = CompositeDisposable()

    private val yxSp = globalKodein().direct.instance<YxSP>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    /**
     * A second request arriving at a live instance goes through handleIntent again, replacing the
     * dialog and restarting the bell and locks.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleIntent(it)
        }
    }

    /**
     * The old bell is stopped first because acquireWakeLock overwrites bellUtils; a still-ringing
     * instance would otherwise lose its only reference.
     */
    private fun handleIntent(intent: Intent) {
        stopBell()
        dialog?.dismiss()
        acquireWakeLock()
        // If the extra is missing, the Kotlin string template inserts the text "null" into the
        // message.
        val msg =
            "学生${intent.getStringExtra(EXTRA_STUDENT_REALNAME)}向你发起辅导邀请，请确认是否接受申请"
        dialog = createDialog1a {
            setDialogTitle("连线上课")
            setContent(msg)
            setCancelable(false)
            setPositiveButton("接受") {
                CheckClick.onClick {
                    FDClientLogApiImpl.logClickAcceptQa()
                    // agree() is the trailing callback of this check over five permissions.
                    checkPermissions(
                        listOf(
                            Permission(
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.ACCESS_NETWORK_STATE,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_PHONE_STATE
                                )
                            ) {
                                // Callback attached to the permission set: it answers the request
                                // with Refuse and closes the screen.
                                RxBus.post(DialEvent.Refuse())
                                finish()
                            }
                        )
                    ) {
                        agree()
                    }
                }
            }
            setNegativeButton("拒绝") {
                CheckClick.onClick {
                    FDClientLogApiImpl.logClickRefuseQa()
                    RxBus.post(DialEvent.Refuse())
                    finish()
                }
            }
        }
        dialog?.show()
        // Added on every intent. All of these subscriptions stay live until onDestroy disposes the
        // shared container.
        RxBus.add(DialEvent.Fail::class.java).observeOn(uiScheduler())
            .subscribe {
                dialog?.dismiss()
                finish()
            }
            .addTo(disposables)
    }

    /**
     * The Success/Fail handlers are bound before Agree is posted, so a reply triggered by Agree
     * already has a listener.
     */
    fun agree() {
        showProgress("正在建立连线...")
        RxBus.bind(disposables)
            .runOn(uiScheduler())
            .onEvent(DialEvent.Success::class.java) {
                FudaoClassActivity.startWithClass(this, it.roomInfo)
                finish()
            }
            .onEvent(DialEvent.Fail::class.java) {
                dismissProgress()
                finish()
                ClassSystem.reportError(900003)
            }

        RxBus.post(DialEvent.Agree())
    }


    @Throws(PackageManager.NameNotFoundException::class)
    private fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }


    /**
     * Clears the progress indicator and shows a one-button dialog; closing that dialog finishes
     * the activity.
     */
    private fun showDialFail(msg: String) {
        dismissProgress()
        createDialog1b {
            setDialogTitle("连线失败")
            setContent(msg)
            setConfirmButton("知道了")
            setOnDismissListener { finish() }
        }.show()

    }

    /**
     * 打开屏幕并在上面显示
     */
    private fun acquireWakeLock() {
        // The bell starts outside the try, so it rings even when taking the locks throws.
        bellUtils = BellUtils(context(), "fudao")
        bellUtils?.start(50)
        try {
            // Any earlier locks are dropped first, so repeated intents never stack wake or
            // keyguard locks.
            releaseWakeLock()
            val pm = context().getSystemService(Context.POWER_SERVICE) as PowerManager
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. acquire() has no
            // timeout, so the lock is held until it is released.
            wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK
                        or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "myapp:lockLog"
            )
            val km: KeyguardManager =
                context().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val k1: KeyguardManager.KeyguardLock = km.newKeyguardLock("keyLock")
            wakeLock!!.acquire()
            k1.disableKeyguard()
            // Stored only after disableKeyguard succeeds; if it throws, there is nothing to
            // re-enable later.
            keyguardLock = k1
        } catch (e: Exception) {
            // A failure is only logged; the dialog is still shown.
            Timber.e(e)
        }
    }

    private fun stopBell() {
        bellUtils?.stop()
    }

    private fun releaseWakeLock() {
        // The isHeld check avoids releasing a lock that is not held, which throws.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
        keyguardLock?.reenableKeyguard()
        keyguardLock = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the container ends every RxBus subscription, so no handler runs finish() on a
        // destroyed activity.
        disposables.dispose()
        stopBell()
        try {
            // Wrapped because re-enabling the keyguard or releasing the lock can throw during
            // teardown.
            releaseWakeLock()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun finish() {
        super.finish()
        // Every close, including those from RxBus handlers, skips the exit animation.
        overridePendingTransition(0, 0)
    }
}
