package com.allalix.hfs4p.homepage

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.h5.CommonJsInterface
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.yxrequest.enums.LoginType
import com.allalix.yxrequest.users.entity.LoginInfo
import com.allalix.yxrequest.YxServerAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Runs the main looper until done holds, for up to ten seconds, and asserts it. */
fun idleUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue(what, done())
}

/** Every text view under view (itself included), in layout order, shown or not. */
fun textViews(view: View): List<TextView> = when (view) {
    is TextView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
    else -> emptyList()
}

/** The texts of every text view under this view, in layout order. */
fun View.texts(): List<String> = textViews(this).map { it.text.toString() }

/** The first text view under this view (itself included) that shows [text]. */
fun View.withText(text: String): View? = textViews(this).firstOrNull { it.text.toString() == text }

/** The row at [position] once the list's screen is laid out, or null while it is not bound. */
fun RecyclerView.row(position: Int): View? {
    lay(rootView)
    return findViewHolderForAdapterPosition(position)?.itemView
}

/** Measures and lays a view out at a phone screen's size (1080 x 1920), so that its lists bind their rows. */
fun lay(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 1920)
}

/** ARouter starts once per JVM and keeps the Application of the first test: gives it this one. */
fun routeFrom(app: Application) {
    Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
}

/**
 * Routes from this test's Application with the request client set up, and destroys the screens [open] opened (and
 * any put in [opened]) after the test, last first. Give it a higher rule order than BackendRule, which must outlive
 * the screens.
 */
class Screens : ExternalResource() {
    val opened = mutableListOf<ActivityController<*>>()

    override fun before() {
        val app = RuntimeEnvironment.getApplication()
        routeFrom(app)
        YxServerAPI.getInstance().init(app)
    }

    override fun after() = opened.reversed().forEach { it.pause().stop().destroy() }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
}

/**
 * What next() gives once it gives something (an intent that a screen starts), for up to ten seconds: ARouter runs a
 * route through its interceptors (the tutoring module's LoginInterceptor) on its own threads and starts the route's
 * activity on the main thread after that.
 */
fun <T : Any> awaitStart(next: () -> T?): T {
    var found: T? = null
    idleUntil("an activity starts") { found = found ?: next(); found != null }
    return found!!
}

/**
 * Opens the main screen as a password login does: what UserTask.loginWithPassword and
 * LoginActivity.onLoginSuccess leave behind, on a device that is on line (the H5 tabs load their
 * pages only then). The backend stand-in must already answer.
 */
/** Logs in, shows the Mine tab and calls its page's bridge; returns the screen that opened, kept in [screens]. */
fun <T : Activity> callFromTheMinePage(app: Application, screens: MutableList<ActivityController<*>>, expected: Class<T>,
                                       action: CommonJsInterface.() -> Unit): T {
    YxServerAPI.getInstance().init(app)
    val main = logInAndOpenMain(app).also { screens += it }.get()
    main.findViewById<View>(com.allalix.hfs4p.R.id.id_tab_bottom_my)!!.performClick()
    idleUntil("the mine tab shown") { main.mineFragment?.isVisible == true }

    val bridge = shadowOf(main.mineFragment.webView).getJavascriptInterface("HFS") as CommonJsInterface
    shadowOf(app).clearNextStartedActivities()
    bridge.action()

    val opened = awaitStart { shadowOf(app).nextStartedActivity }
    assertEquals(expected.name, opened.component!!.className)
    return Robolectric.buildActivity(expected, opened).setup().also { screens += it }.get()
}

fun logInAndOpenMain(app: Application): ActivityController<MainActivity> {
    routeFrom(app)
    HfsCommonPref.saveLoginInfo(LoginInfo().apply { userId = "u1"; studentId = "s1" })
    AccountDaoImpl.instance.saveAccount(AccountDb("13800000000", "secret", System.currentTimeMillis(), false,
            LoginType.HFS.value, null, "u1"))
    HfsApp.setIsLogin(true)
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    ARouter.getInstance().build("/app/mainActivity").navigation(app)
    return Robolectric.buildActivity(MainActivity::class.java, awaitStart { shadowOf(app).nextStartedActivity }).setup()
}

/** The account store and the preferences are statics that outlive a test. */
fun logOut() {
    AccountDaoImpl.instance.clearAccount()
    HfsCommonPref.setCommonFlag(false)
}
