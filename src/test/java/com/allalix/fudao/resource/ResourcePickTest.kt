/*
 * Robolectric tests for the resource module reached through ARouter. The /fd_resource/default
 * service is cast to ResourceApi, or to ResourceApiImpl, and used to open the picker, the package
 * preview, a question detail and the courseware dialog on the main screen's fragment manager.
 * Showing a dialog does not give it a view at once, so each dialog is found by its fragment tag
 * and awaited with idleUntil until it has one. The picker test stubs both the list reply and the
 * picture file, so that sending yields a pick whose cache file holds the downloaded bytes.
 */
package com.allalix.fudao.resource

import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.exam.picture
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.api.resource.ResourceMode
import com.allalix.fudao.resource.courseware.CoursewareDialogFragment
import com.allalix.fudao.resource.crop.CropImagesFragment
import com.allalix.fudao.resource.preview.PreviewFragment
import com.allalix.fudao.resource.questiondetail.QuestionDetailFragment
import com.allalix.hfs.fudao.datasource.channel.api.entities.ChatResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassCoursewareInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HFSQuestion
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KnowledgePointCard
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionSourceDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionStyleDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.network.BaseUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The resource service (/fd_resource/default) opens the picker on the user's resources from the backend; a
 * resource opens in the preview dialog, and sending it hands the pick (the downloaded picture) to the caller. A
 * package's page is previewed the same way, and the service's index rule keeps the rest of the package. The preview
 * dialog's own route (/fd_resource/previewFragment) shows a picture item.
 */
@RunWith(RobolectricTestRunner::class)
class ResourcePickTest {
    /**
     * Order 0 brings up the stub backend before the tutoring rule that is built on it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val app get() = RuntimeEnvironment.getApplication()

    /** The preview dialog, once it shows. */
    private fun preview(main: FragmentActivity, what: String): CropImagesFragment {
        // Both a picker row and showPkgDialog open the preview under the tag CropImagesFragment;
        // the wait ends once that fragment has a view.
        var crop: CropImagesFragment? = null
        idleUntil(what) {
            crop = main.supportFragmentManager.findFragmentByTag("CropImagesFragment") as CropImagesFragment?
            crop?.view != null
        }
        return crop!!
    }

    @Test
    fun thePickerListsTheResourcesAndSendsThePreviewedPicture() {
        // The picture URL points at the stub backend itself, so the file written on the next line
        // is what gets downloaded.
        val pictureUrl = System.getProperty(BaseUrl.BACKEND_PROPERTY) + "res/triangle.png"
        // Stored as res/triangle.png.json, the same naming as the replies given to answer; three
        // bytes are enough to compare after the download.
        File(backend.dataDir, "res/triangle.png.json").apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(1, 2, 3))
        backend.answer("v1/resources/list.json", """{"code":0,"data":[
            {"id":"r1","fileType":"png","url":"$pictureUrl","title":"三角形","subject":2,"createTime":1700000000000}]}""")
        val main: FragmentActivity = logInAndOpenMain(app).get()
        val resourceApi = ARouter.getInstance().build("/fd_resource/default").navigation() as ResourceApi

        val picked = mutableListOf<ChatResourcePkg>()
        // A CHAT_MODE picker whose callback collects each pick sent from the preview.
        val picker = resourceApi.newResourceFragment(ResourceMode.CHAT_MODE) { picked += it }
        picker.show(main.supportFragmentManager, "ResourceFragment")
        idleUntil("the resources show") { picker.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 1 }
        val list = picker.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        lay(list)
        assertEquals("三角形", list.getChildAt(0).findViewById<TextView>(R.id.titleTv).text.toString())

        list.getChildAt(0).performClick()
        val crop = preview(main, "the preview opens")
        assertEquals("三角形", crop.requireView().findViewById<TextView>(R.id.resourceTitleTv).text.toString())
        // The test waits for currentDisplayUri, which is set once the picture has downloaded,
        // before tapping send.
        idleUntil("the picture is downloaded") { crop.currentDisplayUri != null }

        crop.requireView().findViewById<View>(R.id.sendBtn).performClick()
        idleUntil("the pick is handed on") { picked.isNotEmpty() }
        val pick = picked.single()
        // The pick keeps the resource's id, title, URL and file type.
        assertEquals(listOf("r1", "三角形", pictureUrl, "png"), listOf(pick.id, pick.title, pick.originUrl, pick.fileType))
        // cacheUrl is a local file path that holds the downloaded bytes.
        assertTrue(File(pick.cacheUrl).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        // Sending also closes the picker.
        idleUntil("the picker closes") { main.supportFragmentManager.findFragmentByTag("ResourceFragment") == null }
    }

