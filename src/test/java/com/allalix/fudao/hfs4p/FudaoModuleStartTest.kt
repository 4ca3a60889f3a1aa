/*
 * Tests of the tutoring network that the module's start-up sets up, read through NetConfig's
 * cookie jar. The first test sets a session cookie and reads the header for the lessons URL. The
 * second starts its own BackendStub with answer files, logs in to the main screen and routes to
 * the bind screen. It then taps the prompt's positive button and expects no cookie afterwards, and
 * its finally block undoes the login, the backend property, the stub and the directory whether or
 * not the test passes.
 */
package com.allalix.fudao.hfs4p

import android.content.DialogInterface
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendStub
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.homepage.logOut
import com.allalix.network.BaseUrl
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class FudaoModuleStartTest {
    /**
     * The URL's host is the tutoring backend's, so the jar returns the session cookie for it; both
     * tests read the header through it.
     */
    private val lessons = HttpUrl.parse("http://www.service-b.example/v1/lessons")!!

    /** App's start-up sets up the tutoring network, whose cookie jar keeps the session for its backend. */
    @Test
    fun appStartSetsUpTheTutoringNetwork() {
        // An expiry one minute ahead keeps the cookie valid when it is read just after.
        NetConfig.setSessionCookie("s-1", System.currentTimeMillis() + 60_000)

        assertEquals("sid=s-1", NetConfig.getCookieHeader(lessons))
    }

    /**
     * The main screen starts the module's watch, so a tutoring answer that the session has expired asks the
     * parent to sign in again, and the button signs the tutoring session out.
     */
    @Test
    fun anExpiredTutoringSessionOnTheMainScreenAsksToSignInAgain() {
        val stub = BackendStub()
        val dataDir = Files.createTempDirectory("backend").toFile()
        // The property points the app at the stub; it is set before login so every request goes
        // there.
        System.setProperty(BaseUrl.BACKEND_PROPERTY, stub.start(dataDir))
        try {
            // Each answer is a file under the data directory named by its path, and mkdirs creates
            // the nested directories first.
            fun answer(path: String, json: String) = File(dataDir, path).apply { parentFile!!.mkdirs() }.writeText(json)
            answer("v2/native-users/fd-token.json", """{"code":0,"data":{"fdToken":"fd-token-1"}}""")
            // The sign-in gets code 10 with msg expired, which brings up the prompt awaited below.
            answer("v1/users/sessions.post.json", """{"code":10,"msg":"expired"}""")
            val app = RuntimeEnvironment.getApplication()
            val main = logInAndOpenMain(app)
            // A live cookie is set so that the empty header at the end shows the button removed
            // it.
            NetConfig.setSessionCookie("old", System.currentTimeMillis() + 60_000)

            ARouter.getInstance().build("/fd_hfs4p/bindActivity").navigation(main.get())
            idleUntil("the prompt shows") {
                (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true
            }
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The sign-out that the click posts runs only once the main looper idles, so idling
            // comes before the read.
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals("", NetConfig.getCookieHeader(lessons))
            // Ends the main screen's lifecycle inside the try, before the finally block logs out
            // and stops the stub.
            main.pause().stop().destroy()
        } finally {
            logOut()
            System.clearProperty(BaseUrl.BACKEND_PROPERTY)
            stub.stop()
            dataDir.deleteRecursively()
        }
    }
}
