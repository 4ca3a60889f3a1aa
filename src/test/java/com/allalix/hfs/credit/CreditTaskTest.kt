/*
 * Checks the task centre's daily sign-in dialog under Robolectric. Each test stubs the week's
 * sign-in state and the points total, opens CreditTaskActivity, and inspects the showing dialog
 * and the requests the backend stub received. Whether the dialog opens by itself depends on the
 * sign-in date stored in CreditConfig compared with the server's day.
 */
package com.allalix.hfs.credit

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.credit.creditTask.activity.CreditTaskActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.utils.DateUtils
import com.allalix.yxrequest.YxServerAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The task centre shows the week's points and offers the day's sign-in once a day; signing in claims the
 * reward and shows what it gave (a reward with a bonus box shows the box with its points).
 */
@RunWith(RobolectricTestRunner::class)
class CreditTaskTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A sign-in state template with two %s slots: the first fills todayHadReceived and the second
     * fills the second day's hadReceived. Day 1 is always received, and days 4 and 7 are boxes.
     */
    private val week = """{"code":0,"data":{"todayHadReceived":%s,"rewards":[{"hadReceived":true,"pointNumber":10},
        {"hadReceived":%s,"pointNumber":10},{"hadReceived":false,"pointNumber":20},{"hadReceived":false,"bonusBox":"宝箱"},
        {"hadReceived":false,"pointNumber":20},{"hadReceived":false,"pointNumber":30},{"hadReceived":false,"bonusBox":"宝箱"}]}}"""

    @Before
    fun setUp() {
        // Without the reset, a dialog left from a previous test could be returned by
        // getLatestDialog.
        ShadowDialog.reset()
        // Every test gets the same total, 35, which is the value the award label is waited for.
        backend.answer("v2/tasks/points/stats.json", """{"code":0,"data":{"pointsSum":"35"}}""")
    }

    private fun open() = screens.open(CreditTaskActivity::class.java)

    /**
     * Only a dialog that is still showing counts, so a dismissed one reads as null.
     */
    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theDaysSignInIsOfferedOnOpeningAndSigningInShowsThePointsGiven() {
        // Today is not yet received, so opening the screen should offer the sign-in.
        backend.answer("v2/tasks/sign-in-reward.get.json", week.format("false", "false"))
        backend.answer("v2/tasks/sign-in-reward.post.json", """{"code":0,"data":{"pointsNumber":10,"bonusBox":"神秘宝箱"}}""")

        val screen = open()
        idleUntil("the week's points") { screen.findViewById<TextView>(R.id.award_tv).text.toString() == "35" }
        idleUntil("the sign-in offer") { latestDialog() != null }
        val offer = latestDialog()!!
        assertEquals("签到", offer.text(R.id.sign_in_confirm_tv))

        offer.findViewById<View>(R.id.sign_in_confirm_tv).performClick()
        idleUntil("the reward") { latestDialog()?.findViewById<TextView>(R.id.reward_points_tv) != null }
        // The reward dialog shows the post's box name, and its pointsNumber of 10 reads 获得10积分.
        assertEquals("神秘宝箱", latestDialog()!!.text(R.id.bonus_box_tv))
        assertEquals("获得10积分", latestDialog()!!.text(R.id.reward_points_tv))
        // After signing in, the stored sign-in date is today by the server clock; the next test
        // shows that this date stops the offer on opening.
        assertEquals(DateUtils.formatDay(YxServerAPI.getServerTimestamp()), CreditConfig.getSignInDate())
    }

    @Test
    fun onceOfferedTodayTheSignInOnlyOpensFromTheTitleAndASignedInDayClaimsNothing() {
        backend.answer("v2/tasks/sign-in-reward.get.json", week.format("true", "true"))
        // Storing today's server date marks the offer as made, so opening neither asks for the
        // sign-in state nor shows the dialog.
        CreditConfig.setSignInDate(DateUtils.formatDay(YxServerAPI.getServerTimestamp()))

        val screen = open()
        idleUntil("the week's points") { screen.findViewById<TextView>(R.id.award_tv).text.toString() == "35" }
        assertTrue(backend.stub.received.none { it.path == "/v2/tasks/sign-in-reward" })
        assertEquals(null, latestDialog())

        // The title's right button then opens the dialog, which reads 今日已签到. Its confirm only
        // closes the dialog and sends no post.
        screen.findViewById<View>(R.id.yx_btn_right_b).performClick()
        idleUntil("the sign-in state") { latestDialog() != null }
        val state = latestDialog()!!
        assertEquals("今日已签到", state.text(R.id.sign_in_confirm_tv))
        state.findViewById<View>(R.id.sign_in_confirm_tv).performClick()
        idleUntil("the dialog closes") { latestDialog() == null }
        assertTrue(backend.stub.bodiesSentTo("/v2/tasks/sign-in-reward").isEmpty())
    }
}
