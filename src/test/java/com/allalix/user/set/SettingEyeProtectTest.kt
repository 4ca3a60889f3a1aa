/*
 * Covers the settings screen's eye-protect and personal recommendation switches and its agreement
 * row, the eye-protect overlay that the app's lifecycle callbacks attach while a screen is in
 * front, and the system permission list. launch() swaps RxJava's computation scheduler for a
 * TestScheduler and runs the app's initConfig, so EyeProtectHelper and the lifecycle callbacks
 * exist. tearDown removes the overlay, drops the helper singleton, restores the stored modes and
 * the overlay permission, and resets RxJava. overlay reads the helper's view on each access
 * because the singleton is cleared between tests.
 */
package com.allalix.user.set

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.utils.EyeProtectHelper
import com.allalix.hfs4p.homepage.openSettings
import com.allalix.user.R
import com.allalix.user.set.activity.SystemPermissionActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

/**
 * The settings screen's own switches and agreements, the eye-protect overlay that the
 * Application's lifecycle callbacks lay over every screen, and the list of system
 * permissions opened from settings.
 */
@RunWith(RobolectricTestRunner::class)
class SettingEyeProtectTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()
    private val overlay get() = EyeProtectHelper.getInstance().view

    @Before
    fun launch() {
        // The foreground/background debounce runs on a clock the test does not advance.
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        // What the splash does on launch: App's set-up, with the overlay helper and lifecycle callbacks.
        HfsApp.getInstance().initConfig(app as HfsApp)
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        EyeProtectHelper.getInstance().removeOverlay()
        // Drops this test's helper so its overlay view does not carry into the next test.
        EyeProtectHelper.instance = null
        CommonSPCache.setEyesProtectMode(false)
        CommonSPCache.setAllowIndividuation(true)
        ShadowSettings.setCanDrawOverlays(false)
        // Undoes the scheduler handler set in launch().
        RxJavaPlugins.reset()
    }

    /**
     * The drawable resource a view's background was created from, used to tell which switch image
     * is showing.
     */
    private fun drawn(view: View) = shadowOf(view.background).createdFromResId

    @Test
    fun switchesStoreTheirStateAndTheAgreementsOpen() {
        val settings = openSettings(screens)
        val eyeSwitch = settings.findViewById<View>(R.id.iv_eyes_protect_mode)

        // Without the overlay permission the user is told, and the mode stays off.
        settings.findViewById<View>(R.id.rl_eyes_protect_mode).performClick()
        assertEquals(settings.getString(R.string.eyes_protect_mode_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(CommonSPCache.isEyesProtectMode())

        ShadowSettings.setCanDrawOverlays(true)
        settings.findViewById<View>(R.id.rl_eyes_protect_mode).performClick()
        // Runs the posted main-looper work, so the overlay is attached before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(CommonSPCache.isEyesProtectMode())
        // set_swit_hy_jz is the background after switching on; set_swit_hy_default below is the
        // one after switching off.
        assertEquals(R.drawable.set_swit_hy_jz, drawn(eyeSwitch))
        assertTrue(overlay.isAttachedToWindow)

        settings.findViewById<View>(R.id.rl_personality_recommend_setting).performClick()
        // Personal recommendation starts allowed, as tearDown leaves it, so one click turns it
        // off.
        assertFalse(CommonSPCache.isAllowIndividuation())
        assertEquals(R.drawable.set_swit_hy_default, drawn(settings.findViewById(R.id.iv_personality_recommend_setting)))

        settings.findViewById<View>(R.id.rlLicense).performClick()
        // The agreement row opens the web view with the privacy policy address followed by 1.
        assertEquals(Constants.PRIVACY_POLICY_URL + "1", screens.next(WebViewActivity::class.java).intent.getStringExtra("url"))
    }

    @Test
    fun theOverlayCoversEveryScreenWhileTheAppIsInFront() {
        CommonSPCache.setEyesProtectMode(true)
        ShadowSettings.setCanDrawOverlays(true)

        // A bare BaseActivity is enough, since the overlay follows the activity lifecycle
        // callbacks rather than this screen's code.
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(overlay.isAttachedToWindow)

        // With its only screen stopped the app is in the background, and once the posted work runs
        // the overlay is off.
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(overlay.isAttachedToWindow)
        screen.destroy()
    }

    @Test
    fun systemPermissionsListEachPermissionWithItsState() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        openSettings(screens).findViewById<View>(R.id.rl_system_permission).performClick()
        val list = screens.next(SystemPermissionActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // Lays the list out at 1080 by 4000 pixels so every row is bound as a child before
        // reading.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)

        val rows = (0 until list.childCount).map { list.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.tvName).text.toString() to it.findViewById<TextView>(R.id.tvStatus).text.toString()
        }
        // Camera was granted above, so its row reads 已开启; the other two rows checked were not
        // granted and read 去开启.
        assertEquals(7, rows.size)
        assertEquals("已开启", rows["摄像头(相机)权限"])
        assertEquals("去开启", rows["精准定位权限"])
        assertEquals("去开启", rows["悬浮窗权限"])
    }
}