    @Test
    fun aPackagesPageIsPreviewedAndKeepsThePackage() {
        val main: FragmentActivity = logInAndOpenMain(app).get()
        val resourceApi = ARouter.getInstance().build("/fd_resource/default").navigation() as ResourceApi
        val pkg = ResourcePkg("p1", "http://res.example/p1.png", "圆", 0)

        // withPkgIndex returns a copy with the new index and leaves pkg at 0, as the next two
        // asserts check.
        val second = resourceApi.withPkgIndex(1, pkg)
        assertEquals(ResourcePkg("p1", "http://res.example/p1.png", "圆", 1), second)
        assertEquals(0, pkg.index)

        resourceApi.showPkgDialog(second, main.supportFragmentManager)
        assertEquals("圆", preview(main, "the package's preview opens").requireView().findViewById<TextView>(R.id.resourceTitleTv).text.toString())
        // Closes the preview that showPkgDialog opened.
        resourceApi.dismissDialog(main.supportFragmentManager)
        idleUntil("the preview closes") { main.supportFragmentManager.findFragmentByTag("CropImagesFragment") == null }
    }

    @Test
    fun thePreviewRouteShowsAPictureItem() {
        // backend.picture returns the URL used for the item below.
        val picture = backend.picture("res/circle.png", 80)
        val main: FragmentActivity = logInAndOpenMain(app).get()
        // The item is passed under the key resourceBean.
        val preview = ARouter.getInstance().build("/fd_resource/previewFragment")
                .withSerializable("resourceBean", ResourceItem(id = "r2", fileType = "png", url = picture, title = "圆")).navigation() as PreviewFragment
        preview.show(main.supportFragmentManager, "PreviewFragment")
        // A drawable in photoView means the picture has loaded.
        idleUntil("the picture shows") { preview.view?.findViewById<ImageView>(R.id.photoView)?.drawable != null }
    }

    @Test
    fun aSubjectiveQuestionWithNoExcellentAnswerOpens() {
        val main: FragmentActivity = logInAndOpenMain(app).get()
        val resourceApi = ARouter.getInstance().build("/fd_resource/default").navigation() as ResourceApiImpl
        // A subjective HFS question that carries no answers.
        val question = QuestionDetail(type = QuestionSourceDef.HFS, style = QuestionStyleDef.SUBJECTIVE, hfsQuestion = HFSQuestion(id = "q1"))
        resourceApi.showQuestionDetail(question, main.supportFragmentManager) {}
        var detail: QuestionDetailFragment? = null
        idleUntil("the question opens") {
            detail = main.supportFragmentManager.findFragmentByTag("QuestionDetailFragment") as QuestionDetailFragment?
            detail?.view != null
        }
        // No answer views are added when the question has no excellent answer.
        assertEquals(0, detail!!.requireView().findViewById<LinearLayout>(R.id.answerLl).childCount)
    }

    @Test
    fun theCoursewareDialogStillShowsItsCoursewareWhenTheScreenIsRecreated() {
        val main = logInAndOpenMain(app)
        val resourceApi = ARouter.getInstance().build("/fd_resource/default").navigation() as ResourceApiImpl
        // The courseware's name is what the dialog must still show after recreation.
        resourceApi.showCoursewareDialog(ClassCoursewareInfo(id = "c1", name = "三角形的面积"), main.get().supportFragmentManager)
        fun dialog() = main.get().supportFragmentManager.findFragmentByTag("CoursewareDialogFragment") as CoursewareDialogFragment?
        idleUntil("the courseware opens") { dialog()?.view != null }

        // recreate destroys and rebuilds the activity, so the dialog has to come back through the
        // fragment manager with its courseware.
        main.recreate()
        idleUntil("the courseware opens again") { dialog()?.view != null }
        assertEquals("三角形的面积", dialog()!!.requireView().findViewById<TextView>(R.id.titleTv).text.toString())
    }

    @Test
    fun aCoursewareWithCardsIsSavedWhenTheScreenGoesToTheBackground() {
        val main = logInAndOpenMain(app)
        val resourceApi = ARouter.getInstance().build("/fd_resource/default").navigation() as ResourceApiImpl
        // One card, so the saved state has to hold a card.
        val courseware = ClassCoursewareInfo(id = "c1", name = "三角形的面积", cards = listOf(KnowledgePointCard(id = "k1", title = "面积公式")))
        resourceApi.showCoursewareDialog(courseware, main.get().supportFragmentManager)
        idleUntil("the courseware opens") { main.get().supportFragmentManager.findFragmentByTag("CoursewareDialogFragment")?.view != null }

        // Android writes a stopped screen's saved state into a parcel; a card that can't be written fails it.
        val state = Bundle().also { main.pause().stop().saveInstanceState(it) }
        // No assertion follows: the test passes as long as writeBundle does not throw. recycle
        // hands the parcel back afterwards.
        Parcel.obtain().apply { writeBundle(state); recycle() }
    }
}
