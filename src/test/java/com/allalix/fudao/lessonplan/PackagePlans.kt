package com.allalix.fudao.lessonplan

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.classpackage.RecommendPackageListActivity
import com.allalix.fudao.lessonplan.detail.PackageDetailActivity
import com.allalix.fudao.openFromMain
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The recommended packages (/fd_lesson/recommendPackageListActivity) from the main screen, laid out once [rows] rows
 * show; the rows' one-tap-a-second check (CommonUtils) is free again.
 */
fun openRecommendedPackages(app: Application, rows: Int): RecommendPackageListActivity {
    forgetTheLastClick()
    val screen = openFromMain(app, "/fd_lesson/recommendPackageListActivity", RecommendPackageListActivity::class.java)
    val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
    idleUntil("the packages show") { list.adapter?.itemCount == rows }
    lay(screen.window.decorView)
    return screen
}

/** The detail of the list's first package, once its lesson plan shows. */
fun openFirstPackage(list: RecommendPackageListActivity): PackageDetailActivity {
    list.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
    val detail = Robolectric.buildActivity(PackageDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    val plan = detail.findViewById<RecyclerView>(R.id.planRecycler)
    idleUntil("the lesson plan shows") { (plan.adapter?.itemCount ?: 0) > 0 }
    return detail
}

/** The [type] screen that [from] started last, built, idle and laid out. */
fun <T : Activity> openLaidOut(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get().also {
        shadowOf(Looper.getMainLooper()).idle()
        lay(it.window.decorView)
    }
}
