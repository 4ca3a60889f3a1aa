/*
 * Checks four rows of the account and security screen against a stubbed backend, with a saved
 * login and a stored user secret set before each test and cleared after. openFromAccountAndSafe
 * opens the screen, clicks one row and builds the activity that click recorded as the expected
 * class. Each test then drives that screen and reads back the request bodies the stub received and
 * the values left in HfsCommonPref. tearDown destroys the screens first, then clears the account
 * and resets the preferences the tests touch.
 */
package com.allalix.user.set

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.saveLogin
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.user.R
import com.allalix.user.bind.activity.BindUserNameActivity
import com.allalix.user.bind.activity.NewBindStudentActivity
import com.allalix.user.set.activity.AccountAndSafeActivity
import com.allalix.user.set.activity.CancelAccountActivity
import com.allalix.user.set.activity.CancelQuestionnaireActivity
import com.allalix.user.set.activity.ChangeBindStudentActivity
import com.allalix.user.set.activity.ChangePhoneActivity
import com.allalix.user.set.fragment.VerityCodeFragment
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
import org.robolectric.shadows.ShadowToast

/**
 * The account and security screen's rows: re-binding the child, changing the bound phone,
 * setting a username and deleting the account.
 */
@RunWith(RobolectricTestRunner::class)
class AccountAndSafeScreensTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        saveLogin()
        HfsCommonPref.setUserSecret("13800000000")
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        // Clears the saved account and sets the secret, identity and flag back, so no test
        // inherits another's login values.
        AccountDaoImpl.instance.clearAccount()
        HfsCommonPref.setUserSecret("")
        HfsCommonPref.setUserIdentity("")
        HfsCommonPref.setCommonFlag(false)
    }

    /** Account and security with one of its rows tapped; returns the screen that row opens. */
    private fun <T : Activity> openFromAccountAndSafe(row: Int, expected: Class<T>): T {
        val account = screens.open(AccountAndSafeActivity::class.java)
        account.findViewById<View>(row).performClick()
        // The click only records the start; started() turns that recorded intent into a running
        // activity of the expected class.
        return screens.started(expected, shadowOf(account).nextStartedActivity)
    }

    @Test
    fun rebindingTheOnlyChildOpensTheBindScreenInChangeMode() {
        val change = openFromAccountAndSafe(R.id.bindStudent, ChangeBindStudentActivity::class.java)
        // With the login saveLogin leaves, the change screen starts the bind screen on its own and
        // finishes, without any tap.
        val bind = shadowOf(change).nextStartedActivity
        assertEquals(NewBindStudentActivity::class.java.name, bind.component!!.className)
        assertTrue(bind.getBooleanExtra("key_is_change_bind", false))
        assertTrue(bind.hasExtra("key_change_bind_student"))
        assertTrue(change.isFinishing)
    }

    @Test
    fun changingThePhoneSendsACodeAndSubmitsItWithTheNewNumber() {
        backend.answer("v2/user-center/captcha.post.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("v2/native-users/phone.patch.json", """{"code":0,"msg":"","data":{}}""")
        val change = openFromAccountAndSafe(R.id.modifyPhone, ChangePhoneActivity::class.java)

        change.findViewById<EditText>(R.id.phoneNumEt).setText("13900000000")
        change.findViewById<View>(R.id.nextBtn).performClick()
        // The code page is a fragment added under the tag VerityCodeFragment; a non-null view
        // means it has been created.
        idleUntil("the code page shown") {
            (change.supportFragmentManager.findFragmentByTag("VerityCodeFragment") as? VerityCodeFragment)?.view != null
        }
        // The captcha request must carry the new number typed above, and exactly one request may
        // be sent.
        assertTrue(stub.bodiesSentTo("/v2/user-center/captcha").single().contains("13900000000"))

        change.findViewById<EditText>(R.id.codeEt).setText("1234")
        change.findViewById<View>(R.id.commitBtn).performClick()
        idleUntil("the screen closes") { change.isFinishing }
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast())
        // Only PATCH bodies are read, and exactly one of them must carry the code 1234.
        assertTrue(stub.bodiesSentTo("/v2/native-users/phone", "PATCH").single().contains("1234"))
        // Once the change succeeds, the new number is the stored phone.
        assertEquals("13900000000", HfsCommonPref.getUserPhone())
    }

    @Test
    fun aConfirmedUsernameIsBoundAndKept() {
        backend.answer("v2/user-center/username.post.json", """{"code":0,"msg":"","data":{"userId":"u1","username":"parent01"}}""")
        val bind = openFromAccountAndSafe(R.id.userName, BindUserNameActivity::class.java)

        bind.findViewById<EditText>(R.id.et_username).setText("parent01")
        bind.findViewById<View>(R.id.btn_bind).performClick()
        (ShadowDialog.getLatestDialog() as YxAlertDialog).getButton(YxAlertDialog.BUTTON_POSITIVE).performClick()
        // The screen closes only after the confirmed binding has been answered.
        idleUntil("the screen closes") { bind.isFinishing }
        assertTrue(stub.bodiesSentTo("/v2/user-center/username").single().contains("parent01"))
        // The bound username is what getUserIdentifier returns afterwards.
        assertEquals("parent01", HfsCommonPref.getUserIdentifier())
    }

    @Test
    fun deletingAnAccountWithNothingLeftGoesOnToTheQuestionnaire() {
        // Zero coins, periods and fees remain, so deletion may go on to the questionnaire.
        backend.answer("v2/payments/account/consumptionBalance.json", """{"code":0,"msg":"","data":{"parentCoin":0,"remainPeriods":0,"remainFee":0}}""")
        val cancel = openFromAccountAndSafe(R.id.cancelAccount, CancelAccountActivity::class.java)
        val commit = cancel.findViewById<View>(R.id.commitBtn)
        // Commit stays disabled until the confirmation box is ticked.
        assertFalse(commit.isEnabled)

        cancel.findViewById<CheckBox>(R.id.cbConfirmCheck).isChecked = true
        commit.performClick()
        // peek leaves the intent in place, so nextStartedActivity below can still take it.
        idleUntil("the questionnaire opens") { shadowOf(cancel).peekNextStartedActivity() != null }
        screens.started(CancelQuestionnaireActivity::class.java, shadowOf(cancel).nextStartedActivity)
    }
}
