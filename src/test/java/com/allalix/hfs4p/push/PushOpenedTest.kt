package com.allalix.hfs4p.push

import android.content.Intent
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs4p.homepage.LogOutAfter
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.start.launcher.ParentSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A tapped push notification reaches the app's receiver through JPush's broadcast; with no task of the app
 * running it restarts the app from the launcher, and once the main screen is up the notification's target page opens.
 */
@RunWith(RobolectricTestRunner::class)
class PushOpenedTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val loggedOut = LogOutAfter()
    @get:Rule(order = 2) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aTappedNotificationRestartsTheAppAndOpensItsPage() {
        // JPush's broadcast, as its SDK sends it to the app's receivers
        app.sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.packageName)
                .putExtra("cn.jpush.android.EXTRA", """{"mode":1,"target":"https://h5.example/notice/7"}"""))
        val launcher = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(ParentSplashActivity::class.java.name, launcher.component!!.className)
        assertTrue(launcher.getBooleanExtra("isJPushFlag", false))

        screens.opened += logInAndOpenMain(app)
        val page = awaitStart { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == WebViewActivity::class.java.name } }
        assertEquals("https://h5.example/notice/7", page.getStringExtra("url"))
    }
}
