/*
 * Covers account-and-password login on ParentLoginActivity, plus the help link and the
 * saved-account list. logIn builds the screen, ticks the agreement, fills both fields and taps
 * login. The sessions answer then decides whether MainActivity starts or the server's message is
 * shown, and the test checks the stub's recorded requests and the saved account. The NoAccounts
 * rule supplies the empty account store; the list test adds two accounts before opening the
 * screen.
 */
package com.allalix.hfs4p.login

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsApp
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.NoAccounts
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.user.ClientServiceActivity
import com.allalix.user.R
import com.allalix.yxrequest.enums.LoginType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Logging in with account and password on the parent login screen. */
@RunWith(RobolectricTestRunner::class)
class ParentLoginTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val accounts = NoAccounts()
    /**
     * A getter, so each read goes to the rule's current stub.
     */
    private val stub get() = backend.stub

    /** Ticks the agreement, types the account and password and taps the login button. */
    private fun logIn(account: String, password: String): ParentLoginActivity {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // be clicked.
        val login = Robolectric.buildActivity(ParentLoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.agreementIv).performClick()
        login.findViewById<EditText>(R.id.et_login_account).setText(account)
        login.findViewById<EditText>(R.id.et_login_pwd).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        return login
    }

    @Test
    fun anAccountTheBackendKnowsLogsInAndOpensTheMainScreen() {
        backend.answer("v2/users/sessions.post.json", """{"code":0,"msg":"","data":{"userId":"u-1","loginName":"13800000000","roleType":2}}""")
        backend.answer("v2/user-center/user-snapshot.get.json", """{"code":0,"msg":"","data":{}}""")

        val login = logIn("13800000000", "secret-1")
        // Started intents are only recorded, so the test waits until the MainActivity intent
        // appears.
        val next: Intent = backend.waitFor("the main screen opens") { shadowOf(login).nextStartedActivity }

        assertEquals("com.allalix.hfs4p.homepage.MainActivity", next.component!!.className)
        assertTrue(login.isFinishing)
        val sent = JSONObject(stub.bodiesSentTo("/v2/users/sessions").single())
        assertEquals("13800000000", sent.getString("loginName"))
        // The password is sent Base64-encoded, so decoding it must give back the typed text.
        assertEquals("secret-1", String(Base64.decode(sent.getString("password"), Base64.DEFAULT)))
        // A successful login saves the account as the current one.
        assertEquals("13800000000", AccountDaoImpl.instance.currentAccount!!.account)
        assertTrue(HfsApp.isUserLogin())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        // Code 1003 is answered with an error message, which the screen is expected to show as a
        // toast.
        backend.answer("v2/users/sessions.post.json", """{"code":1003,"msg":"账号或密码错误"}""")

        val login = logIn("13800000000", "wrong-pass")
        backend.waitFor("the server's message is shown") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "账号或密码错误" } }

        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(HfsApp.isUserLogin())
        // Only the sessions request is made after the failure; no snapshot or other call follows.
        assertEquals(listOf("/v2/users/sessions"), stub.received.map { it.path })
    }

    @Test
    fun theHelpLinkOpensTheCustomerServiceWhoseReportWordShowsTheReportMailbox() {
        val login = Robolectric.buildActivity(ParentLoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.agreementIv).performClick()
        login.findViewById<View>(R.id.tv_login_user_help).performClick()
        // The customer service screen is built from the intent the help link recorded.
        val service = Robolectric.buildActivity(ClientServiceActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        // Laid out so the tap on the report word lands at a real position.
        lay(service.window.decorView)
        service.window.decorView.withText("举报")!!.tapOnScreen()
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.shownTexts().contains("举报邮箱"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aSavedAccountIsDeletedByItsClearIconInTheAccountList() {
        // Two saved accounts, so the list shows two rows and deleting one leaves the other.
        listOf("13800000001", "13800000002").forEachIndexed { i, account ->
            AccountDaoImpl.instance.saveAccount(AccountDb(account, "secret-$i", i.toLong(), false, LoginType.HFS.value, null, "u$i"))
        }
        val login = Robolectric.buildActivity(ParentLoginActivity::class.java).setup().get()
        lay(login.window.decorView)
        // The arrow opens the popup list of saved accounts.
        login.findViewById<View>(R.id.iv_show_pop).tapOnScreen()
        val list = login.popupWindow.contentView.rootView
        lay(list)
        // The clear icon is looked up in the same row as the account's text, which is that text
        // view's parent.
        val row = list.withText("13800000001")!!.parent as View
        row.findViewById<ImageView>(R.id.iv_pop_account_clear).apply { assertNotNull(drawable) }.tapOnScreen()
        // The deletion completes asynchronously, so the test idles until only the other account
        // remains.
        idleUntil("the account deleted") { AccountDaoImpl.instance.allAccounts?.map { it.account } == listOf("13800000002") }
    }
}
