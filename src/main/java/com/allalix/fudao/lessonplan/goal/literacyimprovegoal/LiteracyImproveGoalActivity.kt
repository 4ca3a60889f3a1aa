/*
 * Displays a plan's current literacy improvement score and a timeline of its records. onCreate
 * creates the presenter and an adapter bound to dataList, then requests data only when the intent
 * carries a plan id. The presenter answers through onGetData, which refills dataList and sets the
 * header text and the body visibility.
 */
package com.allalix.fudao.lessonplan.goal.literacyimprovegoal

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyImproveDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyRecord
import java.text.DecimalFormat
import java.text.SimpleDateFormat

class LiteracyImproveGoalActivity : BaseActivity(), LiteracyImproveContract.View {
    override lateinit var presenter: LiteracyImproveContract.Presenter
    lateinit var literacyAdapter: BaseQuickAdapter<LiteracyRecord, BaseViewHolder>
    val dataList = arrayListOf<LiteracyRecord>()
    /**
     * Shows at most one decimal and drops a trailing zero, so 3.0 prints as 3 and 4.56 as 4.6.
     */
    private val scoreFormat = DecimalFormat("#.#")

    companion object {
        const val LITERACY_IMPROVE_GOAL_PLAN_ID = "literacy_improve_goal_plan_id"
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_literacy_improve)
        // Null when the extra is absent, in which case nothing is loaded and the list stays empty.
        val planId = intent.getStringExtra(LITERACY_IMPROVE_GOAL_PLAN_ID)
        presenter = LiteracyImprovePresenter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        literacyAdapter = object : BaseQuickAdapter<LiteracyRecord, BaseViewHolder>(R.layout.item_literacy_point, dataList) {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            override fun convert(helper: BaseViewHolder, item: LiteracyRecord) {
                helper.setText(R.id.nameTv, item.type.toString())
                        .setText(R.id.descriptionTv, dateFormat.format(item.time) + "完成")
                        .setText(R.id.valueTv, "能力值" + scoreFormat.format(item.recordScore))
                // Connector lines are hidden above the first row and below the last; with three
                // rows, row 0 shows only its bottom line, row 2 only its top line, and row 1 both.
                helper.setVisible(R.id.topLine, helper.adapterPosition > 0)
                        .setVisible(R.id.bottomLine, helper.adapterPosition < itemCount - 1)
            }

        }
        recyclerView.adapter = literacyAdapter
        if (planId != null) {
            presenter.loadLiteracyDetail(planId)
        }
    }

    override fun onGetData(literacyDetail: LiteracyImproveDetail) {
        val literacyImproveText = findViewById<TextView>(R.id.currentLiteracyTitleTv)
        literacyImproveText.text = "当前素养提升值：" + scoreFormat.format(literacyDetail.totalScore)
        // Refilled in place because the adapter holds this same list instance.
        dataList.clear()
        dataList.addAll(literacyDetail.records)
        // An exact zero total hides the whole body group, records included, and skips refreshing
        // the adapter.
        if (literacyDetail.totalScore == 0f) {
            val bodyGroup = findViewById<Group>(R.id.bodyGroup)
            bodyGroup.visibility = View.GONE
        } else {
            val bodyGroup = findViewById<Group>(R.id.bodyGroup)
            bodyGroup.visibility = View.VISIBLE
            literacyAdapter.notifyDataSetChanged()
        }
    }
}
