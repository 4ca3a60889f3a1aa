package com.allalix.exam

import android.content.ComponentName
import android.content.Intent
import android.Manifest
import android.net.NetworkCapabilities
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.exam.history.view.HistoryExamActivity
import com.allalix.exam.pdf.ExportPDFService
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.score.helper.FeatureData
import com.allalix.hfs.score.helper.ToolsViewAdapter
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.Screens
import com.allalix.network.BaseUrl
import com.allalix.ui.dialog.YxAlertDialog
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens /exam/HistoryExamActivity by its route and shows [fragment] in it as its content. */
fun <F : BaseFragment> Screens.showInHistoryExam(fragment: F): F {
    val host = openStarted(HistoryExamActivity::class.java) {
        ARouter.getInstance().build("/exam/HistoryExamActivity").navigation(RuntimeEnvironment.getApplication())
    }
    host.supportFragmentManager.beginTransaction().replace(R.id.llContainer, fragment).commitNow()
    host.contentFragment = fragment
    return fragment
}

/** Taps the home grid's tile [name] with [tagCode], as the home page's tool grid shows it. */
fun tapHomeTile(name: String, tagCode: String) {
    val app = RuntimeEnvironment.getApplication()
    val grid = ToolsViewAdapter(app, listOf(listOf(FeatureData(name, tagCode, 0, 0))))
    val page = grid.instantiateItem(FrameLayout(app), 0) as View
    val tools = page.findViewById<RecyclerView>(com.allalix.hfs.R.id.rvTools)
    tools.measure(1080, 1920)
    tools.layout(0, 0, 1080, 1920)
    tools.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
}

fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

fun Fragment.child(tag: String) = childFragmentManager.findFragmentByTag(tag)!!

/**
 * What exporting wrong questions as a PDF needs: a member who agreed to the privacy terms, storage, wifi and the
 * export service bound.
 */
fun prepareExport() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    goOnline(app, NetworkCapabilities.TRANSPORT_WIFI)
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    CommonSPCache.setPrivacyAgreementReg(true)
    StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, true)
    // The service is created and never destroyed here: its onDestroy ends the process.
    val service = Robolectric.buildService(ExportPDFService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ExportPDFService::class.java), service.onBind(Intent()))
}

fun endExport() {
    CommonSPCache.setPrivacyAgreementReg(false)
    StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, false)
}

/** Serves a plain picture of [height] points at [path] and gives its url. */
fun BackendRule.picture(path: String, height: Int): String {
    val image = BufferedImage(300, height, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { color = Color.WHITE; fillRect(0, 0, 300, height); color = Color.BLACK; drawLine(10, 10, 290, height - 10) }
    ImageIO.write(image, "png", File(dataDir, "$path.json").apply { parentFile!!.mkdirs() })
    return System.getProperty(BaseUrl.BACKEND_PROPERTY)!! + path
}

/** The first list under this view group. */
fun ViewGroup.recycler(): RecyclerView? = (0 until childCount).firstNotNullOfOrNull {
    when (val child = getChildAt(it)) {
        is RecyclerView -> child
        is ViewGroup -> child.recycler()
        else -> null
    }
}

fun latestDialogTitle() = (ShadowDialog.getLatestDialog() as? YxAlertDialog)?.findViewById<TextView>(com.allalix.ui.R.id.title)?.text?.toString()
