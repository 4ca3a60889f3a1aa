package com.allalix.fudao.kitTools

import android.app.Activity
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.RadioGroup
import com.allalix.fudao.api.R
import com.allalix.hfs.fudao.datasource.channel.cache.TestConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.impl.TestConfigCacheImpl
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.net.interceptors.ENV
import com.didichuxing.doraemonkit.kit.IKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The debug kit's entries (DoraemonKit is not served and nothing registers them: a test clicks the kit as the
 * kit panel would) open their screens. The classroom version screen shows the stored choice and stores a new one at
 * once; the environment screen asks for a new sign-in on leaving only when the environment was changed.
 */
@RunWith(RobolectricTestRunner::class)
class DebugKitTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val testConfig get() = kodeinConfig.direct.instance<TestConfigCache>()
    private val env = NetConfig.env

    @After
    fun tearDown() {
        NetConfig.setEnv(env)
        testConfig.setTestType(TestConfigCacheImpl.XLL.SERVERCONTROL.value)
    }

    /** The screen the kit's click starts, built as Android would. */
    private fun <T : Activity> open(kit: IKit, type: Class<T>): T {
        kit.onClick(app)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(type.name, started.component!!.className)
        return Robolectric.buildActivity(type, started).setup().get()
    }

    @Test
    fun theVersionKitShowsTheStoredChoiceAndStoresANewOne() {
        testConfig.setTestType(TestConfigCacheImpl.XLL.OLDVERSION.value)

        val screen = open(VersionControlKit(), VersionControlActivity::class.java)
        assertEquals(R.id.oldRb, screen.findViewById<RadioGroup>(R.id.versionRg).checkedRadioButtonId)

        screen.findViewById<RadioButton>(R.id.newRb).performClick()
        assertEquals(TestConfigCacheImpl.XLL.NEWVERSION.value, testConfig.getTestType())
    }

    @Test
    fun leavingTheEnvironmentScreenAsksForSignInOnlyAfterAChange() {
        NetConfig.setEnv(ENV.RELEASE)
        val screen = open(EnvConfigKit(), TestSettingActivity::class.java)
        assertEquals(R.id.releaseRb, screen.findViewById<RadioGroup>(R.id.envRadioGroup).checkedRadioButtonId)

        screen.findViewById<RadioButton>(R.id.testRb).performClick()
        assertEquals(ENV.TEST, NetConfig.env)
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(screen.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        ShadowDialog.getLatestDialog().dismiss()
        screen.findViewById<RadioButton>(R.id.releaseRb).performClick()
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(screen.isFinishing)
    }
}
