package com.allalix.hfs.credit

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.credit.mall.activity.CreditExchangeRecordActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.yxrequest.YxServerAPI
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * H-102: the points mall's exchange records (opened by the mall's title bar): only credit exchanges and credit
 * lucky draws from the backend's records are listed, each with what was obtained and what it cost.
 */
@RunWith(RobolectricTestRunner::class)
class CreditMallTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        YxServerAPI.getInstance().init(app)
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
    }

    private fun RecyclerView.rowText(position: Int, id: Int): String? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()
    }

    @Test
    fun exchangeRecordsListOnlyCreditExchangesAndLuckyDraws() {
        backend.answer("v2/point-mall/exchange/record.json", """{"code":0,"msg":"","data":[
            {"type":1,"payThrough":1,"soldGood":{"name":"笔记本","price":120,"number":3},"time":1700000000000},
            {"type":2,"payThrough":2,"soldGood":{"name":"成长券","price":5,"number":1},"time":1700000000000},
            {"type":3,"bonusBox":["铅笔","橡皮"],"time":1700000000000},
            {"type":1,"payThrough":2,"soldGood":{"name":"书签","price":8,"number":1},"time":1700000000000}]}""")

        val screen = Robolectric.buildActivity(CreditExchangeRecordActivity::class.java).setup().also { screens += it }.get()
        val list = screen.findViewById<RecyclerView>(R.id.recordListRv)
        idleUntil("the records") { list.adapter!!.itemCount > 0 }

        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("笔记本*3", list.rowText(0, R.id.goodNameTv))
        assertEquals("120积分", list.rowText(0, R.id.spendTypeTv))
        assertEquals("铅笔 橡皮 ", list.rowText(1, R.id.goodNameTv))
        assertEquals("积分抽奖", list.rowText(1, R.id.spendTypeTv))
        assertEquals("书签", list.rowText(2, R.id.goodNameTv))
        assertEquals("8学币", list.rowText(2, R.id.spendTypeTv))
    }
}
