/*
 * Shows a student's incoming tutoring request as a non-cancelable dialog, ringing and waking the
 * screen past the keyguard while it waits. Accepting runs the permission check and then
 * onClickAgree, which listens on RxBus for Success or Fail before posting Agree; Success opens the
 * class with the returned room info. Refusing, a denied permission or a Fail event closes the
 * activity. All subscriptions share one CompositeDisposable, and the bell, wake lock and keyguard
 * lock are released on a new request and in onDestroy.
 */
package com.allalix.fudaoagora.corev3.fudao.dail

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.PowerManager

import com.allalix.fudao.ClassSystem
import com.allalix.fudao.common.check.CheckClick
import com.allalix.fudao.common.check.Permission
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.util.BellUtils
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.fudaoagora.corev3.fudao.FudaoClassActivity
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.newDialog1a
import com.allalix.yxdnaui.newDialog1b
import com.allalix.yxsp.YxSP

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import org.kodein.di.direct
import org.kodein.di.generic.instance

import timber.log.Timber

class DialRequestActivity:BaseActivity(){


    /**
     * The current request dialog, kept so that a repeat request or a Fail event can dismiss it.
     */
    var dialog: NewDialog? = null
    
    private var bellUtils:BellUtils? = null

    private var wakeLock:PowerManager.WakeLock? = null

    /**
     * Set only after disableKeyguard has run, so releaseWakeLock re-enables the keyguard once for
     * each acquire.
     */
    private var keyguardLock: KeyguardManager.KeyguardLock? = null
    
    /**
     * Holds every RxBus subscription made here, and is cleared in onDestroy so that no callback
     * reaches a destroyed activity.
     */
    private val disposables = CompositeDisposable()
    private val yxSp : YxSP = fudaoKodein().direct.instance()


    /**
     * Called from onCreate and onNewIntent, so it first stops the previous bell, lock and dialog
     * before starting fresh ones; otherwise a second request would leave the first bell looping
     * and the lock held.
     */
    private fun showDialInfo(intent:Intent){
        releaseBell()
        releaseWakeLock()
        dialog?.dismiss()
        acquireWakeLock()
        // If the extra is missing, userName is null and the Kotlin template puts the text null
        // into the message.
        val userName = intent.getStringExtra(studentRealnameKey)
        val msg = "学生${userName}向你发起辅导邀请，请确认是否接受申请"
        dialog = newDialog1a {
            setDialogTitle("连线上课")
            setContent(msg)
            // Because the dialog is not cancelable, back cannot dismiss it and the user must
            // accept or refuse.
            setCancelable(false)
            positiveButton("接受") {
                CheckClick.invokeThrottled {
                    FDClientLogApiImpl.onClickAcceptQa()
                    // deniedAction posts Refuse and closes the screen, giving the same outcome as
                    // pressing the refuse button.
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

                    // onClickAgree is reached only through this callback, while the deny path
                    // above finishes instead.
                    checkAll(listOf(permission)){
                        onClickAgree()
                    }
                }
            }
            negativeButton("拒绝") {
                CheckClick.invokeThrottled {
                    FDClientLogApiImpl.onClickRefuseQa()
                    RxBus.post(DialEvent.Refuse())
                    finish()
                }
            }

        }
        dialog?.show()
        // A Fail that arrives while the dialog is still showing dismisses it and closes the
        // screen.
        RxBus.add(DialEvent.Fail::class.java)
                .observeOn(scheduler)
                .subscribe{
                    dialog?.dismiss()
                    finish()
                }.addTo(disposables)
    }

    private fun showDialFail(message:String){
        hideProgress()
        newDialog1b {
            dialogTitle = "连线失败"
            content = message
            okButton("知道了")
            setOnDismissListener {
                finish()
            }
        }.show()
    }

    /**
     * Subscribes to Success and Fail before posting Agree, so a reply delivered right after the
     * post is not missed. Success opens FudaoClassActivity with the room info, and Fail hides the
     * progress, closes and reports a code.
     */
    fun onClickAgree(){
        showProgress("正在建立连线...")
        RxBus.add(DialEvent.Success::class.java)
                .observeOn(scheduler)
                .subscribe {bean ->
                    FudaoClassActivity.startWithTeacher(this@DialRequestActivity,bean.roomInfo)
                    finish()
                }.addTo(disposables)
        RxBus.add(DialEvent.Fail::class.java)
                .observeOn(scheduler)
                .subscribe {
                    hideProgress()
                    finish()
                    ClassSystem.reportCode(900003)
                }.addTo(disposables)
        RxBus.post(DialEvent.Agree())
    }

    // Rings and wakes the screen past the keyguard
    private fun acquireWakeLock(){
        bellUtils = BellUtils(this,"fudao")
        bellUtils?.playLoop(50)
        // Any failure from the system services or lock calls is only logged, so the bell may still
        // ring without the screen waking.
        try {
            wakeLock = (this.getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK or
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:lockLog")

            this.getSystemService(Context.KEYGUARD_SERVICE).let { keyguardManager ->
                keyguardManager as KeyguardManager
                val kl = keyguardManager.newKeyguardLock("keyLock")

                // wakeLock was assigned just above, so the !! holds; if newWakeLock threw, control
                // has already jumped to the catch.
                wakeLock!!.acquire()
                kl.disableKeyguard()
                keyguardLock = kl
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun releaseBell(){
        bellUtils?.stop()
    }

    private fun releaseWakeLock() {
        // Releasing an unheld lock throws, so isHeld is checked first; this also lets the method
        // run more than once.
        wakeLock?.let { if (it.isHeld) it.release() }
        keyguardLock?.reenableKeyguard()
        // Cleared so that a later call does not re-enable the keyguard a second time.
        keyguardLock = null
    }

    override fun finish() {
        super.finish()
        // Zero animations make the screen close without a transition.
        overridePendingTransition(0,0)
    }

    companion object {

        private const val studentRealnameKey = "student_realname"
        
        /**
         * Passes the student's name under studentRealnameKey for showDialInfo to read.
         */
        fun start(context: Context,studentRealname:String) {
            val intent = Intent(context, DialRequestActivity::class.java)
            intent.putExtra(studentRealnameKey,studentRealname)
            context.startActivity(intent)
        }
        
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showDialInfo(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here stops the Success and Fail handlers from calling finish or starting the
        // class after destruction.
        disposables.clear()
        releaseBell()
        releaseWakeLock()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A request delivered as a new intent replaces the current dialog through showDialInfo.
        intent?.let {
            showDialInfo(it)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName,0).versionName
    }
    

}
