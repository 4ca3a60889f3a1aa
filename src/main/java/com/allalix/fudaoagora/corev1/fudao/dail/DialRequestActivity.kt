/*
 * Shows an incoming tutoring request from a named student: the phone rings, the screen wakes and
 * the keyguard is disabled while a dialog offers accept or reject. Reject, or the callback given
 * with the permission list, posts DialEvent.Refuse and finishes. The trailing block of
 * checkPermissions calls connect, which listens for Success or Fail and then posts Agree. Success
 * opens FudaoClassActivity with the room info, and Fail finishes. The bell, the wake lock and
 * every RxBus chain are shared state, and they are torn down through stopBell and disposables.
 */
package com.allalix.fudaoagora.corev1.fudao.dail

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
import com.allalix.fudaoagora.corev1.FDClientLogApiImpl
import com.allalix.fudaoagora.corev1.fudao.FudaoClassActivity
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.dialog1a
import com.allalix.yxdnaui.dialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class DialRequestActivity : BaseActivity() {
    companion object {
        private const val EXTRA_STUDENT_REALNAME = "student_realname"

        /**
         * The student's name travels as an extra under the same key that handleIntent reads.
         */
        fun start(context: Context, studentRealname: String) {
            val intent = Intent(context, DialRequestActivity::class.java)
            intent.putExtra(EXTRA_STUDENT_REALNAME, studentRealname)
            context.startActivity(intent)
        }
    }

    /**
     * Replaced on each handleIntent call, after the previous dialog has been dismissed, so a
     * repeated request does not leave the old dialog showing.
     */
    var dialog: NewDialog? = null
    private var bellUtils: BellUtils? = null
    private val disposables = CompositeDisposable()
    private val yxSp: YxSP = appKodein().direct.instance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    /**
     * A new request that reaches an existing instance rebuilds the bell and the dialog; a null
     * intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            handleIntent(intent)
        }
    }

    private fun handleIntent(intent: Intent) {
        // Stopping first releases any wake lock held from an earlier request before startBell
        // replaces bellUtils and wakeLock.
        stopBell()
        dialog?.dismiss()
        startBell()
        val studentRealname = intent.getStringExtra(EXTRA_STUDENT_REALNAME)
        var content = "学生$studentRealname" + "向你发起辅导邀请，请确认是否接受申请"
        dialog = dialog1a(this) {
            setDialogTitle("连线上课")
            setContent(content)
            setCancelable(false)
            positiveButton("接受") {
                CheckClick.onClick {
                    FDClientLogApiImpl.clickAcceptQa()
                    checkPermissions(listOf(
                            Permission(
                                    arrayOf(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.ACCESS_NETWORK_STATE,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.READ_PHONE_STATE),
                                    {
                                        RxBus.post(DialEvent.Refuse())
                                        finish()
                                    })
                    )

                    ) { connect() }
                }
            }
            negativeButton("拒绝") {
                CheckClick.onClick {
                    FDClientLogApiImpl.clickRefuseQa()
                    RxBus.post(DialEvent.Refuse())
                    finish()
                }
            }
        }

        dialog?.show()

        // A DialEvent.Fail, even one that arrives before accept, closes the dialog and the screen.
        // The chain stays in disposables until onDestroy.
        RxBus.add(DialEvent.Fail::class.java).a(uiScheduler()).k {
            dialog?.dismiss()
            finish()
        }.addTo(disposables)
    }

    /**
     * The Success and Fail listeners are registered before Agree is posted, so a reply that comes
     * right after the post can still be handled.
     */
    internal fun connect() {
        showProgress("正在建立连线...")
        RxBus.register(disposables)
                .observeOn(uiScheduler())
                .event(DialEvent.Success::class.java) {
                    FudaoClassActivity.start(this, it.roomInfo)
                    finish()
                }
                .event(DialEvent.Fail::class.java) {
                    dismissProgress()
                    finish()
                    ClassSystem.fail(900003)
                }
        RxBus.post(DialEvent.Agree())
    }


    @Throws(PackageManager.NameNotFoundException::class)
    private fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    private fun showDialFail(msg: String) {
        dismissProgress()
        dialog1b(this) {
            setDialogTitle("连线失败")
            setContent(msg)
            confirmButton("知道了")
            setOnDismissListener {
                finish()
            }
        }.show()
    }


    /**
     * Plays the ring through BellUtils, then takes a full wake lock that also turns the screen on,
     * and disables the keyguard so the request shows over a locked screen. Any exception here is
     * only logged.
     */
    private fun startBell() {
        bellUtils = BellUtils(context(), "fudao")
        bellUtils?.play(50)
        try {
            val pm = context().getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:lockLog")
            val keyguardManager = context().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager//屏幕锁定
            val keyLock = keyguardManager.newKeyguardLock("keyLock")//屏幕锁定
            // wakeLock was assigned just above, so the !! holds here. acquire takes no timeout, so
            // the lock stays held until stopBell releases it.
            wakeLock!!.acquire()
            keyLock.disableKeyguard()//解锁

        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    private fun stopBell() {
        bellUtils?.stop()
        // The release happens only while the lock is held, because releasing an unheld lock
        // throws; this also covers a startBell that failed before acquire.
        if (wakeLock?.isHeld == true) wakeLock?.release()
    }

    /**
     * Set in startBell and released in stopBell, which runs on each new intent and in onDestroy.
     */
    private var wakeLock: PowerManager.WakeLock? = null


    override fun onDestroy() {
        super.onDestroy()
        // disposables.a() is called on the set holding the chains from handleIntent and connect,
        // and then the bell and wake lock are stopped.
        disposables.a()
        stopBell()
    }

    override fun finish() {
        super.finish()
        // Passing zero for both animations removes the transition whenever this screen closes.
        overridePendingTransition(0, 0)
    }
}
