package com.allalix.exam.error

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allalix.backendstub.BackendRule
import com.allalix.exam.R
import com.allalix.exam.error.activity.ErrorExportActivity
import com.allalix.exam.error.activity.ErrorSubjectListActivity
import com.allalix.exam.pdf.ExportPDFService
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs.room.student.impl.WrongSubjectImpl
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.network.BaseUrl
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.utils.FileUtil
import com.allalix.yxrequest.YxServerAPI
import com.allalix.yxrequest.enums.LoginType
import com.allalix.yxrequest.users.entity.LoginInfo
import com.itextpdf.text.pdf.PdfReader
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * E-026: the wrong-question book's export button opens the export screen on the book's subjects; a member's
 * semester export goes through the PdfApi provider and the bound export service to a PDF in the app's files.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ErrorExportTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        routeFrom(app)
        YxServerAPI.getInstance().init(app)
        com.allalix.utils.CommonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }
                .setLong(null, 0L)
        HfsCommonPref.saveLoginInfo(LoginInfo().apply { userId = "u1"; studentId = "s1" })
        AccountDaoImpl.instance.saveAccount(AccountDb("13800000000", "secret", System.currentTimeMillis(), false,
                LoginType.HFS.value, null, "u1"))
        HfsApp.setIsLogin(true)
        WrongSubjectImpl.deleteAll()
        HfsCommonPref.setStudentName("张三")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET); shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        CommonSPCache.setPrivacyAgreementReg(true)
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, true)
        // The service is created and never destroyed here: its onDestroy ends the process.
        val service = Robolectric.buildService(ExportPDFService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ExportPDFService::class.java), service.onBind(Intent()))
        backend.answer("v2/wrong-items/unlock-status.json", """{"code":0,"msg":"",
            "data":{"memberOnly":"1","unlockedSubjectNumber":1,"subject":{"数学":true}}}""")
        backend.answer("v2/wrong-items/overview.json", """{"code":0,"msg":"","data":[
            {"subject":"数学","noReview":2,"rank":"1","semesterList":[{"name":"高一上","wrongNum":2,"reviewNum":0}]}]}""")
        backend.answer("v2/practices/weak-knowledges.json", """{"code":0,"msg":"","data":[]}""")
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        CommonSPCache.setPrivacyAgreementReg(false)
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, false)
        HfsCommonPref.setStudentName("")
        logOut()
    }

    private fun ViewGroup.recycler(): RecyclerView? = (0 until childCount).firstNotNullOfOrNull {
        when (val child = getChildAt(it)) {
            is RecyclerView -> child
            is ViewGroup -> child.recycler()
            else -> null
        }
    }

    @Test
    fun aSemestersWrongQuestionsAreExportedFromTheBookAsAPdf() {
        val picture = BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB)
        picture.createGraphics().apply { color = Color.WHITE; fillRect(0, 0, 300, 80); color = Color.BLACK; drawLine(10, 10, 290, 70) }
        ImageIO.write(picture, "png", File(backend.dataDir, "img/w1.png.json").apply { parentFile!!.mkdirs() })
        backend.answer("v2/wrong-items/semester-items.json", """{"code":0,"msg":"","data":[
            {"examId":"e1","examName":"期中考试","examTime":1700000000000,"examType":1,"shortName":"第5题","type":2,
             "score":3,"myScore":0,"classAvgScore":2,"answer":"A","myAnswer":"C",
             "pictures":["${System.getProperty(BaseUrl.BACKEND_PROPERTY)}img/w1.png"]}]}""")

        val book = Robolectric.buildActivity(ErrorSubjectListActivity::class.java).setup().also { screens += it }.get()
        val pager = book.findViewById<ViewPager>(R.id.view_pager)
        idleUntil("the subjects are shown") { pager.recycler()?.adapter?.itemCount == 1 }
        shadowOf(app).clearNextStartedActivities()
        book.findViewById<com.allalix.yxdnaui.YxTitleBar3a>(R.id.title).rightTitleView.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ErrorExportActivity::class.java.name, opened.component!!.className)

        val export = Robolectric.buildActivity(ErrorExportActivity::class.java, opened).setup().also { screens += it }.get()
        export.findViewById<View>(R.id.semester_rb).performClick()
        val semesters = export.findViewById<RecyclerView>(R.id.lv_semester)
        lay(export.window.decorView)
        semesters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        export.findViewById<View>(R.id.export).performClick()
        export.exportDialog.findViewById<View>(com.allalix.ui.R.id.btn_pop_2).performClick()

        idleUntil("the export's result") {
            (ShadowDialog.getLatestDialog() as? YxAlertDialog)?.findViewById<TextView>(com.allalix.ui.R.id.title)?.text?.toString() == "导出成功"
        }
        val pdf = File(FileUtil.getExternalAppFilesPath(app), "pdf张三/高一上_数学_复习.pdf")
        val reader = PdfReader(pdf.absolutePath)
        // the cover, the contents, the question, its answer, the back page
        assertEquals(5, reader.numberOfPages)
        reader.close()
    }
}
