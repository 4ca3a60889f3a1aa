/*
 * Shows four career self-assessment cards (interest, character, potential and readiness), each
 * with a test button, a report button and a text line. Papers come from the arguments or from
 * setPapers. bindPapers routes each one to bindPaper, which builds the card's URL and lets
 * bindReportState decide which button is visible. A test click goes through checkTicketAndStart,
 * which gates access through CareerClickUtil and, when limit is false, through a ticket query on
 * the presenter, before startEvaluate opens StartEvaluateActivity. The limit flag chooses between
 * per-paper server data and fixed ids with all four cards bound.
 */
package com.allalix.career.elective.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allalix.button.YxButton
import com.allalix.career.CareerClickUtil
import com.allalix.career.R
import com.allalix.career.TicketDialog
import com.allalix.career.school.activity.StartEvaluateActivity
import com.allalix.hfs.Constants
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.sy.contract.LectureDetailContract
import com.allalix.hfs.sy.presenter.LectureDetailPresenter
import com.allalix.utils.DateUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.elective.entity.Data
import com.allalix.yxrequest.career.elective.entity.Paper
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail
import com.allalix.yxrequest.enums.VirtualGoodCode

/**
 * 自我探索
 */
class SelfExplorationFragment : BaseFragment(), LectureDetailContract.View {
    override fun showCoursePackDetail(coursePackDetail: CoursePackDetail) {

    }

