/*
 * Runs UserRegisterActivity in Robolectric against BackendRule, which answers each request path
 * with canned JSON and records the bodies it receives. The first test takes the full path: it
 * ticks the agreement, requests an SMS code, fills the code and password, and then expects the
 * child-binding screen, a stored account and a logged-in user. The second test taps real screen
 * positions on a fixed-size screen. It clears the password with its icon, and because the
 * agreement is left unticked, pressing next brings up a dialog whose agree button sends the
 * registration.
 */
package com.allalix.user.start

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsApp
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.NoAccounts
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.user.R
import com.allalix.user.bind.activity.NewBindStudentActivity
import com.allalix.user.start.activity.UserRegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Registering a parent account with phone, SMS code and password. */
@RunWith(RobolectricTestRunner::class)
class UserRegisterTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val accounts = NoAccounts()
    private val stub get() = backend.stub

    @Test
    fun aNewPhoneIsRegisteredAndGoesOnToBindAChild() {
        // Each answer file is named after the path it serves plus the method, as the later
        // bodiesSentTo check on /v2/native-users/activation shows; code 0 is what the screen
        // treats as success.
        backend.answer("v2/native-users/verification-msg-with-captcha.post.json", """{"code":0,"msg":"","data":{}}""")
        // The loginName in this answer is what the test later expects as the stored current
        // account.
        backend.answer("v2/native-users/activation.post.json", """{"code":0,"msg":"","data":{"userId":"u-7","loginName":"13900000000","roleType":2}}""")

        val register = Robolectric.buildActivity(UserRegisterActivity::class.java).setup().get()
        // The agreement is ticked here; the second test leaves it unticked and meets the agreement
        // dialog instead.
        register.findViewById<View>(R.id.agreementIv).performClick()
        register.findViewById<EditText>(R.id.phoneEtInput).setText("13900000000")
        val getCode = register.findViewById<TextView>(R.id.codeGetTv)
        getCode.performClick()
        // The code request completes asynchronously, so waitFor polls until the button's text
        // starts with the sent prefix, which shows the countdown has begun.
        backend.waitFor("the code is sent and the countdown runs") { getCode.text.takeIf { it.startsWith("已发送") } }
        register.findViewById<EditText>(R.id.codeEtInput).setText("654321")
        register.findViewById<EditText>(R.id.pwdEtInput).setText("pass-word1")
        register.findViewById<View>(R.id.btn_next).performClick()
        // nextStartedActivity stays null until the activation answer has been handled, so the wait
        // returns the first intent the screen starts.
        val next: Intent = backend.waitFor("the child binding opens") { shadowOf(register).nextStartedActivity }

        assertEquals(NewBindStudentActivity::class.java.name, next.component!!.className)
        // The default of -1 makes a missing extra fail, instead of passing as 0.
        assertEquals(0, next.getIntExtra("is_in_user_center", -1))
        assertTrue(register.isFinishing)
        // single() also proves the activation was posted exactly once.
        val sent = stub.bodiesSentTo("/v2/native-users/activation").single()
        // The body itself is the assertion message, so a failure prints what was sent.
        assertTrue(sent, sent.contains("13900000000") && sent.contains("654321"))
        assertEquals("13900000000", AccountDaoImpl.instance.currentAccount!!.account)
        assertTrue(HfsApp.isUserLogin())
    }

    /**
     * The fixed screen qualifiers give the views real sizes, which tapOnScreen needs to hit them
     * by position.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun thePasswordsClearEmptiesItAndTheAgreementDialogsAgreeRegisters() {
        backend.answer("v2/native-users/activation.post.json", """{"code":0,"msg":"","data":{"userId":"u-7","loginName":"13900000000","roleType":2}}""")
        val register = Robolectric.buildActivity(UserRegisterActivity::class.java).setup().get()
        register.findViewById<EditText>(R.id.phoneEtInput).setText("13900000000")
        register.findViewById<EditText>(R.id.codeEtInput).setText("654321")
        val password = register.findViewById<EditText>(R.id.pwdEtInput).apply { setText("mistyped-1") }
        // Laying out places the views, so the clear icon has a position to tap.
        lay(register.window.decorView)
        // The icon must have a drawable before it is tapped, so a blank, untappable icon fails
        // here.
        register.findViewById<ImageView>(R.id.pwdClearIv).apply { assertNotNull(drawable) }.tapOnScreen()
        assertEquals("", password.text.toString())

        password.setText("pass-word1")
        lay(register.window.decorView)
        // With the agreement unticked, next opens a dialog instead of registering at once.
        register.findViewById<View>(R.id.btn_next).tapOnScreen()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        lay(dialog)
        dialog.withText("同意")!!.tapOnScreen()
        // singleOrNull stays null until exactly one activation body has arrived, so the wait ends
        // on the first registration; a second post would keep it null.
        backend.waitFor("the registration sent") { stub.bodiesSentTo("/v2/native-users/activation").singleOrNull() }
    }
}
