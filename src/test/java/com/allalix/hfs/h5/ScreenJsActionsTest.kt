package com.allalix.hfs.h5

import android.content.Intent
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.mine.activity.PersonalInfoActivity
import com.allalix.user.bind.activity.NewBindStudentActivity
import com.allalix.user.mine.activity.RegionsSettingActivity
import com.allalix.user.recharge.activity.RechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * H-082: the bridge actions of an in-app web page that open a native screen and that no other test calls each start
 * their screen (directly or through its route); what each screen then does is tested with the screen.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenJsActionsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun eachActionStartsItsScreen() {
        val page = screens.open(WebViewActivity::class.java,
                Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1:9/page"))
        val bridge = shadowOf(page.webView).getJavascriptInterface("HFS") as CommonJsInterface
        fun opens(screen: Class<*>, action: CommonJsInterface.() -> Unit) {
            shadowOf(app).clearNextStartedActivities()
            bridge.action()
            assertEquals(screen.name, awaitStart { shadowOf(app).nextStartedActivity }.component!!.className)
        }
        opens(RechargeActivity::class.java) { memberDetail() }
        opens(WebViewActivity::class.java) { errorBook() }
        opens(PersonalInfoActivity::class.java) { personalInfo() }
        opens(RegionsSettingActivity::class.java) { setUserRegion("") }
        opens(NewBindStudentActivity::class.java) { bindStudent("") }
    }
}
