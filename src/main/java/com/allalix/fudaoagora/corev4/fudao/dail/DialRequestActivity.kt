/*
 * Shows an accept-or-refuse prompt for a student's call and reports the choice over RxBus. start()
 * puts the student's name into the intent, and onCreate and onNewIntent pass it to showDialInfo.
 * showDialInfo rings, wakes the screen, builds the dialog and listens for Fail. Accepting goes
 * through a permission check to onClickAgree, which waits for Success or Fail before posting
 * Agree; refusing, or denying a permission, posts Refuse instead. The activity owns the bell, the
 * wake and keyguard locks and the RxBus subscriptions; all are let go in onDestroy, and the bell
 * and locks also before each rebuild of the prompt.
 */
package com.allalix.fudaoagora.corev4.fudao.dail

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager

import com.allalix.fudao.ClassSystem
import com.allalix.fudao.common.check.CheckClick
import com.allalix.fudao.common.check.Permission
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.util.BellUtils
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.newDialog1a

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import timber.log.Timber

/**
 * The incoming call of the v4 classroom (OnDialListenerImpl starts it): rings and wakes the screen, asks the
 * user to accept or refuse, answers with DialEvent.Agree or DialEvent.Refuse, and on DialEvent.Success opens the
 * new-UI classroom with the room joined (v4 Q&A calls always use it). A DialEvent.Fail closes it.
 */
class DialRequestActivity : BaseActivity() {

    /**
     * Replaced by each showDialInfo after the old one is dismissed; both Fail handlers dismiss it.
     */
    var dialog: NewDialog? = null

    /**
     * Created anew by each acquireWakeLock and stopped by releaseBell, before every rebuild and in
     * onDestroy.
     */
    private var bellUtils: BellUtils? = null

    /**
     * Assigned before acquire() is called, so releaseWakeLock checks isHeld instead of assuming
     * the lock was taken.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Set only after disableKeyguard succeeds, so reenableKeyguard runs only for a keyguard this
     * activity turned off, and only once, since releaseWakeLock clears it.
     */
    private var keyguardLock: KeyguardManager.KeyguardLock? = null

    /**
     * Holds every RxBus subscription of this screen; it is cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Runs again from onNewIntent, so it stops the previous ring and dialog before building new ones.
     */
    private fun showDialInfo(intent: Intent) {
        releaseBell()
        releaseWakeLock()
        dialog?.dismiss()
        acquireWakeLock()
        // With no extra the name is null, and the template writes the word null into the message.
        val userName = intent.getStringExtra(studentRealnameKey)
        val msg = "学生${userName}向你发起辅导邀请，请确认是否接受申请"
        dialog = newDialog1a {
            setDialogTitle("连线上课")
            setContent(msg)
            setCancelable(false)
            positiveButton("接受") {
                CheckClick.invokeThrottled {
                    FDClientLogApiImpl.clickAcceptQa()
                    // Denying any of these counts as a refusal: Refuse is posted and the activity
                    // closes without an Agree.
                    val permission = Permission(permissions = arrayOf(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.ACCESS_NETWORK_STATE,
                            android.Manifest.permission.RECORD_AUDIO,
                            android.Manifest.permission.READ_PHONE_STATE),
                            deniedAction = {
                                RxBus.post(DialEvent.Refuse())
                                finish()
                            })
                    // onClickAgree runs only after all five permissions are granted.
                    checkAll(listOf(permission)) {
                        onClickAgree()
                    }
                }
            }
            negativeButton("拒绝") {
                CheckClick.invokeThrottled {
                    FDClientLogApiImpl.clickRefuseQa()
                    RxBus.post(DialEvent.Refuse())
                    finish()
                }
            }
        }
        dialog?.show()
        // Closes the prompt whenever the call fails, whether it was answered or not.
        RxBus.add(DialEvent.Fail::class.java)
                .observeOn(getScheduler())
                .subscribe {
                    dialog?.dismiss()
                    finish()
                }.addTo(disposables)
    }

    fun onClickAgree() {
        showProgress("正在建立连线...")
        // Listens before Agree is posted, so that an immediate Success or Fail is not missed.
        RxBus.add(DialEvent.Success::class.java)
                .observeOn(getScheduler())
                .subscribe { bean ->
                    NewUIFudaoActivity.startWithTeacher(this@DialRequestActivity, bean.roomInfo)
                    finish()
                }.addTo(disposables)
        RxBus.add(DialEvent.Fail::class.java)
                .observeOn(getScheduler())
                .subscribe {
                    hideProgress()
                    finish()
                    ClassSystem.instance.setStatus(900003)
                }.addTo(disposables)
        RxBus.post(DialEvent.Agree())
    }

    // Rings and wakes the screen past the keyguard
    private fun acquireWakeLock() {
        bellUtils = BellUtils(this, "fudao")
        // The ring starts before the lock work, so a failure in the try block below still leaves
        // it ringing.
        bellUtils?.playLoop(50)
        try {
            wakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:lockLog")
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val kl = keyguardManager.newKeyguardLock("keyLock")
            // Acquired without a timeout, so the lock stays held until releaseWakeLock.
            wakeLock!!.acquire()
            kl.disableKeyguard()
            keyguardLock = kl
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun releaseBell() {
        bellUtils?.stop()
    }

    private fun releaseWakeLock() {
        // wakeLock is not cleared, so a second call is harmless only because of the isHeld check.
        wakeLock?.let { if (it.isHeld) it.release() }
        keyguardLock?.reenableKeyguard()
        keyguardLock = null
    }

    override fun finish() {
        super.finish()
        // Zero for both animations makes the activity close without a transition.
        overridePendingTransition(0, 0)
    }

    companion object {

        private const val studentRealnameKey = "student_realname"

        fun start(context: Context, studentRealname: String) {
            val intent = Intent(context, DialRequestActivity::class.java)
            intent.putExtra(studentRealnameKey, studentRealname)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showDialInfo(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the subscriptions so that a later Success or Fail no longer reaches this
        // destroyed activity.
        disposables.clear()
        releaseBell()
        releaseWakeLock()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // A new intent rebuilds the prompt, the ring and the wake lock with its own student's
            // name.
            showDialInfo(it)
        }
    }
}