    companion object {
        const val KEY_ELECTIVE_RESULT = "key_elective_result"
        const val KEY_INDEX = "key_index"
        /**
         * The TYPE_ values are compared with Data.paper_type and switched on in bindPaper.
         * Interest, character and potential use type plus 10 as their paper id, and readiness uses
         * 4 itself.
         */
        const val TYPE_INTEREST = 1
        const val TYPE_CHARACTER = 2
        const val TYPE_POTENTIAL = 3
        const val TYPE_READINESS = 4
        private const val KEY_LIMIT = "key_limit"
        /**
         * A null list leaves KEY_ELECTIVE_RESULT out of the bundle, so onCreate then reads papers
         * as null. The limit flag defaults to true.
         */
        fun newInstance(
                list: ArrayList<Paper>? = ArrayList(),
                index: Int = 0,
                limit: Boolean = true
        ): SelfExplorationFragment {
            val fragment = SelfExplorationFragment()
            val args = Bundle()
            list?.let {
                args.putSerializable(KEY_ELECTIVE_RESULT, list)
            }
            args.putInt(KEY_INDEX, index)
            args.putBoolean(KEY_LIMIT, limit)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read only when limit is true; otherwise bindPapers ignores it.
     */
    private var papers: ArrayList<Paper>? = null
    /**
     * Copied into every limited card URL as the index query parameter.
     */
    private var index: Int = 0
    private lateinit var presenter: LectureDetailPresenter
    /**
     * Set to true once a ticket dialog has been shown and passed to StartEvaluateActivity as
     * isNeedConsume. Nothing here resets it, so later starts from this fragment also pass true.
     */
    private var ticketShown = false
    private var limit = true

    /**
     * The career-evaluation good code as a string, sent to the presenter to ask how many
     * evaluation tickets the user holds.
     */
    private val functionCode = VirtualGoodCode.FUNCTION_CAREER_EVALUATION.code.toString()

    /**
     * All twelve card views are found lazily through view!!, so their first use must come after
     * onCreateView has produced the view.
     */
    private val interestTestBt: YxButton by lazy { view!!.findViewById<YxButton>(R.id.interestTestBt) }
    private val interestReportBt: YxButton by lazy { view!!.findViewById<YxButton>(R.id.interestReportBt) }
    private val characterTestBt: YxButton by lazy { view!!.findViewById<YxButton>(R.id.characterTestBt) }
    private val characterReportBt: YxButton by lazy { view!!.findViewById<YxButton>(R.id.characterReportBt) }
    private val potentialTestBt: YxButton by lazy { view!!.findViewById<YxButton>(R.id.potentialTestBt) }
    private val potentialReportBt: YxButton by lazy { view!!.findViewById<YxButton>(R.id.potentialReportBt) }
    private val readinessTestBt: YxButton by lazy { view!!.findViewById<YxButton>(R.id.readinessTestBt) }
    private val readinessReportBt: YxButton by lazy { view!!.findViewById<YxButton>(R.id.readinessReportBt) }
    private val interestContentTv: TextView by lazy { view!!.findViewById<TextView>(R.id.interestContentTv) }
    private val characterContentTv: TextView by lazy { view!!.findViewById<TextView>(R.id.characterContentTv) }
    private val potentialContentTv: TextView by lazy { view!!.findViewById<TextView>(R.id.potentialContentTv) }
    private val readinessContentTv: TextView by lazy { view!!.findViewById<TextView>(R.id.readinessContentTv) }

    /**
     * With limit set, both the test name and the paper id come from dataInfo, and a null dataInfo
     * falls back to type 0 and id "0". Without limit, the paperType and paperId arguments are
     * used. Example: limit false with type 4 and id 4 gives the readiness name and id "4".
     */
    private fun startEvaluate(
            paperType: Int,
            paperId: Int,
            url: String,
            dataInfo: Data? = null
    ) {
        activity?.let { activity ->
            var data = paperType
            if (limit) {
                data = dataInfo?.paper_type ?: 0
            }
            // A type outside 1..4 gives an empty name, so evaluateName is only the suffix.
            val type = when (data) {
                1 -> "职业兴趣"
                2 -> "性格"
                3 -> "潜能"
                4 -> "生涯准备度"
                else -> ""
            }
            StartEvaluateActivity.start(
                    activity,
                    if (limit) {
                        dataInfo?.paper_id ?: "0"
                    } else {
                        paperId.toString()
                    },
                    "",
                    url,
                    from = 2,
                    evaluateName = type + "测评",
                    keyLimit = limit,
                    isNeedConsume = ticketShown
            )
        }
    }

    /**
     * The URL is a hash route passed through Constants.syWebUrl. Example: limit true,
     * TYPE_CHARACTER and index 2 give #/character?paper_id=12&index=2&paper_type=2, while without
     * limit only paper_id=12 remains. A paperType outside 1..4 binds nothing.
     */
    private fun bindPaper(paperType: Int, dataInfo: Data? = null, paper: Paper? = null) {
        when (paperType) {
            TYPE_INTEREST -> {
                bindReportState(
                        interestContentTv,
                        interestTestBt,
                        interestReportBt,
                        if (limit) {
                            Constants.syWebUrl("#/interest?paper_id=${TYPE_INTEREST + 10}&index=${index}&paper_type=${paperType}")
                        } else {
                            Constants.syWebUrl(("#/interest?paper_id=${TYPE_INTEREST + 10}"))
                        },
                        TYPE_INTEREST,
                        TYPE_INTEREST + 10,
                        dataInfo,
                        paper = paper
                )
            }
            TYPE_CHARACTER -> {
                bindReportState(
                        characterContentTv,
                        characterTestBt,
                        characterReportBt,
                        if (limit) {
                            Constants.syWebUrl("#/character?paper_id=${TYPE_CHARACTER + 10}&index=${index}&paper_type=${paperType}")
                        } else {
                            Constants.syWebUrl(("#/character?paper_id=${TYPE_CHARACTER + 10}"))
                        },
                        TYPE_CHARACTER,
                        TYPE_CHARACTER + 10,
                        dataInfo,
                        paper = paper
                )
            }
            TYPE_POTENTIAL -> {
                bindReportState(
                        potentialContentTv,
                        potentialTestBt, potentialReportBt,
                        if (limit) {
                            Constants.syWebUrl("#/potential?paper_id=${TYPE_POTENTIAL + 10}&index=${index}&paper_type=${paperType}")
                        } else {
                            Constants.syWebUrl(("#/potential?paper_id=${TYPE_POTENTIAL + 10}"))
                        },
                        TYPE_POTENTIAL,
                        TYPE_POTENTIAL + 10,
                        dataInfo,
                        paper = paper
                )
            }
            // Readiness uses 4 as both its type and its paper id instead of adding 10.
            TYPE_READINESS -> {
                bindReportState(
                        readinessContentTv,
                        readinessTestBt, readinessReportBt,
                        if (limit) {
                            Constants.syWebUrl("#/career?paper_id=${TYPE_READINESS}&index=${index}&paper_type=${paperType}")
                        } else {
                            Constants.syWebUrl(("#/career?paper_id=${TYPE_READINESS}"))
                        }, TYPE_READINESS,
                        TYPE_READINESS,
                        dataInfo,
                        paper = paper
                )
            }
        }
    }

    /**
     * The callback is given to checkCareerAccess only when limit is false, and the test starts
     * here directly whenever that call returns true. The callback asks the presenter for the
     * ticket count. A positive count shows a TicketDialog whose confirm action starts the test,
     * and any other count opens the recharge page.
     */
    private fun checkTicketAndStart(
            paperType: Int,
            paperId: Int,
            url: String,
            dataInfo: Data? = null
    ) {
        activity?.let { activity ->
            // Without the limit, starting a test goes through the evaluation ticket check
            if (CareerClickUtil.checkCareerAccess(
                            activity,
                            false,
                            false,
                            true,
                            false,
                            false,
                            if (limit) {
                                null
                            } else {
                                {
                                    presenter.getTickedRight(functionCode) { entity ->
                                        if (entity.count > 0) {
                                            val dialog = TicketDialog()
                                            val span1 = SpannableStringBuilder()
                                            span1.append("确定使用生涯测评券开始测评？")
                                            val positiveText =
                                                    if (entity.count > 0) "确定使用" else "马上去兑换"
                                            val positiveFunc = entity.count <= 0
                                            val span2 = SpannableStringBuilder()
                                            span2.append("当前有")
                                            if (!TextUtils.isEmpty(entity.count.toString())) {
                                                // The count's digits are colored over their whole
                                                // length; for a count of 12 the span covers [0, 2)
                                                // of "12".
                                                val sp = SpannableString(entity.count.toString())
                                                sp.setSpan(
                                                        ForegroundColorSpan(
                                                                Color.parseColor(
                                                                        "#FFB100"
                                                                )
                                                        ),
                                                        0,
                                                        entity.count.toString().length,
                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                )
                                                span2.append(sp)
                                            }
                                            span2.append("张生涯测评券")
                                            // Only the confirm action (the second lambda) does
                                            // anything; the cancel and third actions are empty.
                                            dialog.showDialog(
                                                    this@SelfExplorationFragment.activity,
                                                    span1,
                                                    null,
                                                    positiveText,
                                                    positiveFunc,
                                                    {},
                                                    {
                                                        if (entity.count > 0) {
                                                            startEvaluate(
                                                                    paperType,
                                                                    paperId,
                                                                    url,
                                                                    dataInfo
                                                            )
                                                        } else {
                                                            openGrowthPage()
                                                        }
                                                    },
                                                    {}, span2
                                            )
                                            // Set as soon as the dialog is shown, before the user
                                            // answers, so a cancelled dialog still leaves it true.
                                            ticketShown = true
                                        } else {
                                            // With no tickets the user goes straight to the
                                            // recharge page and no dialog is shown.
                                            CareerClickUtil.openRechargePage(
                                                    activity,
                                                    true,
                                                    false,
                                                    0,
                                                    "sycp_zwcp_ljkq_pay"
                                            )
                                        }
                                    }
                                }
                            }
                    )
            ) {
                // Reached only when checkCareerAccess returns true. In the ticket path, the
                // dialog's confirm action starts the test separately.
                startEvaluate(paperType, paperId, url, dataInfo)
            }
        }
    }

    /**
     * Rebinds at once, so call it only after the view exists, because bindPaper touches the lazy
     * view fields. When limit is false the list is stored but the bound cards do not depend on it.
     */
    fun setPapers(papers: ArrayList<Paper>?) {
        this.papers = papers
        bindPapers()
    }

    /**
     * Uses type 4, paper id 4 and no Data, the same values as the unlimited readiness card. With
     * limit true, the null Data makes startEvaluate fall back to type 0 and id "0".
     */
    fun startReadinessTest() {
        checkTicketAndStart(4, 4, Constants.syWebUrl("#/career?paper_id=4"), null)
    }

    /**
     * A null report_id, which includes a null dataInfo, means no report yet. In that case the test
     * button shows, the paper's caption replaces the text when both are present, and a click
     * starts the test. Otherwise the report button shows, the text becomes the creation time
     * formatted to the minute (0 if missing), and a click opens url.
     */
    private fun bindReportState(
            contentTv: TextView,
            bt: YxButton,
            reportBt: YxButton,
            url: String,
            otherTag: Int,
            paperType: Int,
            dataInfo: Data? = null,
            paper: Paper? = null
    ) {
        if (dataInfo?.report_id == null) {
            bt.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the hidden button's space, so the card does not
            // shift when the state flips.
            reportBt.visibility = View.INVISIBLE
            paper?.let {
                it.caption?.let { caption -> contentTv.text = caption }
            }
            bt.onClick {
                // otherTag is the card type and paperType is the paper id here; onButtonClick
                // receives them in that order.
                onButtonClick(otherTag, paperType, url, dataInfo, it)
            }
        } else {
            bt.visibility = View.INVISIBLE
            reportBt.visibility = View.VISIBLE
            contentTv.text = DateUtils.formatDateMinute(dataInfo?.create_time ?: 0)
            reportBt.onClick {
                openWebPage(url, it)
            }
        }
    }

    private fun onButtonClick(
            dataType: Int,
            otherTag: Int,
            url: String,
            dataInfo: Data?,
            it: View
    ) {
        // Type goes first and paper id second, matching checkTicketAndStart's parameters.
        checkTicketAndStart(dataType, otherTag, url, dataInfo)
    }

    private fun openWebPage(
            url: String,
            it: View
    ) {
        (getContext2()).startActivity(
                Intent(getContext2(), WebViewActivity::class.java).apply {
                    putExtra("url", url)
                }
        )
    }

    /**
     * Opens the growth page from the mobile site in WebViewActivity; the ticket dialog's confirm
     * action calls it when the count is not positive.
     */
    private fun openGrowthPage() {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(
                "url",
                Constants.mobileWebUrl("pages/growth/index")
        )
        startActivity(intent)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreate has read the arguments and after the view exists, so the lazy view
        // fields can be used.
        bindPapers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // An unchecked safe cast: a missing value or one of another type leaves papers null,
            // so in limit mode no card is bound.
            papers =
                    it.getSerializable(KEY_ELECTIVE_RESULT) as? ArrayList<Paper>
            index = it.getInt(KEY_INDEX)
            limit = it.getBoolean(KEY_LIMIT, true)
        }
        // Created here because the ticket callback in checkTicketAndStart needs it whenever a test
        // is started without the limit.
        presenter = LectureDetailPresenter(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_self_exploration, container, false)
    }

    /**
     * Without limit, all four cards are bound with no Data, so each shows its test button and uses
     * the fixed paper ids. With limit, only cards whose type appears among the papers are bound,
     * each from its own Data and caption. A card with no matching paper keeps its layout defaults.
     */
    private fun bindPapers() {
        if (!limit) {
            bindPaper(1)
            bindPaper(4)
            bindPaper(3)
            bindPaper(2)
            return
        }
        papers?.forEach {
            bindPaper(it.data.paper_type, it.data, it)
        }
    }
}
