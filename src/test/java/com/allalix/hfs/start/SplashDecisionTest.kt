/*
 * Checks the splash's decisions under Robolectric using a Splash subclass that fills in its two ad
 * settings. The decisions covered are privacy consent on first start, and going to login or to the
 * main screen after agreeing, depending on whether an account is saved. A further test opens an
 * accounts database left at an older schema. Before each test, the router's generated route groups
 * are registered, ARouter is initialised and the app's own routes are added. Privacy agreement is
 * also reset before each test.
 */
package com.allalix.hfs.start

import com.allalix.hfs4p.homepage.awaitStart
import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.allalix.hfs4p.homepage.routeFrom
import org.robolectric.RuntimeEnvironment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendStub
import com.allalix.hfs.room.common.CommonDataBaseV2
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.MainActivity
import com.allalix.hfs4p.login.ParentLoginActivity
import com.allalix.network.BaseUrl
import com.allalix.yxrequest.enums.LoginType
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.view.PrivacyDialog
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SplashDecisionTest {

    /**
     * Supplies fixed ad placement and app key values so the splash can be built in a test.
     */
    class Splash : HfsSplashActivity() {
        override fun getAdPlacement() = "placement"
        override fun getAdAppKey() = "app-key"
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun startRouterAndDatabase() {
        // register is private, so reflection opens it, and each name passed to it is a generated
        // route class for the router to load.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        listOf("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi").forEach { register.invoke(null, it) }
        ARouter.init(app)
        // Adds the app's own route table, which the login route in
        // agreeingWithoutAnAccountLeadsToLogin relies on.
        routeFrom(app)
        // The preference store is a static opened with the first test's context, so it outlives a test.
        HfsCommonPref.savePrivacyAgreed(false)
    }

    @Test
    fun firstStartAsksForPrivacyConsent() {
        Robolectric.buildActivity(Splash::class.java).setup()

        assertTrue(ShadowDialog.getLatestDialog() is PrivacyDialog)
    }

    /** The splash reaches login through the app's own route table (/app/loginActivity). */
    @Test
    fun agreeingWithoutAnAccountLeadsToLogin() {
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()

        splash.onAgree()
        // Runs two seconds of main-looper time so the steps delayed after agreeing have run before
        // the checks.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)

        assertTrue(HfsCommonPref.isAgreedPrivacy())
        assertEquals(ParentLoginActivity::class.java.name, awaitStart { shadowOf(app).nextStartedActivity }?.component?.className)
        assertTrue(splash.isFinishing)
    }

    /** The accounts' database that an earlier build left at schema version 2 opens, rebuilt, instead of failing. */
    @Test
    fun anOlderBuildsCommonDatabaseOpensRebuilt() {
        // The static instance is read and then cleared, so getDatabase below opens the file
        // afresh. The instance that was read is put back in the finally block.
        val instance = CommonDataBaseV2::class.java.getDeclaredField("instance").apply { isAccessible = true }
        val opened = instance.get(null)
        instance.set(null, null)
        // The database lives under the context that the first use resolved, which may be an earlier test's; its files
        // are set aside, still open for the accounts' DAO, and put back after.
        val file = CommonDataBaseV2.context.getDatabasePath("hfs_common_db_v2")
        // The empty suffix is the main file, and the others are SQLite's write-ahead,
        // shared-memory and rollback journal files.
        val files = listOf("", "-wal", "-shm", "-journal").map { File(file.path + it) }
        files.forEach { it.renameTo(File(it.path + ".aside")) }
        try {
            file.parentFile!!.mkdirs()
            SQLiteDatabase.openOrCreateDatabase(file, null).apply {
                // Writes a version 2 table by hand with one stored account. Opening the file
                // through getDatabase must then return no accounts.
                execSQL("CREATE TABLE account_table (account TEXT, password TEXT, isLogin INTEGER, userId TEXT NOT NULL, PRIMARY KEY(userId))")
                execSQL("INSERT INTO account_table VALUES ('13800000000', 'secret', 1, 'u1')")
                version = 2
                close()
            }
            assertEquals(emptyList<AccountDb>(), CommonDataBaseV2.getDatabase().getAccountDao().findAll())
        } finally {
            (instance.get(null) as CommonDataBaseV2?)?.close()
            instance.set(null, opened)
            SQLiteDatabase.deleteDatabase(file)
            files.forEach { File(it.path + ".aside").renameTo(it) }
        }
    }

    @Test
    fun agreeingWithASavedAccountLeadsToTheMainScreen() {
        val backend = BackendStub()
        val dataDir = Files.createTempDirectory("backend").toFile()
        // This test takes no BackendRule, so it starts its own stub and points the backend through
        // the system property.
        System.setProperty(BaseUrl.BACKEND_PROPERTY, backend.start(dataDir))
        AccountDaoImpl.instance.saveAccount(AccountDb("13800000000", "secret", System.currentTimeMillis(), true,
                LoginType.HFS.value, null, "u1"))
        try {
            val splash = Robolectric.buildActivity(Splash::class.java).setup().get()

            splash.onAgree()
            // Idles the main looper in half-second steps for up to ten seconds, and the sleep
            // between idles gives the stub's replies time to arrive.
            val end = System.currentTimeMillis() + 10_000
            while (!splash.isFinishing && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
                Thread.sleep(20)
            }

            assertEquals(MainActivity::class.java.name, awaitStart { shadowOf(app).nextStartedActivity }?.component?.className)
        } finally {
            // Removes the saved account and the backend property whatever the outcome, so later
            // tests start with neither.
            AccountDaoImpl.instance.clearAccount()
            System.clearProperty(BaseUrl.BACKEND_PROPERTY)
            backend.stop()
            dataDir.deleteRecursively()
        }
    }
}
