package com.allalix.uni

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.api.ToEnglishWord
import com.allalix.hfs4p.homepage.routeFrom
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The English word mini-app is looked up by its route (/uni/englishWord, no caller in the first commit); with
 * no mini-program engine the launch only starts the SDK set-up and opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class EnglishWordTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theRouteGivesTheEnglishWordAppWhichOpensNothingWithoutTheEngine() {
        routeFrom(app)
        val english = ARouter.getInstance().build("/uni/englishWord").navigation()
        assertTrue(english is ToEnglishWordIml)
        shadowOf(app).clearNextStartedActivities()
        (english as ToEnglishWord).launch(app)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
