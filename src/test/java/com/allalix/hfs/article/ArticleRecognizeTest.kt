/*
 * Opens the essay recognition activity with a loopback URL and drives it through the JavaScript
 * object registered under "HFS". The bridge methods are called by reflection with JSON strings, as
 * the page would call them. The first test grants camera and storage permissions, checks the load
 * and the hidden title bar, places the camera with margins given in dp, flips its facing, and asks
 * for a picture that fails. The second test asks for a picture with no camera placed and expects
 * nothing to happen. Each test keeps its controller in screen so that tearDown can end the
 * activity.
 */
package com.allalix.hfs.article

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.allalix.hfs.h5.CommonJsInterface
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.utils.CommonUtils
import com.otaliastudios.cameraview.Facing
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The essay recognition page (no caller in the program: opened as its host would) loads the page it is given
 * and lets the page lay the camera over itself through the "HFS" bridge, turn it and take a picture; without a
 * camera the picture fails with the retake message.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleRecognizeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Stays null until a test builds the activity, and tearDown relies on that.
     */
    private var screen: ActivityController<ArticleRecognizeActivity>? = null

    @After
    fun tearDown() {
        // Ends the activity's lifecycle after each test; the ?. calls skip this when no activity
        // was built.
        screen?.pause()?.stop()?.destroy()
    }

    @Test
    fun thePageLaysTheCameraOverItselfAndTakesAPicture() {
        // Permissions are granted up front in this test only; the second test grants none and
        // never places the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        goOnline(app)
        val intent = Intent(app, ArticleRecognizeActivity::class.java)
                .putExtra(ArticleRecognizeActivity.RECOGNIZE_URL_KEY, "http://127.0.0.1:9/essay")
        screen = Robolectric.buildActivity(ArticleRecognizeActivity::class.java, intent).setup()
        val page = screen!!.get()
        assertEquals("http://127.0.0.1:9/essay", shadowOf(page.webView).lastLoadedUrl)
        assertEquals(View.GONE, page.titleBar.visibility)

        // The bridge is read back under the name "HFS", and its methods are looked up by name with
        // a single String parameter, the way the page's script reaches them.
        val bridge = shadowOf(page.webView).getJavascriptInterface("HFS") as CommonJsInterface
        val js = bridge.javaClass
        // Margins arrive in dp: top 60 and bottom 120 become dp2px(60f) and dp2px(120f) pixels,
        // and no left value is given, so it stays 0.
        js.getMethod("initCamera", String::class.java).invoke(bridge, """{"top":60,"bottom":120}""")
        // The bridge call's work runs on the main looper, so the looper is idled before the view's
        // layout params are read.
        ShadowLooper.idleMainLooper()
        val camera = page.cameraView
        val params = camera.layoutParams as RelativeLayout.LayoutParams
        assertEquals(CommonUtils.dp2px(60f), params.topMargin)
        assertEquals(CommonUtils.dp2px(120f), params.bottomMargin)
        assertEquals(0, params.leftMargin)
        assertSame(page, camera.lifecycleOwner)

        // facing 1 selects the front camera, and an object with no facing key falls back to the
        // back camera.
        js.getMethod("setFacing", String::class.java).invoke(bridge, """{"facing":1}""")
        assertEquals(Facing.FRONT, camera.facing)
        js.getMethod("setFacing", String::class.java).invoke(bridge, "{}")
        assertEquals(Facing.BACK, camera.facing)

        js.getMethod("takePhoto", String::class.java).invoke(bridge, "{}")
        // The failure toast is shown on the main looper, so the looper is idled before the latest
        // toast is read.
        ShadowLooper.idleMainLooper()
        assertEquals("拍照失败，请重拍", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPictureAskedForBeforeThePageLaysTheCameraDoesNothingAndThePageStays() {
        goOnline(app)
        val intent = Intent(app, ArticleRecognizeActivity::class.java)
                .putExtra(ArticleRecognizeActivity.RECOGNIZE_URL_KEY, "http://127.0.0.1:9/essay")
        screen = Robolectric.buildActivity(ArticleRecognizeActivity::class.java, intent).setup()
        val page = screen!!.get()

        val bridge = shadowOf(page.webView).getJavascriptInterface("HFS") as CommonJsInterface
        // No initCamera call comes first, so takePhoto has no placed camera to work with.
        bridge.javaClass.getMethod("takePhoto", String::class.java).invoke(bridge, "{}")
        ShadowLooper.idleMainLooper()
        assertFalse(page.isFinishing)
        // A null latest toast means no toast was shown at all during this test.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
