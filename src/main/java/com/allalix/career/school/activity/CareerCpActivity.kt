/*
 * Lists the user's saved evaluation results and lets them open or delete each one. Results load
 * through a new CareerCpPresenter on create and again after every successful save, and
 * `showCpResults` pushes them into `CpAdapter`. A row's "look" button maps the result's paper type
 * to a web report route, and its delete button opens a confirmation dialog whose OK action calls
 * `saveCp` with the row's id. Opening a report on a non-student client also reports the evaluation
 * task as done through a `TaskPresenter` that is created once and reused.
 */
package com.allalix.career.school.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.career.R
import com.allalix.career.school.CareerCpPresenter
import com.allalix.career.school.CareerCpView
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.task.TaskPresenter
import com.allalix.utils.DateUtils
import com.allalix.yxdnaui.DialogView1a
import com.allalix.yxdnaui.showSimpleDialogFromView
import com.allalix.yxrequest.career.elective.entity.CpResult
import com.allalix.yxrequest.career.elective.entity.CpResults
import com.allalix.yxrequest.task.TASK_IDS

class CareerCpActivity : BaseActivity(), CareerCpView {

    /**
     * Lazy lookup, so it must not be read before `setContentView`; `onCreate` first touches it
     * right after that call.
     */
    val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycleView) }
    private var mTaskPresenter: TaskPresenter? = null
    /**
     * Kept so presenter callbacks can replace the list; it stays null until `onCreate` has run.
     */
    var adapter: CpAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_career_cp)
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@CareerCpActivity)
            val cpAdapter = CpAdapter().apply {
                val emptyView = LayoutInflater.from(this@CareerCpActivity).inflate(R.layout.common_empty_layout, null, false)
                this.setEmptyView(emptyView)
                // BaseQuickAdapter fires this only for child views registered with
                // `addOnClickListener`, which `convert` does for the delete and look buttons.
                setOnItemChildClickListener { adapter, view, position ->
                    (adapter.getItem(position) as? CpResult)?.let {
                        when (view.id) {
                            R.id.tvLook -> {
                                it.result?.let { result ->
                                    val type = result.paper_type ?: 0L
                                    val paperId = result.paper_id ?: 0L
                                    // A missing id is sent as an empty `reportId` in the report
                                    // URL.
                                    val reportId = it.id ?: ""
                                    openReport(type, paperId, reportId)
                                }
                            }
                            R.id.tvDeleted -> {
                                recyclerView.showSimpleDialogFromView { dialog ->
                                    showDeleteDialog(this@CareerCpActivity, it, dialog)
                                }.show()
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
            // Inside `run` the bare name `adapter` resolves to the RecyclerView's property, so the
            // activity field needs the qualified receiver.
            this@CareerCpActivity.adapter = cpAdapter
            adapter = cpAdapter
        }
        loadResults()
    }

    /**
     * Only the OK action calls `deleteResult`; the cancel handler is empty.
     */
    private fun showDeleteDialog(activity: CareerCpActivity, entity: CpResult, dialog: DialogView1a) {
        dialog.run {
            setDialogTitle("温馨提示")
            setContent("确认删除本次测评吗？")
            setOkButtonWithView("确认", true) { _, _ ->
                activity.deleteResult(entity.id)
            }
            setCancelButton("取消", true) {

            }
        }
    }

    /**
     * Builds a hash route from the paper type, for example type 2, paper 15 and report "r9" give
     * "#/character?paper_id=15&reportId=r9", which `Constants.syWebUrl` turns into the full URL.
     * An unknown type returns early, so no page opens and no task is reported.
     */
    fun openReport(paperType: Long, paperId: Long, reportId: String) {
        val subUrl = when (paperType) {
            TYPE_INTEREST -> "#/interest"
            TYPE_CHARACTER -> "#/character"
            TYPE_POTENTIAL -> "#/potential"
            TYPE_CAREER -> "#/career"
            else -> {
                return
            }
        }
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", Constants.syWebUrl("$subUrl?paper_id=$paperId&reportId=$reportId"))
        startActivity(intent)

        if (!HfsApp.getInstance().isStudentClient) {
            // 完成任务
            val presenter = mTaskPresenter ?: (TaskPresenter(this).also { mTaskPresenter = it })
            presenter.doTasks(*TASK_IDS.SY_EVALUATION.codes)
        }
    }


    fun deleteResult(id: String?) {
        CareerCpPresenter(this).saveCp(id)
    }

    /**
     * A null response leaves the current rows as they are; otherwise `setNewData` replaces the
     * whole list.
     */
    override fun showCpResults(results: CpResults?) {
        results?.let {
            adapter?.setNewData(it.result)
        }
    }

    override fun onCpLoadFailed() {

    }

    /**
     * Reloading after a save is what removes a deleted row from the screen.
     */
    override fun showSaveSuccess(id: String?) {
        loadResults()
    }

    private fun loadResults() {
        CareerCpPresenter(this).loadCpResults(null)
    }

    /**
     * These values are compared against `paper_type` from each result to pick the report route.
     */
    companion object {

        const val TYPE_INTEREST = 1L
        const val TYPE_CHARACTER = 2L
        const val TYPE_POTENTIAL = 3L
        const val TYPE_CAREER = 4L

        fun start(context: Context?) {
            context?.startActivity(Intent(context, CareerCpActivity::class.java))
        }
    }

    class CpAdapter : BaseQuickAdapter<CpResult, BaseViewHolder>(R.layout.item_table_my_cp_view) {
        override fun convert(helper: BaseViewHolder, item: CpResult?) {
            item?.let {
                helper.run {
                    // A missing `create_time` is formatted as 0; the pattern puts the date and the
                    // time on separate lines.
                    setText(R.id.tv0Column1Row, DateUtils.formatWithPattern(it.result?.create_time ?: 0L, "yyyy-MM-dd \n HH:mm:ss"))
                    setText(R.id.tv1Column1Row, it.result?.paper_name ?: "")
                    addOnClickListener(R.id.tvDeleted, R.id.tvLook)
                }
            }
        }
    }
}
