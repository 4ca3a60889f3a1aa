/*
 * Exercises ChangePwdSafeActivity with EXTRA_IS_LOGIN false and true. Without login, asking for a
 * code starts a countdown, an SMS broadcast built by smsPdu fills the code field through the
 * screen's receiver, and next trades phone and code for a token that goes on to
 * ChangePwdResetActivity. A second receiver of lower priority shows that a code SMS stops at the
 * screen while any other SMS passes on. After login, a five-digit code is refused without a
 * request, back leaves the screen open and skip opens MainActivity. The bound phone is written to
 * UserInfoSPCache before each test and cleared afterwards.
 */
package com.allalix.user.pwd

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.telephony.SmsMessage
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.MainActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.hfs4p.homepage.withText
import com.allalix.user.R
import com.allalix.user.SMSBroadcastReceiver
import com.allalix.user.pwd.activity.ChangePwdResetActivity
import com.allalix.user.pwd.activity.ChangePwdSafeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Verifying the bound phone by SMS before a password change: ChangePwdSafeActivity has no
 * caller and no route, so it is opened by its class. The code the SMS brings is filled in by the
 * screen's SMSBroadcastReceiver.
 */
@RunWith(RobolectricTestRunner::class)
class ChangePwdSafeTest {
    /**
     * The backend rule comes first so the stub answers before any screen is opened.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The screen shows and sends this bound phone; setUp runs before each open.
        UserInfoSPCache.setPhoneNum("13800000000")
    }

    @After
    fun tearDown() {
        // Every screen opened is destroyed before the phone is cleared, so no receiver outlives
        // the test.
        screens.destroyAll()
        UserInfoSPCache.setPhoneNum("")
    }

    private fun open(isLogin: Boolean) = screens.open(ChangePwdSafeActivity::class.java,
            Intent(app, ChangePwdSafeActivity::class.java).putExtra(ChangePwdSafeActivity.EXTRA_IS_LOGIN, isLogin))

    /** An SMS-DELIVER PDU from 10086 whose body (UCS-2) is [text]. */
    private fun smsPdu(text: String): ByteArray {
        // Big-endian UTF-16 gives two bytes per character for these texts.
        val body = text.toByteArray(Charsets.UTF_16BE)
        // The last byte of the fixed header carries the body length in bytes.
        val head = byteArrayOf(0x00, 0x04, 0x05, 0x81.toByte(), 0x01, 0x80.toByte(), 0xF6.toByte(), 0x00, 0x08,
                0x52, 0x21, 0x51, 0x01, 0x00, 0x00, 0x23, body.size.toByte())
        return head + body
    }

    @Test
    fun theSmsCodeFillsInAndTheVerifiedPhoneOpensThePasswordChange() {
        backend.answer("v2/users/retrieving-msg-code-with-captcha.post.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("v2/users/retrieving-msg-token.post.json", """{"code":0,"msg":"","data":{"retrievingMsgToken":"token-42"}}""")
        val screen = open(isLogin = false)
        // Only the first three and last three digits of the bound phone show, with four stars
        // between them.
        assertEquals("138****000", screen.findViewById<TextView>(R.id.tv_phone_num).text.toString())
        val next = screen.findViewById<View>(R.id.btn_next)
        // Next stays disabled until a code is in the field.
        assertFalse(next.isEnabled)

        val getCode = screen.findViewById<TextView>(R.id.btn_get_verifycode)
        getCode.performClick()
        // The label ends with s重新发送 once the code request is answered and the countdown is
        // running.
        idleUntil("the code is sent and the countdown runs") { getCode.text.endsWith("s重新发送") }
        val sms = Intent(SMSBroadcastReceiver.ACTION_SMS_RECEIVED)
                .putExtra("pdus", arrayOf<Any>(smsPdu("您的验证码是654321，5分钟内有效")))
                .putExtra("format", "3gpp")
        // Sent as an ordered broadcast, so receivers run in priority order and one can stop it
        // from reaching the next.
        app.sendOrderedBroadcast(sms, null)
        idleUntil("the SMS code is filled in") { screen.findViewById<EditText>(R.id.et_verifucode).text.toString() == "654321" }
        // The six-digit code taken from the SMS enables next.
        assertTrue(next.isEnabled)

        next.performClick()
        val reset = awaitStart { shadowOf(screen).nextStartedActivity }
        assertEquals(ChangePwdResetActivity::class.java.name, reset.component!!.className)
        // The token from the retrieving-msg-token answer is handed on as phone_token.
        assertEquals("token-42", reset.getStringExtra("phone_token"))
        assertTrue(screen.isFinishing)
        // The exchange body must carry both the bound phone and the code from the SMS.
        val check = backend.stub.bodiesSentTo("/v2/users/retrieving-msg-token").single()
        assertTrue(check, check.contains("13800000000") && check.contains("654321"))
    }

    @Test
    fun onlyAnSmsWithACodeIsKeptFromTheMessagingApp() {
        open(isLogin = false)
        val reached = mutableListOf<String>()
        val messaging = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Records the body of each SMS that reaches this receiver.
                reached += SmsMessage.createFromPdu((intent.extras!!.get("pdus") as Array<*>)[0] as ByteArray, "3gpp").displayMessageBody
            }
        }
        // Priority -1 is below the default of 0, so under ordered delivery this receiver sees an
        // SMS only after higher receivers let it through.
        app.registerReceiver(messaging, IntentFilter(SMSBroadcastReceiver.ACTION_SMS_RECEIVED).apply { priority = -1 })
        for (text in listOf("您的验证码是654321，5分钟内有效", "明天的家长会改到下午三点")) {
            app.sendOrderedBroadcast(Intent(SMSBroadcastReceiver.ACTION_SMS_RECEIVED)
                    .putExtra("pdus", arrayOf<Any>(smsPdu(text))).putExtra("format", "3gpp"), null)
            // Delivers each broadcast fully before the next is sent.
            shadowOf(Looper.getMainLooper()).idle()
        }
        app.unregisterReceiver(messaging)
        // Only the message without a code arrives, so the screen's receiver stops the code SMS
        // from reaching receivers after it.
        assertEquals(listOf("明天的家长会改到下午三点"), reached)
    }

    @Test
    fun afterLoginTheScreenCanOnlyBeSkippedAndACodeNeedsSixDigits() {
        // Routes are set up here because this test ends by opening MainActivity.
        routeFrom(app)
        val screen = open(isLogin = true)

        // Five digits, one short of the six required.
        screen.findViewById<EditText>(R.id.et_verifucode).setText("12345")
        screen.findViewById<View>(R.id.btn_next).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && dialog.window!!.decorView.withText("验证码必须6位") != null)
        // The length check stops the request, so the stub received nothing.
        assertTrue(backend.stub.received.isEmpty())

        // onKeyDown returns true, so back is consumed, and the screen does not finish.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(screen.isFinishing)
        // With login, the skip text is found among the screen's views and clicked, which opens
        // MainActivity and finishes the screen.
        screen.window.decorView.withText("跳过")!!.performClick()
        assertEquals(MainActivity::class.java.name, awaitStart { shadowOf(app).nextStartedActivity }.component!!.className)
        assertTrue(screen.isFinishing)
    }
}
