/*
 * Runs the homework answers screens in Robolectric against a stubbed backend and checks what each
 * screen shows and which requests it sends. The rule orders place the backend outside Screens, so
 * canned answers registered with backend.answer exist before any activity starts. The helpers
 * chain: openSubjects goes from the route through the introduction to the subjects, and
 * openMathBook then taps the one subject with answers. Each test calls serveBook before opening
 * the book, because the book requests its data when it starts. Calling serveBook again mid-test
 * changes what the next load of the book receives.
 */
package com.allalix.hfs.homework

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.homework.activity.HomeworkAnswerListActivity
import com.allalix.hfs.homework.activity.HomeworkBookDetailActivity
import com.allalix.hfs.homework.activity.HomeworkBookSettingActivity
import com.allalix.hfs.homework.activity.HomeworkIntroductionActivity
import com.allalix.hfs.homework.activity.HomeworkSubjectActivity
import com.allalix.hfs.knowledge.R
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.latex.LatexTextView
import com.allalix.yxdnaui.YxTitleBar1a
import com.allalix.yxdnaui.YxTitleBar3a
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The textbook homework answers, opened on their route (no caller in the program): the introduction leads to
 * the subjects that have answers, a subject to its book's sections under their chapters, a section to its answers;
 * the book's textbook setting saves the chosen press version and grade and the book reloads. The subjects' help icon
 * opens the introduction.
 */
@RunWith(RobolectricTestRunner::class)
class HomeworkAnswersTest {
    /**
     * Order 0 is the outermost rule, so the stub is set up before Screens and torn down after it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    /**
     * This is read through a getter rather than stored, so it gives whatever stub the rule holds
     * while the test body runs.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The subject is percent-encoded as UTF-8 so that keys built from this path match the request
     * path the book screen sends.
     */
    private val mathPath = "homework_api/v1/subjects/" + URLEncoder.encode("数学", "UTF-8") + "/book"

    /**
     * One book with two chapters holding sections s1, s2 and s3, so the section list has three
     * rows. The grade is interpolated so the reload test can swap "七年级上" for "七年级下". The title
     * then reads pressVersion + grade, e.g. "人教版七年级上".
     */
    private fun serveBook(grade: String) = backend.answer("$mathPath.json", """{"code":0,"msg":"","data":{"subject":"数学",
        "period":"初中","pressVersion":"人教版","grade":"$grade","chapters":[
        {"name":"第一章 有理数","chapters":[{"id":"s1","name":"1.1 正数和负数"},{"id":"s2","name":"1.2 有理数"}]},
        {"name":"第二章 整式","chapters":[{"id":"s3","name":"2.1 整式"}]}]}}""")

    /**
     * Two subjects are served, and only "数学" has exist true. The introduction is reached by its
     * route string rather than by a hand-built intent.
     */
    private fun openSubjects(): HomeworkSubjectActivity {
        backend.answer("homework_api/v1/subjects.json", """{"code":0,"msg":"","data":[
            {"name":"数学","exist":true},{"name":"物理","exist":false}]}""")
        ARouter.getInstance().build("/knowledge/HomeworkIntroductionActivity").navigation(app)
        val intro = screens.next(HomeworkIntroductionActivity::class.java)
        intro.findViewById<View>(R.id.start_iv).performClick()
        // The start button must both finish the introduction and start the subjects, so finishing
        // is checked before the started intent is taken.
        assertTrue(intro.isFinishing)

        // nextStartedActivity pops the intent that the introduction recorded. screens.started
        // launches it and returns the live activity of the given class.
        return screens.started(HomeworkSubjectActivity::class.java, shadowOf(intro).nextStartedActivity)
    }

    private fun openMathBook(): HomeworkBookDetailActivity {
        val subjects = openSubjects()
        val grid = subjects.findViewById<RecyclerView>(R.id.recycler_view)
        // The subject with exist false is left out, so the grid settles at exactly one row.
        idleUntil("the subjects with answers") { grid.adapter!!.itemCount == 1 }
        // A RecyclerView has no child views until it is measured and laid out, so lay comes before
        // getChildAt.
        lay(grid)
        assertEquals("数学", grid.getChildAt(0).findViewById<TextView>(R.id.subject_name_tv).text.toString())
        grid.getChildAt(0).performClick()
        return screens.started(HomeworkBookDetailActivity::class.java, shadowOf(subjects).nextStartedActivity)
    }

    @Test
    fun theSubjectsBarsHelpIconOpensTheIntroduction() {
        val subjects = openSubjects()
        val help = subjects.findViewById<YxTitleBar1a>(R.id.title).rightIconView
        assertNotNull(help.drawable)
        // The decor view is laid out so that tapOnScreen can hit the icon at its real on-screen
        // position through touch dispatch.
        lay(subjects.window.decorView)
        help.tapOnScreen()
        val intro = shadowOf(subjects).nextStartedActivity
        assertEquals(HomeworkIntroductionActivity::class.java.name, intro.component!!.className)
        // The extra must be true, which marks the introduction as opened from the subjects rather
        // than from the route.
        assertTrue(intro.getBooleanExtra(HomeworkIntroductionActivity.KEY_FROM_SUBJECT, false))
    }

