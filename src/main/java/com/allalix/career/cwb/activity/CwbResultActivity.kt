/*
 * Shows a ranked list of colleges for a score or rank query and lets the user narrow it with tabs
 * and a drawer of filters. The activity owns one QprResultReq that every load reuses: onCreate
 * seeds it from the launching intent, then tab clicks and filter confirmations change its fields
 * and call refreshData. The presenter calls back into showResult or showLoadError, which fill or
 * page the adapter. Because paging state lives in req.pageNum, the first page replaces the list
 * while later pages append, and a failed page is rolled back so it can be retried.
 */
package com.allalix.career.cwb.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.career.cwb.CwbResultPresenter
import com.allalix.career.cwb.CwbResultView
import com.allalix.career.voluntaryfill.fragment.ScreenOptionsFragment
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.cwb.CwbResultEntity
import com.allalix.yxrequest.career.cwb.Item
import com.allalix.yxrequest.career.cwb.QprReq
import com.allalix.yxrequest.career.cwb.QprResultReq

class CwbResultActivity : BaseActivity(), CwbResultView, ScreenOptionsFragment.OnClickSureListener {

    private lateinit var tvOpenVip: YxButton
    private lateinit var tvAllNum: TextView
    private lateinit var tvCNum: TextView
    private lateinit var tvWNum: TextView
    private lateinit var tvBNum: TextView
    private lateinit var rvCwbResult: RecyclerView
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Value copied into req.display by refreshData: empty for the all tab, otherwise "C", "W" or
     * "B" from the matching tab.
     */
    private var display = ""
    private lateinit var cwbAdapter: CwbAdapter
    private lateinit var screenFl: FrameLayout
    private lateinit var cwbResultPresenter: CwbResultPresenter
    private lateinit var req: QprResultReq
    /**
     * Tab whose text is currently highlighted; selectTextView swaps colours between it and the
     * newly clicked tab.
     */
    private lateinit var curTextView: TextView
    private lateinit var screenRl: View
    /**
     * 0 makes item links carry the score, any other value makes them carry the rank; see the item
     * click handler.
     */
    private var queryType = 0


    companion object {
        /**
         * Puts the query under "req" and the mode under "query_type"; onCreate reads the query
         * back with getSerializableExtra.
         */
        fun start(context: Context, req: QprReq, queryType: Int) {
            val intent = Intent(context, CwbResultActivity::class.java)
            intent.putExtra("req", req)
            intent.putExtra("query_type", queryType)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cwb_result)
        tvOpenVip = findViewById(R.id.tvOpenVip)
        tvAllNum = findViewById(R.id.tvAllNum)
        tvCNum = findViewById(R.id.tvCNum)
        tvWNum = findViewById(R.id.tvWNum)
        tvBNum = findViewById(R.id.tvBNum)
        rvCwbResult = findViewById(R.id.rvCwbResult)
        drawerLayout = findViewById(R.id.drawerLayout)
        screenFl = findViewById(R.id.screenFl)
        screenRl = findViewById(R.id.screenRl)
        // Runs before any load because it creates cwbAdapter, which showResult and showLoadError
        // both use.
        initViews()
        cwbResultPresenter = CwbResultPresenter(this)
        req = QprResultReq()
        (intent.getSerializableExtra("req") as? QprReq)?.apply {
            req.category = category
            req.subjects = subjects
            req.batch = batch
            req.rank = rank
            req.score = score
        }
        queryType = intent.getIntExtra("query_type", 0)
        cwbResultPresenter.loadCwbResult(req)
        // The filter fragment goes into screenFl, the drawer panel that screenRl opens; its
        // confirm button reaches onFilterConfirmed.
        showScreenFragment()

        screenRl.onClick {
            drawerLayout.openDrawer(screenFl)
        }
    }

    override fun showLoadError() {
        // Undoes the increment made by the load-more listener, so a failed page 3 drops pageNum
        // back to 2 and the next load-more asks for 3 again; page 1 is never lowered.
        if (req.pageNum > 1) {
            req.pageNum -= 1
        }
        cwbAdapter.loadMoreFail()
    }

