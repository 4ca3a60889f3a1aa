/*
 * Opens the card record page through its ARouter route with a card passed as a serializable extra,
 * after writing the uses answer as a JSON file under the backend's data directory at that card's
 * id. When the card is saved in StudentInfoSPCache the header shows its face value and balance;
 * with nothing stored it keeps its label, and the served use is listed either way. Stored cards
 * are removed after each test.
 */
package com.allalix.live

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.allalix.live.gensee.R
import com.allalix.live.gensee.activity.LiveCardRecordActivity
import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The wallet card page's record button opens /live/LiveCardRecordActivity with the card; the
 * page shows the stored card's face value and balance over the uses the backend serves for it.
 */
@RunWith(RobolectricTestRunner::class)
class LiveCardRecordTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * A getter, so backend.dataDir is read from the rule each time it is used.
     */
    private val dataDir get() = backend.dataDir
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Id c1 must match the directory in the file path written in setUp.
     */
    private val card = LiveCourseDebitCard().apply { id = "c1"; parValue = 500f; remainValue = 320f }

    @Before
    fun setUp() {
        // The parent directories are created first because writeText does not create them; the
        // file path is the request path plus .json.
        File(dataDir, "v2/payments/live-course-debit-cards/c1/consuming-records.json").apply { parentFile!!.mkdirs() }
                .writeText("""{"code":0,"msg":"","data":[
                    {"courseName":"高一数学寒假班","liveCourseDebitCardDeduce":180.0,"time":1700000000000}]}""")
    }

    @After
    fun tearDown() {
        StudentInfoSPCache.sp.remove(StudentInfoSPCache.KEY_LIVE_CARDS)
    }

    private fun openRecords(): LiveCardRecordActivity {
        return screens.openStarted(LiveCardRecordActivity::class.java) {
            ARouter.getInstance().build("/live/LiveCardRecordActivity").withSerializable("liveCourseDebitCard", card).navigation(app)
        }
    }

    private fun firstRecordCourse(page: LiveCardRecordActivity): String? {
        val list = page.findViewById<RecyclerView>(R.id.rv_live_card_record)
        // Measured and laid out at 1080x1920 so row 0 can have a view holder; until the list is
        // bound null is returned and idleUntil keeps polling.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.courseNameTv)?.text?.toString()
    }

    @Test
    fun theCardsPageListsTheServedUsesUnderItsValueAndBalance() {
        StudentInfoSPCache.saveLiveCards(listOf(card))
        val page = openRecords()
        idleUntil("the served record listed") { firstRecordCourse(page) == "高一数学寒假班" }
        // The float values appear with one decimal: 500f as 500.0 and 320f as 320.0.
        assertEquals("总面值 ¥500.0", page.findViewById<TextView>(R.id.tv_discount).text.toString())
        assertEquals("余额 ¥320.0", page.findViewById<TextView>(R.id.tv_balance).text.toString())
    }

    @Test
    fun withNoStoredCardTheHeaderKeepsItsLabelAndTheUsesStillLoad() {
        val page = openRecords()
        idleUntil("the served record listed") { firstRecordCourse(page) == "高一数学寒假班" }
        assertEquals("课程储值卡", page.findViewById<TextView>(R.id.tv_discount).text.toString())
    }
}
