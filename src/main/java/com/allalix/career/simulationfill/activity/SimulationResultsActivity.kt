/*
 * Shows a simulated admissions result. The launch flag says whether the new exam scheme applies,
 * and the list adapter is built with it before a SimulationResultPresenter is asked to load the
 * result. The presenter reports back through showFillResult. That method fills a header with score
 * or rank, subject selection or category, and batch name, then hands the college list to the
 * adapter.
 */
package com.allalix.career.simulationfill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allalix.career.R
import com.allalix.career.simulationfill.adapter.SimulatedResultAdapter
import com.allalix.career.simulationfill.contract.SimulationResultView
import com.allalix.career.simulationfill.presenter.SimulationResultPresenter
import com.allalix.hfs.base.BaseActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult

class SimulationResultsActivity : BaseActivity(), SimulationResultView {

    private lateinit var simulatedResultAdapter: SimulatedResultAdapter
    private lateinit var recycleView: RecyclerView
    private lateinit var scoreOrRankTv: TextView
    private lateinit var scoreOrRankContentTv: TextView
    private lateinit var categoryTypeTv: TextView
    private lateinit var categoryTv: TextView
    private lateinit var batchNameTv: TextView
    lateinit var presenter: SimulationResultPresenter

    var isNewGaokao: Boolean = false

    companion object {
        /**
         * Writes the flag under the same extra key that onCreate reads; a launch without it falls
         * back to false.
         */
        fun start(context: Context, isGaoKao: Boolean) {
            val intent = Intent(context, SimulationResultsActivity::class.java)
            intent.putExtra("key_is_new_gaokao", isGaoKao)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simulation_results)
        recycleView = findViewById(R.id.recycleView)
        scoreOrRankTv = findViewById(R.id.scoreOrRankTv)
        scoreOrRankContentTv = findViewById(R.id.scoreOrRankContentTv)
        categoryTypeTv = findViewById(R.id.categoryTypeTv)
        categoryTv = findViewById(R.id.categoryTv)
        batchNameTv = findViewById(R.id.batchNameTv)

        // Read before initRecyclerView, because the adapter takes the flag in its constructor and
        // would otherwise always get false.
        isNewGaokao = intent.getBooleanExtra("key_is_new_gaokao", false)

        // Views and adapter are set up before the presenter loads, so a showFillResult callback
        // never touches an uninitialised lateinit property.
        initRecyclerView()
        presenter = SimulationResultPresenter(this)
        presenter.load()
    }

    private fun initRecyclerView() {
        simulatedResultAdapter = SimulatedResultAdapter(isNewGaokao)
        recycleView.adapter = simulatedResultAdapter
        recycleView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Does nothing when the result has no data, leaving the header and list as they were.
     */
    override fun showFillResult(result: YxHttpResult<SimulationFillResult>) {
        if (result.haveData()) {
            val fillResult = result.data
            val score = fillResult?.score
            val rank = fillResult?.rank
            val subjectsZh = fillResult?.subjects_zh
            // Score wins over rank: rank is shown, with its own label, only when score is null.
            if (score == null) {
                scoreOrRankTv.text = "位次："
                scoreOrRankContentTv.text = rank
            } else {
                scoreOrRankTv.text = "成绩："
                scoreOrRankContentTv.text = score
            }
            // A non-null subjects string selects the subject label; otherwise the category name is
            // shown under the category label.
            if (subjectsZh != null) {
                categoryTypeTv.text = "选科："
                categoryTv.text = fillResult?.subjects_zh
            } else {
                categoryTypeTv.text = "科类："
                categoryTv.text = fillResult?.category_name
            }
            // The batch name comes from the first college only; with a null or empty college list
            // the text is set to null.
            batchNameTv.text = fillResult?.colleges?.firstOrNull()?.mnzy_batch_name

            simulatedResultAdapter.setNewData(fillResult?.colleges)

        }

    }
}
