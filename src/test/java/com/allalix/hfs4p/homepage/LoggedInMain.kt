package com.allalix.hfs4p.homepage

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsApp
import com.allalix.hfs.h5.CommonJsInterface
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.api.exam.ConsumeActivityApi
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.login.ParentLoginActivity
import com.allalix.hfs4p.mine.membercenter.MemberCenterActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.yxrequest.enums.LoginType
import com.allalix.yxrequest.enums.VirtualGoodCode
import com.allalix.yxrequest.users.entity.LoginInfo
import com.allalix.user.exchange.activity.CreditConsumeActivity
import com.allalix.user.set.activity.SettingActivity
import com.allalix.utils.CommonUtils
import com.allalix.yxrequest.YxServerAPI
import com.allalix.social.YxShareDialog
import com.allalix.yxdnaui.YxTitleBar1a
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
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

/** The window of the showing dialog (the last shown) that holds [text], or null: a loading may show after it. */
fun dialogWith(text: String): View? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.window!!.decorView.withText(text) != null }?.window?.decorView

/** Taps [text] in the showing dialog that holds it as a finger does, once it is laid out. */
fun tapInDialog(text: String) {
    idleUntil("$text shows") { dialogWith(text)?.withText(text)?.let { it.isShown && it.width > 0 } == true }
    dialogWith(text)!!.withText(text)!!.tapOnScreen()
}

