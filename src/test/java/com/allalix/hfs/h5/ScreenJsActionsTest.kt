/*
 * Checks, one call at a time, that each bridge action and each IntentHelp target starts the
 * expected activity class. Both tests go through opensScreen, which clears started activities,
 * runs one call and waits with awaitStart for the next started intent. Each assertion therefore
 * sees only the intent of its own call. The page is created lazily on first use, after the exam
 * list answer has been registered.
 */
package com.allalix.hfs.h5

import android.content.Intent
import com.allalix.backendstub.BackendRule
import com.allalix.exam.classCross.ClassCrossActivity
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity
import com.allalix.hfs.HfsApp
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity
import com.allalix.hfs4p.homepage.MainActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.mine.activity.PersonalInfoActivity
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.user.bind.activity.NewBindStudentActivity
import com.allalix.user.mine.activity.RGVSettingActivity
import com.allalix.user.mine.activity.RedPacketShareActivity
import com.allalix.user.mine.activity.RegionsSettingActivity
import com.allalix.user.recharge.activity.RechargeActivity
import com.allalix.user.set.activity.SettingActivity
import com.allalix.yxrequest.activities.entity.Prize
import com.allalix.yxrequest.config.entity.AdData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The bridge actions of an in-app web page that open a native screen and that no other test calls each start
 * their screen (directly, through its route or through the latest-exam provider); so does each target of the
 * app's IntentHelpImpl (prizes, ads, links) that no other test reaches. What each screen then does is tested with it.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenJsActionsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The exam list answer is registered inside the lazy block, so it exists before the page
     * opens. The answer holds one exam, e7.
     */
    private val page by lazy {
        backend.answer("v3/exam/list.json", """{"code":0,"msg":"","data":{"totalCount":1,"list":[
            {"examId":"e7","examName":"期末考试","type":1,"time":1700000000000}]}}""")
        screens.open(WebViewActivity::class.java,
                Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1:9/page"))
    }

    /**
     * Clearing first means an intent left by an earlier call cannot satisfy this one. component!!
     * fails the test if the started intent names no class.
     */
    private fun opensScreen(screen: Class<*>, start: () -> Unit) {
        shadowOf(app).clearNextStartedActivities()
        start()
        assertEquals(screen.name, awaitStart { shadowOf(app).nextStartedActivity }.component!!.className)
    }

    @Test
    fun eachActionStartsItsScreen() {
        // This is the customer-service slot answer, used by the customer-service actions below.
        backend.answer("api/ads/user/plan/list-v2.json", """{"code":0,"msg":"","data":[{"id":"kf1","mode":1,"target":"https://kf.example/chat"}]}""")
        val bridge = shadowOf(page.webView).getJavascriptInterface("HFS") as CommonJsInterface
        // Binds each action to the shared bridge. The calls run in sequence, and each is cleared
        // and awaited on its own.
        fun opens(screen: Class<*>, action: CommonJsInterface.() -> Unit) = opensScreen(screen) { bridge.action() }
        opens(RechargeActivity::class.java) { memberDetail() }
        opens(WebViewActivity::class.java) { errorBook() }
        opens(PersonalInfoActivity::class.java) { personalInfo() }
        opens(RegionsSettingActivity::class.java) { setUserRegion("") }
        opens(NewBindStudentActivity::class.java) { bindStudent("") }
        opens(WebViewActivity::class.java) { open("http://127.0.0.1:9/next") }
        opens(SettingActivity::class.java) { setting() }
        opens(RGVSettingActivity::class.java) { setUserProfile("") }
        opens(MainActivity::class.java) { onlineTutor() }
        opens(ClassCrossActivity::class.java) { classTravel() }
        opens(WebViewActivity::class.java) { subjectAnalysis() }
        opens(WebViewActivity::class.java) { resultReport() }
        opens(WebViewActivity::class.java) { onlineCustomer() }
        opens(WebViewActivity::class.java) { toServiceWithId("kf") }
        opens(WebViewActivity::class.java) { adJump("""{"mode":1,"target":"http://127.0.0.1:9/ad","title":"活动"}""") }
        opens(ImagePagerScannerActivity::class.java) { openLargeAnswerSheet("""{"examId":"e7","index":0,"url":["http://127.0.0.1:9/card.png"]}""") }
    }

    @Test
    fun eachIntentHelpTargetOpensItsScreen() {
        val help = HfsApp.getInstance().intentHelp
        // The prizes differ only in type and url; each type from 2 to 5 leads to the screen
        // asserted on its line. For type 5, the value "999" is passed in the url field.
        fun prize(type: Int, url: String) = Prize().apply { this.type = type; activityUrl = url; activityId = "a1"; name = "活动" }
        opensScreen(RedPacketShareActivity::class.java) { help.showPrize(page, prize(2, "")) }
        opensScreen(WebViewActivity::class.java) { help.showPrize(page, prize(3, "http://127.0.0.1:9/act")) }
        opensScreen(WebViewActivity::class.java) { help.showPrize(page, prize(4, "http://127.0.0.1:9/act")) }
        opensScreen(PaperAnalysisActivity::class.java) { help.showPrize(page, prize(5, "999")) }
        val ad = JsonUtils.fromJson<AdData>("""{"mode":2,"target":"999"}""", AdData::class.java)
        // For this mode-2 ad, buildAdIntent returns null and starts the paper analysis screen
        // itself. The null check runs inside the start block, so both results are checked at once.
        opensScreen(PaperAnalysisActivity::class.java) { assertEquals(null, help.withAd(page, ad).buildAdIntent(page, ad)) }
        opensScreen(WebViewActivity::class.java) { help.openUrl(page, "http://127.0.0.1:9/link") }
    }
}
