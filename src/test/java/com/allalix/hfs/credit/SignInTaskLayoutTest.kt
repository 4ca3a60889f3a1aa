/*
 * Fills a SignInTaskLayout directly from a sign-in state parsed with Gson. It checks each day's
 * background resource, mark icon and reward label, first with today's reward not taken and then
 * taken.
 */
package com.allalix.hfs.credit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.allalix.hfs.credit.signIn.view.SignInTaskLayout
import com.allalix.yxrequest.tasks.entity.CreditSignInState
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The task centre's daily sign-in strip as the sign-in state from the backend fills it: received days are greyed with their
 * mark, the first day still to receive stands out until today's reward is taken, a box day reads 宝箱.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTaskLayoutTest {
    /**
     * The seven day containers in strip order; day(i) indexes this list from 0.
     */
    private val days = listOf(R.id.first_day_ll, R.id.second_day_ll, R.id.third_day_ll, R.id.fourth_day_ll,
            R.id.fifth_day_ll, R.id.sixth_day_ll, R.id.seventh_day_ll)

    /**
     * Days 0 and 1 are received, day 2 is the first still pending, and days 3 and 6 are boxes.
     */
    private fun state(todayHadReceived: Boolean) = Gson().fromJson("""{"todayHadReceived":$todayHadReceived,"rewards":[
        {"hadReceived":true,"pointNumber":10},{"hadReceived":true,"pointNumber":10},{"hadReceived":false,"pointNumber":20},
        {"hadReceived":false,"bonusBox":"box1"},{"hadReceived":false,"pointNumber":20},{"hadReceived":false,"pointNumber":30},
        {"hadReceived":false,"bonusBox":"box2"}]}""", CreditSignInState::class.java)

    private fun SignInTaskLayout.day(i: Int): View = findViewById(days[i])
    /**
     * Reads the resource id that item_rl's background was created from, so backgrounds compare by
     * drawable resource.
     */
    private fun View.background(): Int = shadowOf(findViewById<View>(R.id.item_rl).background).createdFromResId

    @Test
    fun receivedDaysAreGreyedAndTheFirstPendingDayIsMarkedUntilTodayIsTaken() {
        val strip = SignInTaskLayout(RuntimeEnvironment.getApplication())
        strip.setSignInTask(state(false))

        assertEquals(R.drawable.bg_sign_in_task_item_disable, strip.day(0).background())
        assertEquals(View.VISIBLE, strip.day(1).findViewById<ImageView>(R.id.reward_receive_status_icon_iv).visibility)
        // Day 2, the first day not received, gets the today background while todayHadReceived is
        // false.
        assertEquals(R.drawable.check_bg_theday, strip.day(2).background())
        assertEquals("20积分", strip.day(2).findViewById<TextView>(R.id.reward_name_tv).text.toString())
        assertEquals(View.GONE, strip.day(2).findViewById<ImageView>(R.id.reward_receive_status_icon_iv).visibility)
        assertEquals(R.drawable.bg_sign_in_task_item_able, strip.day(3).background())
        // A box day reads 宝箱 whatever the box's own name is (here box1).
        assertEquals("宝箱", strip.day(3).findViewById<TextView>(R.id.reward_name_tv).text.toString())

        strip.setSignInTask(state(true))
        // Once today's reward is taken, day 2 falls back to the ordinary pending background.
        assertEquals(R.drawable.bg_sign_in_task_item_able, strip.day(2).background())
    }
}