    override fun showResult(result: CwbResultEntity) {
        // Paging is allowed only for career VIP roles above 2; this overrides the true that
        // refreshData sets.
        cwbAdapter.setEnableLoadMore(UserInfoSPCache.getCareerVipRole() > 2)
        // Page 1 means a fresh query, so the list is replaced and the four tab counts are
        // rewritten from the totals.
        if (req.pageNum == 1) {
            cwbAdapter.setNewData(result.list)
            tvCNum.text = "冲${result.cTotal}所"
            tvAllNum.text = "总共${result.total}所"
            tvWNum.text = "稳${result.wTotal}所"
            tvBNum.text = "保${result.bTotal}所"
            if (cwbAdapter.isLoadMoreEnable) {
                // Registered only when paging is allowed; each trigger advances pageNum before
                // asking the presenter for the next page.
                cwbAdapter.setOnLoadMoreListener({
                    if (!cwbAdapter.isLoadMoreEnable) {
                        return@setOnLoadMoreListener
                    }
                    req.pageNum += 1
                    req.FuncCount = 0
                    cwbResultPresenter.loadCwbResult(req)
                }, rvCwbResult)
            }
        } else {
            // An empty later page ends paging; otherwise its rows are appended to those already
            // shown.
            if (result.list.isEmpty()) {
                cwbAdapter.loadMoreEnd()
            } else {
                cwbAdapter.addData(result.list)
                cwbAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * Restarts from page 1 with the current tab and filters, so showResult takes its replace
     * branch.
     */
    private fun refreshData() {
        req.display = display
        cwbAdapter.setEnableLoadMore(true)
        req.pageNum = 1
        req.FuncCount = 0
        cwbResultPresenter.loadCwbResult(req)
    }

    private fun showScreenFragment() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.screenFl, ScreenOptionsFragment())
                .commit()
    }

    /**
     * Fields are assigned even when empty, which clears choices from an earlier confirmation.
     */
    override fun onFilterConfirmed(province: String, collegeLevel: String, collegeType: String, specialType: String, levels: ArrayList<String>) {
        req.collegeProvince = province
        req.collegeLevel = collegeLevel
        req.collegeAttach = specialType
        req.collegeType = collegeType
        var is985 = ""
        var is211 = ""
        var isDoubleTop = ""
        var hasGc = ""
        var isIndependent = ""
        var isPrivate = ""
        // Each flag starts empty and becomes "1" only if its key is in levels; for
        // ["is_211","has_gc"] only collegeIs211 and collegeHasGc are "1". Unknown keys are
        // ignored.
        if (levels.isNotEmpty()) {
            levels.forEach {
                when (it) {
                    "is_985" -> is985 = "1"
                    "is_211" -> is211 = "1"
                    "is_double_top" -> isDoubleTop = "1"
                    "has_gc" -> hasGc = "1"
                    "is_independent" -> isIndependent = "1"
                    "is_private" -> isPrivate = "1"
                }
            }
        }
        req.collegeIs985 = is985
        req.collegeIs211 = is211
        req.collegeIsDoubleTop = isDoubleTop
        req.collegeHasGc = hasGc
        req.collegeIsIndependent = isIndependent
        req.collegeIsPrivate = isPrivate
        refreshData()
    }

    private fun initViews() {
        // Button text differs between the parent client and the student client.
        tvOpenVip.text = if (HfsApp.getInstance().isParentClient) resources.getString(R.string.become_career_vip_tip) else resources.getString(R.string.student_become_career_vip_tip)
        tvOpenVip.onClick {
            HfsApp.getInstance().startCareerVip(this)
        }
        // Hidden for the same VIP roles that may page, since those users already have the feature.
        tvOpenVip.visibility = if (UserInfoSPCache.getCareerVipRole() > 2) View.GONE else View.VISIBLE
        // Matches the all tab, which is the one in effect when the activity first loads.
        curTextView = tvAllNum
        tvAllNum.onClick {
            selectTextView(it as TextView)
            display = ""
            refreshData()
        }
        tvCNum.onClick {
            selectTextView(it as TextView)
            display = "C"
            refreshData()
        }
        tvWNum.onClick {
            display = "W"
            selectTextView(it as TextView)
            refreshData()
        }
        tvBNum.onClick {
            display = "B"
            selectTextView(it as TextView)
            refreshData()
        }
        rvCwbResult.layoutManager = LinearLayoutManager(this)
        // The adapter is kept in cwbAdapter from inside apply so the callbacks can reach it later.
        rvCwbResult.adapter = CwbAdapter(mutableListOf()).apply {
            cwbAdapter = this
            setOnItemClickListener { adapter, _, position ->
                with(adapter.getItem(position) as Item) {
                    val intent = Intent(this@CwbResultActivity, WebViewActivity::class.java)
                    // The link ends with score_rank_flag: with queryType 0 and score 600 it
                    // becomes "score&score=600", otherwise "rank&rank=" plus req.rank.
                    intent.putExtra("url", Constants.syWebUrl("#/collegeMajorInfo/?from=wcb&batch=${req.batch}&category=${req.category}" +
                            "&collegeId=${this.collegeId}&forward=${this.enrollForward}&score_rank_flag=${if (queryType == 0) "score&score=" + req.score else "rank&rank=" + req.rank}"))
                    startActivity(intent)
                }
            }
            // Shown by the adapter when the list holds no rows, such as after a filtered page 1
            // comes back empty.
            setEmptyView(LayoutInflater.from(this@CwbResultActivity).inflate(R.layout.adapter_no_data_view, null, false))
        }
    }

    private fun selectTextView(view: TextView) {
        // Comparing ids means clicking the active tab changes no colours, though its handler still
        // reloads.
        if (view.id != curTextView.id) {
            curTextView.setTextColor(ContextCompat.getColor(this, R.color.c23))
            curTextView = view
            curTextView.setTextColor(ContextCompat.getColor(this, R.color.r25))
        }
    }

    class CwbAdapter(list: MutableList<Item>) : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_cwb_result, list) {
        override fun convert(helper: BaseViewHolder, item: Item) {
            // tvSchoolName shows enrollForward, and tvMajorName shows the major count as text.
            helper.setText(R.id.tvSchoolName, item.enrollForward)
                    .setText(R.id.tvScore, item.minScore.toString())
                    .setText(R.id.tvScoreLine, "${item.dataYear}录取最低分：")
                    .setText(R.id.tvMajorName, item.major.count.toString())
                    .setText(R.id.tvBatch, "（${item.batchName}）")
            // Flag labels are added in a fixed order and the province always comes last, so every
            // row has at least one label.
            val list = ArrayList<String>()
            item.college.apply {
                if (this.is985) list.add("985")
                if (this.is211) list.add("211")
                if (this.isDoubleTop) list.add("双一流")
                if (this.hasGc) list.add("研究生学院")
                if (this.isIndependent) list.add("独立院校")
                if (this.isPrivate) list.add("民办高校")
                list.add(this.province)
            }
            helper.getView<FlexboxLayout>(R.id.flexBox).addLabels(list)
            // pr 50 to 59 takes the r25 colour and the chong drawable, 60 to 79 the y14 colour and
            // wen; anything else, including below 50 or above 79, falls to g03 and bao. For pr 65
            // the middle branch applies.
            when (item.pr) {
                in 50..59 -> {
                    helper.setText(R.id.tvRisk, "风险较大")
                    helper.setTextColor(R.id.tvRisk, ContextCompat.getColor(mContext, R.color.r25))
                    helper.setImageDrawable(R.id.ivIcon, ContextCompat.getDrawable(mContext, R.drawable.zytb_img_chong))
                }
                in 60..79 -> {
                    helper.setTextColor(R.id.tvRisk, ContextCompat.getColor(mContext, R.color.y14))
                    helper.setText(R.id.tvRisk, "风险适中")
                    helper.setImageDrawable(R.id.ivIcon, ContextCompat.getDrawable(mContext, R.drawable.zytb_img_wen))
                }
                else -> {
                    helper.setTextColor(R.id.tvRisk, ContextCompat.getColor(mContext, R.color.g03))
                    helper.setImageDrawable(R.id.ivIcon, ContextCompat.getDrawable(mContext, R.drawable.zytb_img_bao))
                    helper.setText(R.id.tvRisk, "风险较小")
                }
            }
        }

        private fun FlexboxLayout.addLabels(list: ArrayList<String>) {
            // Rows are recycled, so labels from the previous item must be cleared or they would
            // pile up.
            this.removeAllViews()
            list.forEach { label ->
                LayoutInflater.from(mContext).inflate(R.layout.layout_label_view, null, false).run {
                    val lableView: TextView = findViewById(R.id.tvLable)
                    // The six flag texts get the b24 style; anything else, in practice the
                    // province, gets the y14 style.
                    when (label) {
                        "985", "211", "双一流", "研究生学院", "独立院校", "民办高校" -> {
                            lableView.setTextColor(ContextCompat.getColor(mContext, R.color.b24))
                            lableView.background = ContextCompat.getDrawable(mContext, R.drawable.stroke_b24_coner_3dp)
                        }
                        else -> {
                            lableView.background = ContextCompat.getDrawable(mContext, R.drawable.stroke_y14_coner_3dp)
                            lableView.setTextColor(ContextCompat.getColor(mContext, R.color.y14))
                        }
                    }
                    lableView.text = label
                    // Adds the inflated label view itself, not only its inner TextView, to the
                    // flexbox.
                    this@addLabels.addView(this)
                }
            }
        }
    }

}
