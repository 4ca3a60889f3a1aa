/*
 * Robolectric tests of a plan package's lesson plan. openPlan stubs the plan list and one plan's
 * detail, opens the first recommended package and taps its first chapter open. rows re-reads the
 * expandable list after idling and layout, since each tap changes which rows exist. point taps a
 * point and returns the single row that carries the resource buttons. The tests then follow a
 * button to the screen it starts and read that screen's texts.
 */
package com.allalix.fudao.lesson

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.LessonVideoListActivity
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.lesson.prepareandreview.PrepareAndReviewActivity
import com.allalix.fudao.lessonplan.detail.adapter.LessonPlanExpandableItemAdapter
import com.allalix.fudao.lessonplan.detail.PackageDetailActivity
import com.allalix.fudao.lessonplan.openFirstPackage
import com.allalix.fudao.lessonplan.openLaidOut
import com.allalix.fudao.lessonplan.openRecommendedPackages
import com.allalix.fudao.lessonvideo.LibVideoPlayActivity
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A plan package's lesson plan (a recommended package's detail) opens a lesson point's resources: 精彩录播 goes through the
 * lesson service (`LessonApi`, /fd_lesson/default) to the lesson video list, whose rows play in the video
 * player; 课后复习 opens the review screen. Only the plan's first two points may be looked at.
 */
@RunWith(RobolectricTestRunner::class)
class LessonPlanVideosTest {
    /**
     * Order 0 starts the stub before the tutoring rule, which is given it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val app get() = RuntimeEnvironment.getApplication()

    /** The plan package's detail, from the recommended packages' route, with its first chapter expanded. */
    private fun openPlan(): PackageDetailActivity {
        // One plan, whose package is the one openFirstPackage is expected to open.
        backend.answer("v2/package-plans/list.json", """{"code":0,"data":{"total":1,"list":[
            {"planId":"plan2","name":"数学规划","type":"tcp","discountType":2,"totalPrice":20000,
             "packages":[{"id":"pk2","name":"数学规划包","periods":[{"level":1,"period":6}]}]}]}}""")
        // The tree is chapter 1 > section 2 > points 3, 4 and 5. Point 3 has a record and a
        // learning video with the scene 复习, point 5 has only a record, and point 4 has no
        // snapshot. The record's duration of 125 seconds shows as 2分5秒.
        backend.answer("v1/package-plans/plan2.json", """{"code":0,"data":{"name":"数学规划包","type":"tcp","mode":"同步",
            "subject":"数学","grade":"初二","periods":[{"level":1,"period":6}],
            "books":[{"name":"八年级上册","points":[{"id":1,"name":"第一章 全等三角形","level":"chapter","child":[{"id":2,
              "name":"三角形","level":"section","child":[{"id":3,"name":"全等的判定","level":"point","period":2},
              {"id":4,"name":"角平分线","level":"point","period":2},{"id":5,"name":"尺规作图","level":"point","period":2}]}]}]}],
            "pointSnapshots":[{"id":3,"level":"point","thirdInfo":[
              {"type":"record","info":[{"id":"r1","name":"全等判定精讲","url":"http://video.example/r1.mp4","duration":125}]},
              {"type":"learningVideos","info":[{"id":"v2","name":"判定复习","url":"http://video.example/v2.mp4","duration":60,"scenes":["复习"]}]}]},
              {"id":5,"level":"point","thirdInfo":[
              {"type":"record","info":[{"id":"r3","name":"尺规作图精讲","url":"http://video.example/r3.mp4","duration":90}]}]}]}}""")
        val detail = openFirstPackage(openRecommendedPackages(app, 1))
        // The chapter row is found by its name text, and the click expands it so that its points
        // become rows.
        row(detail, R.id.lessonNameTv, "第一章 全等三角形").performClick()
        return detail
    }

    private fun rows(detail: PackageDetailActivity): List<View> {
        // Idles the main looper so the list is rebound after the last tap before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        lay(detail.window.decorView)
        // The whole view tree is searched because the list is picked by its adapter type, not by
        // an id.
        val plan = views(detail.window.decorView).filterIsInstance<RecyclerView>()
                .single { it.adapter is LessonPlanExpandableItemAdapter }
        return (0 until plan.childCount).map { plan.getChildAt(it) }
    }

    /**
     * Depth-first walk: the view itself, then each child's subtree in order.
     */
    private fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * On a miss, error lists every row's texts so a failure shows what was there.
     */
    private fun row(detail: PackageDetailActivity, id: Int, text: String) =
            rows(detail).firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
                    ?: error(rows(detail).map { it.texts() }.toString())

    /** The resource row of the lesson point [name], after tapping the point open. */
    private fun point(detail: PackageDetailActivity, name: String): View {
        row(detail, R.id.lessonTitleLv1, name).performClick()
        // After the tap, single demands exactly one row with the recording button, so it also
        // fails if two points were open.
        return rows(detail).single { it.findViewById<View>(R.id.gotoRecordingTv) != null }
    }

    @Test
    fun aPointsRecordingsOpenTheLessonVideoListWhoseRowsPlay() {
        val detail = openPlan()
        point(detail, "全等的判定").findViewById<View>(R.id.gotoRecordingTv).performClick()

        val videos = openLaidOut(detail, LessonVideoListActivity::class.java)
        val shown = videos.window.decorView.texts()
        // One lesson, its index 1, the record's name and the duration of 125 seconds shown as
        // 2分5秒.
        assertTrue(shown.toString(), shown.containsAll(listOf("共1节课", "1", "全等判定精讲", "视频时长：2分5秒")))

        val rows = videos.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until rows.childCount).map { rows.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.videoNameTv) != null }.performClick()
        val play = shadowOf(videos).nextStartedActivity
        assertEquals(LibVideoPlayActivity::class.java.name, play.component!!.className)
        // The player's extras carry the record's url and name from the point's snapshot.
        assertEquals(listOf("http://video.example/r1.mp4", "全等判定精讲"),
                listOf(play.getStringExtra("videoPlayUrl"), play.getStringExtra("videoPlayTitle")))
    }

    @Test
    fun aPointsReviewOpensItsReviewVideosAndAPointPastTheFirstTwoCannotBeOpened() {
        val detail = openPlan()
        val point = point(detail, "全等的判定")
        // Point 3 has no preview resources in its snapshot, so its preview button is disabled.
        assertFalse("no preview resources", point.findViewById<View>(R.id.previewTv).isEnabled)
        point.findViewById<View>(R.id.reviewTv).performClick()

        val shown = openLaidOut(detail, PrepareAndReviewActivity::class.java).window.decorView.texts()
        // 复习 is the learning video's scene and 判定复习 its name, both from point 3's snapshot.
        assertTrue(shown.toString(), shown.containsAll(listOf("复习", "判定复习")))

        // 尺规作图 is the third point; it has a record in its snapshot, yet its recording button is
        // disabled.
        assertFalse("the third point is not open to look at", point(detail, "尺规作图").findViewById<View>(R.id.gotoRecordingTv).isEnabled)
    }
}
