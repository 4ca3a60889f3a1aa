/*
 * Walks the simulated-volunteer form, built from an intent holding a category, query type, score
 * and one batch, through the pages it opens. A slot's button starts the batch's recommend page,
 * whose college rows start the admission-majors page. A submitted major both finishes those two
 * pages and writes back into the form, which buildAddCollegeList exposes. Submitting the form
 * posts it and starts the results page. Three further tests reuse recommendFor for a second-slot
 * fill, a duplicate college and a missing major.
 */
package com.allalix.career

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.career.simulationfill.activity.AdmissionsMajorActivity
import com.allalix.career.simulationfill.activity.RecommendCollegeByBatchActivity
import com.allalix.career.simulationfill.activity.SimulatedVolunteerActivity
import com.allalix.career.simulationfill.activity.SimulationResultsActivity
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.row
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.logOut
import com.allalix.yxrequest.career.simulationfill.entity.Batch
import com.allalix.yxrequest.career.voluntaryfilling.entity.Option
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The older simulated-volunteer flow. Nothing opens SimulatedVolunteerActivity, so the test opens it by its
 * class with what its start() puts: a volunteer slot opens the batch's recommended colleges from the backend, a
 * college opens its admission majors, the picked major comes back into the slot, and submitting sends the form and
 * opens the results, which show the saved form.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendByBatchTest {
    /**
     * BackendRule is the outer rule, wrapping Screens.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetTheLastClick()
        // One recommended college, id c1, with one major. Its id, batch name and major name are
        // what the tests look for in the form, the rows and the posted body.
        backend.answer("api/bd/v1/scoreline/zy/college.json", """{"code":0,"msg":"","data":{"pageNum":1,"pageSize":10,
            "list":[{"_id":"c1","enroll_forward":"浙江大学","batch_name":"本科批","min_score":"650","data_year":2024,
            "college":{"name":"浙江大学","code":"10335","province":"浙江","is_985":true},
            "major":{"count":1,"list":[{"name":"计算机类","code":"0809","first_class_name":"工学","second_class_name":"计算机类"}]}}]}}""")
        // Reply for the form submit; data is null, so the tests judge the submit only by the body
        // sent and the pages that follow.
        backend.answer("api/bd/v1/scoreline/zy/operate.post.json", """{"code":0,"msg":"","data":null}""")
    }

    @After
    fun tearDown() = logOut()

    /**
     * collegeLimit is the only argument that varies. The form's slot count follows it:
     * buildAddCollegeList gives one entry for 1 and two entries for 2. The batch code "11"
     * resurfaces as batchs=11 in the college request, and Option(1, …) as category=1.
     */
    private fun volunteerForm(collegeLimit: Int) = Intent(app, SimulatedVolunteerActivity::class.java)
            .putExtra(SimulatedVolunteerActivity.KEY_CATEGORY, Option(1, "理科"))
            .putExtra(SimulatedVolunteerActivity.KEY_QUERY_TYPE, 0)
            .putExtra(SimulatedVolunteerActivity.KEY_SCORE_OR_RANK, "600")
            .putExtra(SimulatedVolunteerActivity.KEY_BATCH_LIST,
                    arrayListOf(Batch(listOf("11"), null, collegeLimit, true, 2, "本科批", 490f)))

    @Test
    fun aRecommendedCollegeAndItsMajorFillTheSlotAndTheSentFormIsShown() {
        val form = screens.open(SimulatedVolunteerActivity::class.java, volunteerForm(1))
        // Query type 0 makes the form title the score, matching the "600" passed as
        // KEY_SCORE_OR_RANK.
        assertEquals("成绩", form.findViewById<TextView>(R.id.scoreOrRankTitleTv).text.toString())
        assertEquals("理科", form.findViewById<TextView>(R.id.categoryTv).text.toString())
        assertEquals("本科批", form.findViewById<TextView>(R.id.batchTv).text.toString())
        val slots = form.findViewById<RecyclerView>(R.id.recycleView)
        // The slot button is the way into the recommend page, and the first test checks which
        // activity it starts.
        slots.row(0)!!.findViewById<View>(R.id.choiceMajorBt).performClick()
        val byBatch = shadowOf(form).nextStartedActivity
        assertEquals(RecommendCollegeByBatchActivity::class.java.name, byBatch.component!!.className)

        val recommend = screens.open(RecommendCollegeByBatchActivity::class.java, byBatch)
        val colleges = recommend.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the batch's recommended college") {
            colleges.row(0)?.findViewById<TextView>(R.id.universityNameTv)?.text?.toString() == "浙江大学"
        }
        // Reads the query string of the first request to the college path. The batch code,
        // category id and first page must all be present.
        val asked = backend.stub.received.first { it.path == "/api/bd/v1/scoreline/zy/college" }.query!!
        assertTrue(asked, asked.contains("batchs=11") && asked.contains("category=1") && asked.contains("pageNum=1"))
        // The row shows the served batch_name wrapped in parentheses.
        assertEquals("(本科批)", colleges.row(0)!!.findViewById<TextView>(R.id.batchNameTv).text.toString())

        colleges.row(0)!!.findViewById<View>(R.id.toMajorTv).performClick()
        // The college enters the form's slot on the toMajorTv click itself, before any major is
        // picked.
        assertEquals("c1", form.buildAddCollegeList().single().collegeId)
        val majorsIntent = shadowOf(recommend).nextStartedActivity
        assertEquals(AdmissionsMajorActivity::class.java.name, majorsIntent.component!!.className)
        val majors = screens.open(AdmissionsMajorActivity::class.java, majorsIntent)
        val majorRows = majors.findViewById<RecyclerView>(R.id.recycleView)
        assertEquals("计算机类", majorRows.row(0)!!.findViewById<TextView>(R.id.majorNameTv).text.toString())
        majorRows.row(0)!!.findViewById<View>(R.id.selectTv).performClick()
        majors.findViewById<View>(R.id.submitBt).performClick()
        // One submit finishes both the majors page and the recommend page under it.
        assertTrue(majors.isFinishing && recommend.isFinishing)
        // The picked major has now come back into the same single slot.
        assertEquals(listOf("计算机类"), form.buildAddCollegeList().single().majors!!.map { it.name })

        // setUp gives this path no answer; it is registered just before the form is submitted,
        // ahead of the results page opening.
        backend.answer("api/bd/v1/scoreline/zy.json", """{"code":0,"msg":"","data":{"_id":"z1","score":"600","category":1,
            "category_name":"理科","[colleges]":[{"enroll_forward":"浙江大学","mnzy_batch_name":"本科批","min_score":"650",
            "data_year":2024,"[majors]":[{"name":"计算机类","code":"0809"}]}]}}""")
        form.findViewById<View>(R.id.submitBt).performClick()
        // Polls until a body has been posted to the operate path, then returns the first one.
        val sent = backend.waitFor("the form sent") { backend.stub.bodiesSentTo("/api/bd/v1/scoreline/zy/operate").firstOrNull() }
        // The category is checked as the string "1", even though the Option was built with the Int
        // 1.
        assertTrue(sent, sent.contains("\"_id\":\"c1\"") && sent.contains("计算机类") && sent.contains("\"score\":\"600\"")
                && sent.contains("\"category\":\"1\""))
        // The form finishes after sending, and the results page is the next activity it started.
        idleUntil("the form closed") { form.isFinishing }
        val resultsIntent = shadowOf(form).nextStartedActivity
        assertEquals(SimulationResultsActivity::class.java.name, resultsIntent.component!!.className)

        val results = screens.open(SimulationResultsActivity::class.java, resultsIntent)
        val saved = results.findViewById<RecyclerView>(R.id.recycleView)
        idleUntil("the saved volunteer listed") { saved.row(0) != null }
        // The first saved college is labelled with the prefix "A.".
        assertEquals("A.浙江大学", saved.row(0)!!.findViewById<TextView>(R.id.collegeNameTv).text.toString())
        // Score and batch come from the answer registered above, not from the form's intent.
        assertEquals("600", results.findViewById<TextView>(R.id.scoreOrRankContentTv).text.toString())
        assertEquals("本科批", results.findViewById<TextView>(R.id.batchNameTv).text.toString())
    }

    /** Opens the recommended colleges of the form's slot [slot], once the backend's college is listed. */
    private fun recommendFor(form: SimulatedVolunteerActivity, slot: Int): Pair<RecommendCollegeByBatchActivity, View> {
        // Clearing first makes the nextStartedActivity read below the one this slot click started,
        // even when an earlier slot already opened a page.
        shadowOf(form).clearNextStartedActivities()
        form.findViewById<RecyclerView>(R.id.recycleView).row(slot)!!.findViewById<View>(R.id.choiceMajorBt).performClick()
        val recommend = screens.open(RecommendCollegeByBatchActivity::class.java, shadowOf(form).nextStartedActivity)
        val colleges = recommend.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the batch's recommended college") { colleges.row(0) != null }
        // Hands back the recommend page, for reading what it starts, together with the first row's
        // toMajorTv, which the caller clicks.
        return recommend to colleges.row(0)!!.findViewById(R.id.toMajorTv)
    }

    @Test
    fun aCollegeInTheSecondSlotIsSentWhenTheFirstIsEmpty() {
        // A limit of 2 gives two slots, so slot 1 exists while slot 0 stays empty.
        val form = screens.open(SimulatedVolunteerActivity::class.java, volunteerForm(2))
        val (recommend, college) = recommendFor(form, 1)
        college.performClick()
        val majors = screens.open(AdmissionsMajorActivity::class.java, shadowOf(recommend).nextStartedActivity)
        majors.findViewById<RecyclerView>(R.id.recycleView).row(0)!!.findViewById<View>(R.id.selectTv).performClick()
        majors.findViewById<View>(R.id.submitBt).performClick()
        // The untouched first slot keeps an empty collegeId, and the filled slot keeps its
        // position.
        assertEquals(listOf("", "c1"), form.buildAddCollegeList().map { it.collegeId })

        lay(form.window.decorView)
        // The submit here is a screen tap after a lay, not a performClick.
        form.findViewById<View>(R.id.submitBt).tapOnScreen()
        val sent = backend.waitFor("the form sent") { backend.stub.bodiesSentTo("/api/bd/v1/scoreline/zy/operate").firstOrNull() }
        // The college from the second slot is in the body despite the empty first slot.
        assertTrue(sent, sent.contains("\"_id\":\"c1\"") && sent.contains("计算机类"))
    }

    @Test
    fun aCollegeAlreadyInAnotherSlotIsRefused() {
        val form = screens.open(SimulatedVolunteerActivity::class.java, volunteerForm(2))
        // The first slot takes c1 directly from the toMajorTv click, without going through majors.
        recommendFor(form, 0).second.performClick()
        assertEquals(listOf("c1", ""), form.buildAddCollegeList().map { it.collegeId })

        val (second, college) = recommendFor(form, 1)
        // Cleared so that the null check below reflects this click only.
        shadowOf(second).clearNextStartedActivities()
        college.performClick()
        // A second slot picking c1, which already sits in slot 0, is refused with a toast.
        assertEquals("已经添加过了", ShadowToast.getTextOfLatestToast())
        // No majors page is started for the refused college, and both slots are unchanged.
        assertNull(shadowOf(second).nextStartedActivity)
        assertEquals(listOf("c1", ""), form.buildAddCollegeList().map { it.collegeId })
    }

    @Test
    fun aCollegeWithoutAPickedMajorIsNotTaken() {
        val form = screens.open(SimulatedVolunteerActivity::class.java, volunteerForm(1))
        val (recommend, college) = recommendFor(form, 0)
        college.performClick()
        val majors = screens.open(AdmissionsMajorActivity::class.java, shadowOf(recommend).nextStartedActivity)
        // Submitted without selecting any row.
        majors.findViewById<View>(R.id.submitBt).performClick()
        assertEquals("专业不能为空", ShadowToast.getTextOfLatestToast())
        // Neither page finishes on the refusal, so the user stays on the majors page.
        assertFalse(majors.isFinishing || recommend.isFinishing)
        // The slot's majors stay null rather than becoming an empty list.
        assertEquals(null, form.buildAddCollegeList().single().majors)
    }
}
