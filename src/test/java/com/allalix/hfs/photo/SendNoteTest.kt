/*
 * Covers the answer note for a homework photo question, from the practice screen through the note
 * screen and back. It checks the submission, including the photo upload. Each test saves practice
 * `p1` in the local database and serves its single answer-type question. `openNote` opens the
 * practice screen by route, taps the note button and builds the note screen from the intent
 * started for a result. That intent is kept in `noteRequest` so the note's result can be delivered
 * back to the practice screen. `tearDown` destroys the screens and empties the practice tables, so
 * the next test begins from the same saved record.
 */
package com.allalix.hfs.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.photo.ui.ImageDeleteDialog
import com.allalix.hfs.photo.ui.SendNoteActivity
import com.allalix.hfs.raise.R
import com.allalix.hfs.raise.activity.PracticeQuestionActivity
import com.allalix.hfs.raise.activity.PracticeQuestionNavigationActivity
import com.allalix.hfs.raise.activity.SubmitSuccessfullyActivity
import com.allalix.hfs.room.student.impl.PracticeAnswersImpl
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl
import com.allalix.hfs.room.student.impl.PracticeStatusImpl
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.forgetFileProviderFolders
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.withText
import com.allalix.yxrequest.raise.entity.PractiseRecord
import java.io.ByteArrayInputStream
import java.io.File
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A homework's photo question opens the note screen (SendNoteActivity); a photo picked from the album (the
 * system picker's answer) and a text make the note, which the question shows as its answer, and submitting the
 * homework uploads the photo and sends the answer with the photo's address to the backend. A photo taken with the
 * camera (拍照) comes back to the note too.
 */
