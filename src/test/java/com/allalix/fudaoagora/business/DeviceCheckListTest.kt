package com.allalix.fudaoagora.business

import android.os.Looper
import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudaoagora.business.devicechecklist.DeviceCheckListActivity
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.homepage.logOut
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * F-012's first screen: the help centre's route (FudaoApi.openHelpCenter's target) signs in to the
 * tutoring service and opens the device check list with its four checks.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceCheckListTest {
    @get:Rule val backend = BackendRule()
    private val userInfoCache get() = kodeinConfig.direct.instance<UserInfoCache>()

    @Before
    fun setUp() {
        userInfoCache.clearLoginState()
        NetConfig.clearCookies()
    }

    @After
    fun tearDown() {
        userInfoCache.clearLoginState()
        logOut()
    }

    @Test
    fun theHelpCentreRouteOpensTheDeviceChecks() {
        backend.answer("v2/native-users/fd-token.json", """{"code":0,"data":{"fdToken":"fd-token-1"}}""")
        backend.answer("v1/users/sessions.post.json", """{"code":0,"data":{"id":"u9","sid":"sid-9","username":"stu9","token":"tk9"}}""")
        backend.answer("v1/user-center/basic-info.json", """{"code":0,"data":{"name":"小明"}}""")
        val main = logInAndOpenMain(RuntimeEnvironment.getApplication()).get()
        while (shadowOf(main).nextStartedActivity != null) Unit

        ARouter.getInstance().build("/fd_fudao_agora/checkDeviceListActivity").navigation(main)
        var started = shadowOf(main).nextStartedActivity
        repeat(500) {
            if (started == null) {
                shadowOf(Looper.getMainLooper()).idle()
                CountDownLatch(1).await(20, TimeUnit.MILLISECONDS)
                started = shadowOf(main).nextStartedActivity
            }
        }
        assertEquals(DeviceCheckListActivity::class.java.name, started!!.component!!.className)

        val list = Robolectric.buildActivity(DeviceCheckListActivity::class.java, started).setup().get()
        assertEquals(listOf("网络检测", "扬声器检测", "麦克风检测", "摄像头检测"),
                listOf(R.id.netCheckBtn, R.id.speakerCheckBtn, R.id.micCheckBtn, R.id.cameraCheckBtn)
                        .map { list.findViewById<Button>(it).text.toString() })
    }
}
