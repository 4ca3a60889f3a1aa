package com.allalix.user.set

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.awaitStart
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.login.ParentLoginActivity
import com.allalix.user.set.activity.SettingActivity
import com.allalix.yxrequest.enums.LoginType
import com.allalix.yxrequest.users.entity.LoginInfo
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

/** Logging out from the settings screen (H-015). */
@RunWith(RobolectricTestRunner::class)
class SettingLogoutTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        // What a password login leaves behind.
        HfsCommonPref.saveLoginInfo(LoginInfo().apply { userId = "u1"; studentId = "s1" })
        AccountDaoImpl.instance.saveAccount(AccountDb("13800000000", "secret", System.currentTimeMillis(), false,
                LoginType.HFS.value, null, "u1"))
        HfsApp.setIsLogin(true)
    }

    @After
    fun tearDown() {
        AccountDaoImpl.instance.clearAccount()
        HfsCommonPref.setCommonFlag(false)
    }

    private fun shownText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun logoutClearsTheLoginAndOpensTheLoginScreen() {
        // The route the Mine page's "setting" call opens.
        ARouter.getInstance().build("/user/activity/SettingActivity").navigation(app)
        val controller = Robolectric.buildActivity(SettingActivity::class.java, awaitStart { shadowOf(app).nextStartedActivity }).setup()

        // Tapped as a person does: the view showing the words, or the row holding them.
        var target: View = shownText(controller.get().window.decorView, "退出登录")!!
        assertTrue(target.width > 0 && target.height > 0)
        while (!target.isClickable) target = target.parent as View
        target.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(HfsApp.isUserLogin())
        assertEquals("", CommonSPCache.getUserId())
        val next: Intent = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(ParentLoginActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        controller.pause().stop().destroy()
    }
}
