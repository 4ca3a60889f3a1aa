/*
 * Calls the web page's bridge methods directly and follows the screens or system effects they
 * produce. It builds its activities with Robolectric controllers kept in a local list, which
 * tearDown destroys in reverse order of opening. tearDown also empties ExportTaskManager's pending
 * tasks, which belong to a single shared instance and would otherwise carry between tests. setUp
 * grants camera and storage permissions first, so the picture actions run with them held, then
 * opens the page and clears started activities.
 */
package com.allalix.hfs.h5

import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.hfs.preference.UserInfoSPCache
import org.robolectric.shadows.ShadowDialog
import android.provider.MediaStore
import android.content.ContentUris
import java.io.ByteArrayOutputStream
import android.Manifest
import android.app.Activity
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayInputStream
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.allalix.hfs.R
import com.allalix.hfs.h5.export.ExportRecorderActivity
import com.allalix.hfs.h5.export.ExportTaskManager
import com.allalix.hfs.h5.export.WrongExportActivity
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
 * What an H5 page asks of the app through the bridge of the in-app web page
 * (WebViewActivity's "HFS" interface): a full-screen picture viewer, saving a picture, the system album (its picked
 * picture goes back to the page), the wrong-question export screen and a queued export task.
 */
@RunWith(RobolectricTestRunner::class)
class StudyJsActionsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller built here is added to this list, so tearDown can pause, stop and destroy
     * it.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    private lateinit var page: WebViewActivity

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        val intent = Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1:9/page")
        page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().also { screens += it }.get()
        shadowOf(app).clearNextStartedActivities()
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        ExportTaskManager.getInstance().pendingTasks.clear()
    }

    /** A one-pixel PNG. */
    private val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="

    private val bridge get() = shadowOf(page.webView).getJavascriptInterface("HFS") as CommonJsInterface

    @Test
    fun openLargeImageShowsThePicturesFromTheTappedOne() {
        // index 1 is the tapped picture, so the viewer should open on the second of the three.
        bridge.openLargeImage("""{"index":1,"pictures":["http://127.0.0.1:9/a.png","http://127.0.0.1:9/b.png","http://127.0.0.1:9/c.png"]}""")
        ShadowLooper.idleMainLooper()
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(ImagePagerScannerActivity::class.java.name, opened.component!!.className)
        // The started intent is built into a real viewer to check what that viewer received.
        val viewer = Robolectric.buildActivity(ImagePagerScannerActivity::class.java, opened).setup().also { screens += it }.get()
        val pager = viewer.findViewById<ViewPager>(R.id.pager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun saveImageStoresThePagesPictureInTheAlbum() {
        // the album's first row is written here: the media provider's own file needs java.io opened
        val album = ByteArrayOutputStream()
        // Robolectric hands this stream to whatever opens that uri for writing, so its size
        // afterwards shows whether bytes were written.
        shadowOf(page.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.INTERNAL_CONTENT_URI, 1), album)
        // The picture is passed as a data url whose part after the comma is the base64 PNG.
        bridge.saveImage("""{"base64Image":"data:image/png;base64,$PNG"}""")
        idleUntil("the saved toast") { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // There must be exactly one insert, into DCIM/hfs4p, with a .jpg display name even though
        // the input is a PNG.
        val saved = shadowOf(page.contentResolver).insertStatements.single().contentValues
        assertEquals("DCIM/hfs4p", saved.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".jpg"))
        assertTrue(album.size() > 0)
    }

    @Test
    fun openAlbumAsksTheSystemPickerForSeveralPictures() {
        // With maxPics 3, the picker intent must allow multiple picks.
        bridge.openAlbum("""{"maxPics":3}""")
        ShadowLooper.idleMainLooper()
        val picker = awaitStart { shadowOf(page).nextStartedActivityForResult }.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("image/*", picker.type)
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))

        // the picked picture goes back to the page, as a base64 JPEG to its getBase64Image callback
        val picked = Uri.parse("content://media/external/images/media/5")
        // The picked uri's content is registered before the result arrives, so when the page reads
        // that uri it gets the PNG bytes.
        shadowOf(page.contentResolver).registerInputStream(picked, ByteArrayInputStream(Base64.decode(PNG, Base64.DEFAULT)))
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))
        // The result is handled asynchronously, so the looper is idled until the web view has
        // evaluated a script.
        idleUntil("the picture handed to the page") { shadowOf(page.webView).lastEvaluatedJavascript != null }
        val call = shadowOf(page.webView).lastEvaluatedJavascript
        // The regex accepts only base64 characters inside the quotes, for example
        // getBase64Image('AbC=').
        assertTrue(call, Regex("javascript:getBase64Image\\('[A-Za-z0-9+/=]+'\\)").matches(call))
    }

    @Test
    fun exportErrorBookOpensTheWrongQuestionExport() {
        bridge.exportErrorBook()
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(WrongExportActivity::class.java.name, opened.component!!.className)
        // its bar's 已导出的文件 opens the export records
        val export = Robolectric.buildActivity(WrongExportActivity::class.java, opened).setup().also { screens += it }.get()
        tap(export, "已导出的文件")
        // The records screen is started from the export screen, so that screen's own shadow holds
        // the intent.
        assertEquals(ExportRecorderActivity::class.java.name, shadowOf(export).nextStartedActivity.component!!.className)
    }

    /**
     * The screen is laid out first, so withText can find the view and tapOnScreen can hit its
     * position.
     */
    private fun tap(screen: Activity, word: String) {
        lay(screen.window.decorView)
        screen.window.decorView.withText(word)!!.tapOnScreen()
    }

    @Test
    fun createExportTaskQueuesTheTaskAndOpensTheExportRecords() {
        // The task is queued with count 2 and an empty papers list, and pendingTasks must then
        // hold exactly e1.
        bridge.createExportTask("""{"examId":"e1","examName":"期中考试","type":1,"count":2,"papers":[]}""")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("e1"), ExportTaskManager.getInstance().pendingTasks.map { it.examId })
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(ExportRecorderActivity::class.java.name, opened.component!!.className)
        // the records' 清空, once confirmed, clears the saved records
        UserInfoSPCache.setTask("""[{"examId":"e0"}]""")
        val records = Robolectric.buildActivity(ExportRecorderActivity::class.java, opened).setup().also { screens += it }.get()
        tap(records, "清空")
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        // Once 确定 is pressed, the saved task string is empty.
        assertEquals("", UserInfoSPCache.getTask())
    }

    @Test
    fun aBrokenPictureListOpensNothing() {
        // Without a pictures array, the call starts no viewer.
        bridge.openLargeImage("""{"index":0}""")
        ShadowLooper.idleMainLooper()
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
