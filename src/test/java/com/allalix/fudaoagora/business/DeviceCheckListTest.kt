/*
 * Drives the help centre's route from a signed-in main screen to the device check list and checks
 * the list's buttons. setUp starts the tutoring service signed out and tearDown ends its login
 * around each test. BackendRule serves the answers that sign-in reads. The test opens the route,
 * catches the intent it started and builds the list from that intent.
 */
package com.allalix.fudaoagora.business

import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.endTutoringLogin
import com.allalix.fudao.startTutoringSignedOut
import com.allalix.fudaoagora.business.devicechecklist.DeviceCheckListActivity
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.logInAndOpenMain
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

/**
 * The device check's first screen: the help centre's route (FudaoApi.openHelpCenter's target) signs in to the
 * tutoring service and opens the device check list with its four checks.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceCheckListTest {
    @get:Rule val backend = BackendRule()

    @Before
    fun setUp() {
        startTutoringSignedOut(backend)
    }

    @After
    fun tearDown() {
        endTutoringLogin()
    }

    @Test
    fun theHelpCentreRouteOpensTheDeviceChecks() {
        val main = logInAndOpenMain(RuntimeEnvironment.getApplication()).get()
        // Drains every intent that sign-in and the main screen started, because
        // nextStartedActivity takes one per call; without this, awaitStart below could return one
        // of them instead of the route's.
        while (shadowOf(main).nextStartedActivity != null) Unit

        ARouter.getInstance().build("/fd_fudao_agora/checkDeviceListActivity").navigation(main)
        val started = awaitStart { shadowOf(main).nextStartedActivity }
        assertEquals(DeviceCheckListActivity::class.java.name, started.component!!.className)

        val list = Robolectric.buildActivity(DeviceCheckListActivity::class.java, started).setup().get()
        // Labels are read in the fixed order of the four button ids, so a reordered or relabelled
        // button fails here.
        assertEquals(listOf("网络检测", "扬声器检测", "麦克风检测", "摄像头检测"),
                listOf(R.id.netCheckBtn, R.id.speakerCheckBtn, R.id.micCheckBtn, R.id.cameraCheckBtn)
                        .map { list.findViewById<Button>(it).text.toString() })
    }
}
