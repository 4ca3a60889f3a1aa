package com.allalix.user.recharge

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.user.recharge.activity.ChoiceRedPacketActivity
import com.allalix.yxrequest.payments.entity.Coupons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The coupon picker (route /user/activity/ChoiceRedPacketActivity, opened for an order as
 * the live course checkout does) splits the received coupons into usable and unusable ones for the
 * order's good and price, and hands the one picked back to the order. A usable coupon's range and expiry lines read
 * on its white card, and a finger's tap on it picks it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ChoiceRedPacketTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    private fun coupon(id: String, goodType: Int, restrictValue: Int) = """{"couponId":"$id","name":"立减券$id",
        "discountValue":10,"restrictType":2,"restrictValue":$restrictValue,"useStatus":1,"couponType":1,"targetType":0,
        "availableStartTime":1,"expireTime":4102444800000,"goods":[{"limitation":1,"goodType":$goodType,"goodNo":""}]}"""

    @Test
    fun theOrderGetsTheUsableCouponPicked() {
        // c1 fits the order (good type 3, price 100); c2 is for another good; c3 needs an order over 200
        backend.answer("v2/payments/coupons/receives.json",
                """{"code":0,"msg":"","data":[${coupon("c1", 3, 50)},${coupon("c2", 5, 50)},${coupon("c3", 3, 200)}]}""")

        val route = ARouter.getInstance().build("/user/activity/ChoiceRedPacketActivity")
        LogisticsCenter.completion(route)
        val intent = Intent(app, route.destination)
                .putExtra(ChoiceRedPacketActivity.GOOD_TYPE_EXTRA_KEY, 3)
                .putExtra(ChoiceRedPacketActivity.RED_COST_EXTRA_KEY, 100f)
        assertEquals(ChoiceRedPacketActivity::class.java.name, intent.component!!.className)
        val picker = screens.open(ChoiceRedPacketActivity::class.java, intent)

        val list = picker.findViewById<RecyclerView>(R.id.lv_content)
        idleUntil("the coupons grouped") { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(5, list.adapter!!.itemCount)
        idleUntil("the first rows laid out") { list.childCount >= 3 }
        val rows = (0 until 3).map { list.getChildAt(it) }
        assertEquals("可用红包", rows[0].findViewById<TextView>(R.id.tv_red_usable).text.toString())
        assertEquals("不可用红包", rows[2].findViewById<TextView>(R.id.tv_red_usable).text.toString())

        // a usable coupon's range and expiry lines read on its white card
        listOf(R.id.tv_red_range, R.id.tv_red_expireTime).map { rows[1].findViewById<TextView>(it) }
                .forEach { assertTrue(it.text.isNotEmpty() && it.currentTextColor != Color.WHITE) }
        lay(picker.window.decorView)
        rows[1].findViewById<android.view.View>(R.id.container_ll).tapOnScreen()
        picker.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("c1", (shadowOf(picker).resultIntent.getSerializableExtra("extra_red_packet") as Coupons).couponId)
    }
}