@RunWith(RobolectricTestRunner::class)
class SendNoteTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Camera and storage permissions are granted in advance, because the note's photo choices
        // start the camera or the album.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        // The practice screen loads record `p1` from the database, so the record must exist before
        // the screen opens.
        PractiseRecordDbIml.instance.saveRecords(listOf(PractiseRecord().apply {
            practiceId = "p1"; practiseType = 0; subject = 2; knowledgeName = "一元二次方程"
        }))
        // One 解答题 question with id 12. It is this question that shows the note button
        // (`iv_send_note`).
        backend.answer("v2/practices/mentorings/p1/questions.json", """{"code":0,"msg":"","data":[
            {"questionId":12,"knowledgeName":"一元二次方程","difficulty":2,"type":"解答题","questionObj":{"blocks":{
              "types":["解答题"],"stems":[{"stem":[{"t":"text","v":"解方程 x²-5x+6=0"}]}]}}}]}""")
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        PractiseRecordDbIml.instance.deleteAll()
        PracticeQuestionsImpl.instance.deleteAll()
        PracticeStatusImpl.instance.deleteAll()
        PracticeAnswersImpl.INSTANCE.saveAnalysisEntities(true, "p1", null, 1)
    }

    /**
     * Holds the intent the practice screen started for the note, so the note's result can be
     * delivered against the same request.
     */
    private lateinit var noteRequest: Intent

    private fun openNote(): Pair<ActivityController<PracticeQuestionActivity>, SendNoteActivity> {
        ARouter.getInstance().build("/raise/PracticeQuestionActivity").withString("practiceId", "p1").navigation(app)
        // Builds the practice screen from the intent the router started and adds its controller to
        // `screens.opened`, so that `destroyAll` in `tearDown` covers it.
        val practice = Robolectric.buildActivity(PracticeQuestionActivity::class.java, awaitStart { shadowOf(app).nextStartedActivity })
                .setup().also { screens.opened += it }
        idleUntil("the photo question") { practice.get().findViewById<View>(R.id.iv_send_note)?.visibility == View.VISIBLE }
        practice.get().findViewById<View>(R.id.iv_send_note).performClick()
        val asked = shadowOf(practice.get()).nextStartedActivityForResult
        assertEquals(SendNoteActivity::class.java.name, asked.intent.component!!.className)
        noteRequest = asked.intent
        return practice to screens.open(SendNoteActivity::class.java, asked.intent)
    }

    /**
     * Sending is the right part of the note's title bar.
     */
    private fun SendNoteActivity.send() = findViewById<View>(R.id.title).findViewById<View>(R.id.rightContainer).performClick()

    /**
     * Lays out the window first, because `getChildAt` needs the grid's cells to exist. It then
     * idles the main looper so that work posted by the click, such as showing a dialog, runs
     * before the caller reads it.
     */
    private fun SendNoteActivity.tapCell(position: Int) {
        val grid = findViewById<GridView>(R.id.gridview)
        lay(window.decorView)
        grid.performItemClick(grid.getChildAt(position), position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPickedPhotoMakesTheNoteAndIsUploadedWithTheHomework() {
        val (practice, note) = openNote()
        note.findViewById<EditText>(R.id.content).setText("因式分解得两根为二和三")
        // With no photos yet, cell 0 is the cell that opens the photo choices.
        note.tapCell(0)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The second choice is the album, as the `ACTION_PICK` check below confirms.
        sheet.findViewById<View>(R.id.btn_pop_2).performClick()
        val picker = shadowOf(note).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        val photo = Uri.parse("content://media/external/images/media/7")
        // Registers 64 bytes under the picked address, so the note can read the photo through the
        // content resolver.
        shadowOf(note.contentResolver).registerInputStream(photo, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        shadowOf(note).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
        // After one pick the grid has 2 cells: the photo and the cell that adds another.
        assertEquals(2, note.findViewById<GridView>(R.id.gridview).adapter.count)

        note.send()
        val result = shadowOf(note).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(note).resultCode)
        // The note returns its photos as local paths under `EXTRA_PICS`. Here there is exactly
        // one.
        val picked = result.getStringArrayListExtra(SendNoteActivity.EXTRA_PICS)!!.single()
        // Delivers the note's result to the practice screen as the answer to `noteRequest`.
        shadowOf(practice.get()).receiveResult(noteRequest, Activity.RESULT_OK, result)
        assertEquals("因式分解得两根为二和三", practice.get().findViewById<TextView>(R.id.tv_my_answer).text.toString())
        assertEquals(1, practice.get().findViewById<ViewGroup>(R.id.ll_photo_container).childCount)

        backend.answer("v2/practices/mentorings/p1/analyses.json", """{"code":0,"msg":"","data":[
            {"questionId":12,"type":"解答题","questionAnswerObj":{"blocks":{"types":["解答题"],"stems":[]}}}]}""")
        // The upload policy names the host `upload.example`, the bucket `wq` and the key prefix
        // `production`. The address sent with the answer is built from these.
        backend.answer("v1/authorization/post-policy/bdy.json", """{"code":0,"msg":"","data":{"host":"upload.example",
            "bucket":"wq","keyPrefix":"production","accessKey":"a","policy":"p","signature":"s"}}""")
        backend.answer("upload.example/index.post.json", "{}")
        backend.answer("v2/practices/mentorings/p1/response.post.json", """{"code":0,"msg":""}""")
        practice.get().findViewById<View>(R.id.next).performClick()
        practice.pause()
        // Going on from the last question starts the answer sheet for a result.
        val sheetIntent = awaitStart { shadowOf(practice.get()).nextStartedActivityForResult }.intent
        assertEquals(PracticeQuestionNavigationActivity::class.java.name, sheetIntent.component!!.className)
        val navigation = screens.open(PracticeQuestionNavigationActivity::class.java, sheetIntent)
        // Clears what the sheet started earlier, so the next read is the screen started by
        // submitting.
        shadowOf(navigation).clearNextStartedActivities()
        navigation.findViewById<View>(R.id.tv_submit).performClick()
        idleUntil("the homework submitted") { navigation.isFinishing }
        assertEquals(SubmitSuccessfullyActivity::class.java.name, shadowOf(navigation).nextStartedActivity.component!!.className)
        assertTrue(backend.stub.received.any { it.host?.startsWith("upload.example") == true && it.method == "POST" })
        val sent = backend.stub.bodiesSentTo("/v2/practices/mentorings/p1/response").single()
        // The answer carries the uploaded photo's address (bucket `wq`, prefix `production`, then
        // `znlx`) and the note's text.
        assertTrue(sent, sent.contains("/wq/production/znlx/") && sent.contains("因式分解得两根为二和三"))
        // The local path of the picked photo is not sent.
        assertTrue(sent, !sent.contains(picked))
    }

    @Test
    fun anEmptyNoteIsRefusedATakenPhotoComesBackAndCanBeDeletedAndLeavingWithTextAsksFirst() {
        val (_, note) = openNote()
        note.send()
        // With no text and no photo, sending is refused with a toast and the note stays open.
        assertEquals("说点什么吧！", ShadowToast.getTextOfLatestToast())
        assertFalse(note.isFinishing)

        // 拍照: the camera writes the photo where the app's file provider points it, and the photo comes back to the note
        forgetFileProviderFolders()
        note.tapCell(0)
        // The first choice is the camera.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.btn_pop_1).performClick()
        val camera = shadowOf(note).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.allalix.hfs4p.fileprovider", output.authority)
        // the file the address names (writing through the provider needs java.io opened, which this run has not)
        assertEquals("external_cache", output.pathSegments.first())
        // Writes 8 bytes to the file the camera address names under the external cache, standing
        // in for the camera's output.
        File(note.externalCacheDir, output.lastPathSegment!!).writeBytes(ByteArray(8) { 1 })
        shadowOf(note).receiveResult(camera, Activity.RESULT_OK, null)
        // The taken photo becomes the note's only path, and its length of 8 shows it is the file
        // written above.
        assertEquals(1, note.picAdapter.paths.size)
        assertEquals(8L, File(note.picAdapter.paths.single()).length())
        // Cell 0 is now the photo, so the tap opens the viewer dialog instead of the choices.
        note.tapCell(0)
        val viewer = ShadowDialog.getLatestDialog() as ImageDeleteDialog
        // The viewer's right title deletes the photo and closes the viewer.
        viewer.titleBar.findViewById<View>(R.id.rightContainer).performClick()
        assertTrue(note.picAdapter.paths.isEmpty())
        assertFalse(viewer.isShowing)

        note.findViewById<EditText>(R.id.content).setText("草稿")
        // Leaving with text in the note does not finish at once. A dialog asks first, and 确定
        // confirms leaving.
        note.onBackPressed()
        assertFalse(note.isFinishing)
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        assertTrue(note.isFinishing)
    }
}