/** Back as a device sends it: a key down and up to the activity's window. */
fun Activity.pressBack() {
    listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { window.decorView.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts of the views shown (set visible) under this view, in layout order, once it is laid out at a phone screen's size. */
fun View.shownTexts(): List<String> {
    lay(this)
    fun shown(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }
    return shown(this)
}

/** The page a pager shows (the others are laid out beside it). */
fun ViewPager.shownPage(): View? = (0 until childCount).map { getChildAt(it) }.singleOrNull { it.left == scrollX }

/** The row at [position] once the list's screen is laid out, or null while it is not bound. */
fun RecyclerView.row(position: Int): View? {
    lay(rootView)
    return findViewHolderForAdapterPosition(position)?.itemView
}

/** The row at [position] once the list's screen is laid out and the row is bound, waited for. */
fun RecyclerView.awaitRow(position: Int): View {
    var found: View? = null
    idleUntil("row $position") { found = row(position); found != null }
    return found!!
}

/** Measures and lays a view out at a phone screen's size (1080 x 1920), so that its lists bind their rows. */
fun lay(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 1920)
}

/** Where this view lies in its window once [lay] has laid the window out at a phone screen's size (scrolls counted). */
fun View.placeOnScreen(): Rect = Rect().also { getDrawingRect(it); (rootView as ViewGroup).offsetDescendantRectToMyCoords(this, it) }

/** Taps this view's middle (or the point [across] its width from its left) as a finger does, once [lay] has laid its
 * window out: a down and an up sent to the window at that point, which reach the view only where it lies on the screen
 * and nothing covers it. */
fun View.tapOnScreen(across: Float = 0.5f) =
        touchOnScreen(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_UP to 0f, across = across)

/** Drags a finger from this view's middle straight up by [by] px as a person does, once [lay] has laid its window out:
 * a down, moves and an up sent to the window. */
fun View.dragUpOnScreen(by: Float) = touchOnScreen(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 100f,
        MotionEvent.ACTION_MOVE to by, MotionEvent.ACTION_UP to by)

/** Drags a finger from this view's middle straight down by [by] px, as [dragUpOnScreen] drags up. */
fun View.dragDownOnScreen(by: Float) = touchOnScreen(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -100f,
        MotionEvent.ACTION_MOVE to -by, MotionEvent.ACTION_UP to -by)

/** The bar shows [title] and its right icon's picture, and a finger's tap on the icon opens the share sheet. */
fun YxTitleBar1a.sharesOnAFingersTap(title: String) {
    assertEquals(title, titleView.text.toString())
    assertNotNull(rightIconView.drawable)
    lay(rootView)
    rightIconView.tapOnScreen()
    assertTrue(ShadowDialog.getLatestDialog().let { it is YxShareDialog && it.isShowing })
}

/** Sends the window each action at [across] this view's width (its middle), raised by its px, then runs the main looper. */
private fun View.touchOnScreen(vararg steps: Pair<Int, Float>, across: Float = 0.5f) {
    val place = placeOnScreen()
    val time = SystemClock.uptimeMillis()
    for ((action, up) in steps) {
        val event = MotionEvent.obtain(time, time, action, place.left + place.width() * across, place.exactCenterY() - up, 0)
        rootView.dispatchTouchEvent(event)
        event.recycle()
    }
    shadowOf(Looper.getMainLooper()).idle()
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

    /** Opens the screen [intent] starts, once it is checked to be a [type]. */
    fun <T : Activity> started(type: Class<T>, intent: Intent?): T {
        assertEquals(type.name, intent!!.component!!.className)
        return open(type, intent)
    }

    /** Opens the next screen the app starts (directly or through ARouter), once it is checked to be a [type]. */
    fun <T : Activity> next(type: Class<T>): T =
            started(type, awaitStart { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity })

    /** Runs [start] (a route, a tap) and opens the screen it starts, once it is checked to be a [type]. */
    fun <T : Activity> openStarted(type: Class<T>, start: () -> Unit): T {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        start()
        return next(type)
    }

    /** Destroys the screens opened so far, last first: for a test whose @After must run after that. */
    fun destroyAll() {
        after()
        opened.clear()
    }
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

/** Logs in and shows the Mine tab; returns the main screen (kept in [screens]) and the bridge its page calls. */
fun openTheMinePage(app: Application, screens: MutableList<ActivityController<*>>): Pair<MainActivity, CommonJsInterface> {
    YxServerAPI.getInstance().init(app)
    val main = logInAndOpenMain(app).also { screens += it }.get()
    main.findViewById<View>(com.allalix.hfs4p.R.id.id_tab_bottom_my)!!.performClick()
    idleUntil("the mine tab shown") { main.mineFragment?.isVisible == true }

    val bridge = shadowOf(main.mineFragment.webView).getJavascriptInterface("HFS") as CommonJsInterface
    shadowOf(app).clearNextStartedActivities()
    return main to bridge
}

/** Logs in, shows the Mine tab and calls its page's bridge; returns the screen that opened, kept in [screens]. */
fun <T : Activity> callFromTheMinePage(app: Application, screens: MutableList<ActivityController<*>>, expected: Class<T>,
                                       action: CommonJsInterface.() -> Unit): T {
    openTheMinePage(app, screens).second.action()

    val opened = awaitStart { shadowOf(app).nextStartedActivity }
    assertEquals(expected.name, opened.component!!.className)
    return Robolectric.buildActivity(expected, opened).setup().also { screens += it }.get()
}

/**
 * Opens the main screen as a password login does: what UserTask.loginWithPassword and
 * LoginActivity.onLoginSuccess leave behind, on a device that is on line (the H5 tabs load their
 * pages only then). The backend stand-in must already answer.
 */
fun logInAndOpenMain(app: Application): ActivityController<MainActivity> {
    routeFrom(app)
    saveLogin()
    goOnline(app)
    ARouter.getInstance().build("/app/mainActivity").navigation(app)
    return Robolectric.buildActivity(MainActivity::class.java, awaitStart { shadowOf(app).nextStartedActivity }).setup()
}

/**
 * Logs in on the login screen as a person does once the privacy consent is given ([NoAccounts]), the backend stand-in
 * answering the login and then the user snapshot with [snapshotData] (its data: the linked child, an institution's
 * organInfo, ...), which the login stores; waits until the main screen is started (it is not opened).
 */
fun logInOnTheLoginScreen(screens: Screens, backend: BackendRule, snapshotData: String) {
    backend.answer("v2/users/sessions.post.json", """{"code":0,"msg":"","data":{"userId":"u1","loginName":"13800000000","roleType":2}}""")
    backend.answer("v2/user-center/user-snapshot.get.json", """{"code":0,"msg":"","data":$snapshotData}""")
    backend.answer("v2/config/school/hidden-config.json", """{"code":0,"msg":"","data":{}}""")
    val login = screens.open(ParentLoginActivity::class.java)
    login.findViewById<View>(com.allalix.user.R.id.agreementIv).performClick()
    login.findViewById<EditText>(com.allalix.user.R.id.et_login_account).setText("13800000000")
    login.findViewById<EditText>(com.allalix.user.R.id.et_login_pwd).setText("secret-1")
    login.findViewById<View>(com.allalix.user.R.id.btn_login).performClick()
    assertEquals(MainActivity::class.java.name, awaitStart { shadowOf(login).nextStartedActivity }.component!!.className)
}

/** What a password login (UserTask.loginWithPassword) leaves behind: the login, the account and the logged-in flag. */
fun saveLogin() {
    HfsCommonPref.saveLoginInfo(LoginInfo().apply { userId = "u1"; studentId = "s1" })
    AccountDaoImpl.instance.saveAccount(AccountDb("13800000000", "secret", System.currentTimeMillis(), false,
            LoginType.HFS.value, null, "u1"))
    HfsApp.setIsLogin(true)
}

/** Puts the device on line, over the given transports if any (H5 pages load only then). */
fun goOnline(app: Application, vararg transports: Int) {
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { capabilities ->
                shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                transports.forEach { shadowOf(capabilities).addTransportType(it) }
            })
}

/** Takes the device off line: no network capabilities. */
fun goOffline(app: Application) {
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
}

/**
 * A logged-in screen asks the consume service (/api_user/consume) for [good] on exam "e1", as a screen that wants a
 * paid function does; the service's answers go to [answers]. Returns that screen (kept in [screens]).
 */
fun askToConsume(screens: Screens, good: VirtualGoodCode, answers: MutableList<YxHttpResult<*>>): FragmentActivity {
    HfsCommonPref.saveLoginInfo(LoginInfo().apply { userId = "u1"; studentId = "s1" })
    HfsApp.setIsLogin(true)
    val caller = screens.open(FragmentActivity::class.java)
    ARouter.getInstance().navigation(ConsumeActivityApi::class.java).consumeVirtualGood(caller, good, "e1")
            .subscribe { answers += it }
    return caller
}

/**
 * The consume screen that [caller] started for [good]: the backend answers one ticket of it owned,
 * a person taps 立即使用, and the screen's answer goes back to [caller] as Android hands it (what [caller] starts then
 * is the next started activity).
 */
fun useTheOwnedTicket(screens: Screens, backend: BackendRule, caller: Activity, good: VirtualGoodCode) {
    backend.answer("v2/point-mall/currency-info.json", """{"code":0,"msg":"","data":{"point":0,"studyCoinFloat":0}}""")
    backend.answer("v2/point-mall/sold-good/tickets.json", """{"code":0,"msg":"","data":{"${good.code}":{"name":"${good.getName()}券",
            "owningCount":1,"pointCost":0,"studyCoinCostFloat":2,"soldGood":"g1","specificationKey":"k1"}}}""")
    val started = awaitStart {
        shadowOf(caller).nextStartedActivityForResult?.takeIf { it.intent.component?.className == CreditConsumeActivity::class.java.name }
    }
    assertEquals(good, started.intent.getSerializableExtra("goodCode"))
    shadowOf(caller).clearNextStartedActivities()
    val consume = screens.open(CreditConsumeActivity::class.java, started.intent)
    val use = consume.findViewById<View>(com.allalix.user.R.id.immediatelyUseBtn)
    idleUntil("the owned ticket shown") { use.isShown }
    use.performClick()
    idleUntil("the consume screen closes with the answer") { consume.isFinishing }
    shadowOf(caller).receiveResult(started.intent, shadowOf(consume).resultCode, shadowOf(consume).resultIntent)
}

/** The member center as the exam report and error-book pages open it: by its route. */
fun openMemberCenter(screens: Screens): MemberCenterActivity = screens.openStarted(MemberCenterActivity::class.java) {
    ARouter.getInstance().build("/app/memberCenter").navigation(RuntimeEnvironment.getApplication())
}

/** The settings screen as the Mine page's "setting" call opens it: by its route. */
fun openSettings(screens: Screens): SettingActivity {
    ARouter.getInstance().build("/user/activity/SettingActivity").navigation(RuntimeEnvironment.getApplication())
    return screens.next(SettingActivity::class.java)
}

/** Taps "退出登录" on the settings screen as a person does: the view showing the words, or the row holding them. */
fun tapLogOut(settings: Activity) {
    var logout = settings.window.decorView.withText("退出登录")!!
    assertTrue(logout.width > 0 && logout.height > 0)
    while (!logout.isClickable) logout = logout.parent as View
    logout.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** No saved account and the privacy consent given (on the splash); both stores outlive a test, so they are cleared after it. */
class NoAccounts : ExternalResource() {
    override fun before() {
        AccountDaoImpl.instance.dao.deleteAll()
        HfsCommonPref.savePrivacyAgreed(true)
    }

    override fun after() {
        AccountDaoImpl.instance.dao.deleteAll()
        HfsCommonPref.savePrivacyAgreed(false)
    }
}

/** Logs out after the test; give it a lower rule order than [Screens], whose screens go first. */
class LogOutAfter : ExternalResource() {
    override fun after() = logOut()
}

/** Each test's clock starts again: an earlier test's tap would make this one's a double tap. */
fun forgetTheLastClick() =
        CommonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)

/** FileProvider keeps the folders of its first use for the whole run; each test has its own, so they are looked up again. */
fun forgetFileProviderFolders() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/** The account store and the preferences are statics that outlive a test. */
fun logOut() {
    AccountDaoImpl.instance.clearAccount()
    HfsCommonPref.setCommonFlag(false)
}