    @Test
    fun aSubjectsBookLeadsToASectionsAnswers() {
        serveBook("七年级上")
        // Section s2 has three answers, and two of them share the name "练习 第1题". The list must
        // still show all three.
        backend.answer("homework_api/v1/chapters/s2.json", """{"code":0,"msg":"","data":{"answers":[
            {"name":"练习 第1题","answer":"-3 是负数"},{"name":"练习 第1题","answer":"0 既不是正数也不是负数"},
            {"name":"习题 第2题","answer":"有理数包括整数和分数"}]}}""")

        val book = openMathBook()
        val sections = book.findViewById<RecyclerView>(R.id.recycler_view)
        // Three rows are the sections s1, s2 and s3. The chapter names add no rows of their own.
        idleUntil("the book's sections") { sections.adapter!!.itemCount == 3 }
        // The right title joins pressVersion and grade with no separator.
        assertEquals("人教版七年级上", book.findViewById<YxTitleBar3a>(R.id.title).rightTitleView.text.toString())
        lay(sections)
        val second = sections.getChildAt(1)
        assertEquals("1.2 有理数", second.findViewById<TextView>(R.id.section_name_tv).text.toString())
        // the last section of a chapter has no divider: the next chapter's header follows
        assertEquals(View.INVISIBLE, second.findViewById<View>(R.id.bottom_divider).visibility)
        // The click goes to the section_rl view inside the row, not to the row itself.
        second.findViewById<View>(R.id.section_rl).performClick()

        val answers = screens.started(HomeworkAnswerListActivity::class.java, shadowOf(book).nextStartedActivity)
        val list = answers.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the section's answers") { list.adapter!!.itemCount == 3 }
        // The request path has a leading slash and no ".json", while the answer keys add ".json"
        // to the same path.
        assertEquals("/homework_api/v1/chapters/s2", stub.received.last().path)
        lay(list)
        val third = list.getChildAt(2).findViewById<LatexTextView>(R.id.content_tv)
        // The LaTeX view can fill its text after the row is bound, so the check waits and trims
        // the text.
        idleUntil("the third answer's text") { third.text.toString().trim() == "有理数包括整数和分数" }
    }

    @Test
    fun theTextbookSettingSavesTheChosenGradeAndTheBookReloads() {
        serveBook("七年级上")
        // The tree runs period, then subject, then press version, then grade with id. Math has two
        // versions, so the version list has two rows, and "人教版" at index 1 has two grades. The
        // "语文" branch must not appear, because the setting is for math.
        backend.answer("homework_api/v1/books.json", """{"code":0,"msg":"","data":{"book":{"children":[
            {"name":"初中","children":[{"name":"数学","children":[
                {"name":"北师大版","children":[{"name":"七年级上","id":11}]},
                {"name":"人教版","children":[{"name":"七年级上","id":21},{"name":"七年级下","id":22}]}]},
              {"name":"语文","children":[{"name":"部编版","children":[{"name":"七年级上","id":31}]}]}]}]}}}""")
        // The ".post.json" suffix keys the answer to a POST on that path.
        backend.answer("homework_api/v1/user/book.post.json", """{"code":0,"msg":"","data":null}""")

        val book = openMathBook()
        val title = book.findViewById<YxTitleBar3a>(R.id.title)
        idleUntil("the book") { title.rightTitleView.text.toString() == "人教版七年级上" }
        title.rightTitleView.performClick()
        // Taking the for-result entry keeps the request intent, which is reused when the result is
        // handed back.
        val opened = shadowOf(book).nextStartedActivityForResult
        val setting = screens.started(HomeworkBookSettingActivity::class.java, opened.intent)
        val versions = setting.findViewById<RecyclerView>(R.id.first_recycler_view)
        val grades = setting.findViewById<RecyclerView>(R.id.second_recycler_view)
        idleUntil("the math versions") { versions.adapter!!.itemCount == 2 }
        lay(versions)
        lay(grades)
        // the saved version and grade are checked
        assertTrue(versions.getChildAt(1).findViewById<View>(R.id.name_tv).isSelected)
        assertEquals(2, grades.adapter!!.itemCount)
        // Grade index 0 is "七年级上", the grade the book served.
        assertTrue(grades.getChildAt(0).findViewById<View>(R.id.name_tv).isSelected)

        // This picks "七年级下", whose node has id 22.
        grades.getChildAt(1).findViewById<View>(R.id.name_tv).performClick()
        // The new book answer is registered before committing, so the reload that follows the
        // result gets the new grade.
        serveBook("七年级下")
        setting.findViewById<View>(R.id.commit_btn).performClick()
        idleUntil("the setting is saved") { setting.isFinishing }
        // single() requires exactly one POST. The body takes id 22 from the chosen grade node,
        // pressVersion from its parent, and type "book".
        val sent = stub.bodiesSentTo("/homework_api/v1/user/book").single()
        assertTrue(sent, sent.contains("\"grade\":\"七年级下\"") && sent.contains("\"id\":22")
                && sent.contains("\"pressVersion\":\"人教版\"") && sent.contains("\"type\":\"book\""))
        assertEquals(Activity.RESULT_OK, shadowOf(setting).resultCode)

        // The result is handed to the book by hand with the intent it started. The book then
        // reloads and its title changes to the new grade.
        shadowOf(book).receiveResult(opened.intent, Activity.RESULT_OK, null)
        idleUntil("the book reloads") { title.rightTitleView.text.toString() == "人教版七年级下" }
    }
}
