/*
 * Lets the user fill a mock application form, one batch at a time, and submit the filled slots
 * through the presenter. Launch extras supply the exam mode, category or subjects, the score or
 * rank and the batch list. initData builds an empty slot list for each batch, keyed by batch name.
 * The adapter shows the selected batch's list. The batch picker switches which list is shown.
 * EventBus events write chosen colleges and majors back into that list. The create steps must run
 * in order: data, then adapter, then views.
 */
package com.allalix.career.simulationfill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.career.simulationfill.adapter.SimulatedVolunteerAdapter
import com.allalix.career.simulationfill.contract.SimulatedVolunteerView
import com.allalix.career.simulationfill.presenter.SimulatedVolunteerPresenter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.simulationfill.entity.AddCollege
import com.allalix.yxrequest.career.simulationfill.entity.Batch
import com.allalix.yxrequest.career.simulationfill.entity.RecommendInfo
import com.allalix.yxrequest.career.simulationfill.entity.RefreshCollege
import com.allalix.yxrequest.career.simulationfill.entity.RefreshMajor
import com.allalix.yxrequest.career.simulationfill.request.OperateSimulationReq
import com.allalix.yxrequest.career.voluntaryfilling.entity.Option
import com.allalix.yxrequest.career.voluntaryfilling.entity.Subjects
import java.util.LinkedList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SimulatedVolunteerActivity : BaseActivity(), SimulatedVolunteerView {
    companion object {
        const val KEY_IS_NEW_GAOKAO = "key_is_new_gaokao"
        const val KEY_CATEGORY = "key_category"
        const val KEY_SUBJECTS = "key_subjects"
        const val KEY_QUERY_TYPE = "key_query_type"
        const val KEY_SCORE_OR_RANK = "key_score_or_rank"
        const val KEY_BATCH_LIST = "KEY_BATCH_LIST"


        /**
         * Packs every argument into extras under the companion keys, which initData reads back;
         * the category, subjects and batch list travel as Serializable extras.
         */
        fun start(
            context: Context,
            isNewGaokao: Boolean,
            category: Option?,
            subjects: Subjects?,
            queryType: Int,
            scoreOrRank: String,
            batchList: ArrayList<Batch>
        ) {
            val intent = Intent(context, SimulatedVolunteerActivity::class.java)
            intent.putExtra(KEY_IS_NEW_GAOKAO, isNewGaokao)
            intent.putExtra(KEY_CATEGORY, category)
            intent.putExtra(KEY_SUBJECTS, subjects)
            intent.putExtra(KEY_QUERY_TYPE, queryType)
            intent.putExtra(KEY_SCORE_OR_RANK, scoreOrRank)
            intent.putExtra(KEY_BATCH_LIST, batchList)
            context.startActivity(intent)
        }
    }

    /**
     * Maps a batch name to that batch's slots, one RecommendInfo per allowed college. It stays
     * null when no batches arrive. If two batches share a name, the later one's list replaces the
     * earlier one.
     */
    private var recommendInfoByBatch: LinkedHashMap<String, LinkedList<RecommendInfo>>? = null

    private lateinit var presenter: SimulatedVolunteerPresenter
    private lateinit var scoreOrRankTitleTv: TextView
    private lateinit var scoreOrRankTv: TextView
    private lateinit var categoryTypeTv: TextView
    private lateinit var categoryTv: TextView
    private lateinit var batchTv: TextView
    private lateinit var submitBt: YxButton
    private lateinit var recycleView: RecyclerView

    private lateinit var batchDialog: OptionsPickerView<Batch>
    private var isNewGaokao: Boolean = false
    private var category: Option? = null
    private var subjects: Subjects? = null
    private var queryType: Int = 0
    private var scoreOrRank: String = "0"
    private var batchList: ArrayList<Batch> = ArrayList()
    private var selectedBatch: Batch? = null
    /**
     * Holds the first entry of the selected batch's batchs list; the adapter and the next screen
     * both use it.
     */
    private var selectedBatchCode: String = ""
    private lateinit var simulatedVolunteerAdapter: SimulatedVolunteerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simulated_volunteer)
        scoreOrRankTitleTv = findViewById(R.id.scoreOrRankTitleTv)
        scoreOrRankTv = findViewById(R.id.scoreOrRankTv)
        categoryTypeTv = findViewById(R.id.categoryTypeTv)
        categoryTv = findViewById(R.id.categoryTv)
        batchTv = findViewById(R.id.batchTv)
        submitBt = findViewById(R.id.submitBt)
        recycleView = findViewById(R.id.recycleView)
        // Registers so the two @Subscribe handlers below receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        presenter = SimulatedVolunteerPresenter(this)
        // initAdapter reads selectedBatch and the slot map, and initView's picker reads batchList,
        // so initData has to come first.
        initData()
        initAdapter()
        initView()
    }

    private fun initAdapter() {
        // When no batch was selected, the major limit falls back to 0.
        simulatedVolunteerAdapter = SimulatedVolunteerAdapter(selectedBatch?.major_limit ?: 0)
        // With a null category, the template gives the text "null" rather than an empty string.
        simulatedVolunteerAdapter.setTexts(selectedBatchCode, "${category?.id}", subjects?.en ?: "")
        recycleView.adapter = simulatedVolunteerAdapter
        recycleView.layoutManager = LinearLayoutManager(this)
        simulatedVolunteerAdapter.setListenerNonNull(object :
            SimulatedVolunteerAdapter.OnChoiceMajorClickListener {
            // Passes a snapshot of all slots, built by buildAddCollegeList, and the tapped row, so
            // the next screen knows which slot it is filling.
            override fun onMajorChoice(position: Int) {
                RecommendCollegeByBatchActivity.start(
                    this@SimulatedVolunteerActivity,
                    selectedBatchCode,
                    "${category?.id}",
                    subjects?.en ?: "",
                    selectedBatch?.major_limit ?: 0,
                    buildAddCollegeList(),
                    position,
                    isNewGaokao
                )
            }

        })
        refreshAdapterData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initData() {
        val intent = intent
        if (intent != null) {
            isNewGaokao = intent.getBooleanExtra(KEY_IS_NEW_GAOKAO, false)
            category = intent.getSerializableExtra(KEY_CATEGORY) as Option?
            subjects = intent.getSerializableExtra(KEY_SUBJECTS) as Subjects?
            queryType = intent.getIntExtra(KEY_QUERY_TYPE, 1)
            // A missing extra leaves the score or rank empty, not the field's "0" default.
            scoreOrRank = intent.getStringExtra(KEY_SCORE_OR_RANK) ?: ""
            val batchList = intent.getSerializableExtra(KEY_BATCH_LIST) as ArrayList<Batch>?
            if (batchList == null || batchList.isEmpty()) return

            this.batchList = batchList
            selectedBatch = batchList[0]
            // Takes the first code, so each batch is expected to carry at least one entry in
            // batchs.
            selectedBatchCode = batchList[0].batchs[0]
            this.recommendInfoByBatch = LinkedHashMap()
            batchList.forEach {
                val key = it.name
                // one empty slot for every college the batch allows
                val recommendArrayList = LinkedList<RecommendInfo>()
                // The range is empty when college_limit is 0 or less, giving no slots. A limit of
                // 3 gives three blank RecommendInfo objects.
                for (i in 1..it.college_limit) {
                    recommendArrayList.add(
                        RecommendInfo()
                    )
                }
                recommendInfoByBatch?.put(key, recommendArrayList)
            }
        }
    }

    private fun initView() {
        // queryType 0 labels the value as a score; any other value labels it as a rank.
        scoreOrRankTitleTv.text = if (queryType == 0) "成绩" else "位次"
        scoreOrRankTv.text = scoreOrRank
        categoryTypeTv.text = if (isNewGaokao) "选科" else "科类"
        categoryTv.text = if (isNewGaokao) subjects?.zh else category?.name
        if (batchList.isNotEmpty()) {
            batchTv.text = batchList[0].name
        }
        submitBt.onClick {
            // Only slots that hold a college id count; blank placeholder slots are dropped before
            // submitting.
            val add = simulatedVolunteerAdapter.data.filterTo(arrayListOf<RecommendInfo>()) { !it._id.isNullOrEmpty() }
            if (add.isEmpty()) {
                showToast("志愿为空哦，请先选志愿")
                return@onClick
            }
            // New-exam requests send the subjects code and no category; older ones send the
            // category id. The score or rank fills the fourth argument when queryType is 1 and the
            // fifth when it is 0; any other queryType leaves both null.
            presenter.operate(
                OperateSimulationReq(
                    add,
                    if (isNewGaokao) null else category?.id.toString(),
                    if (isNewGaokao) subjects?.en else null,
                    if (queryType == 1) scoreOrRank else null,
                    if (queryType == 0) scoreOrRank else null
                )
            )
        }
        initBatchPicker()
        batchTv.onClick {
            batchDialog.show()
        }
    }

    /**
     * Emits one AddCollege per adapter row, empty slots included, with the row index as its
     * position; three slots with only the second filled still give three entries.
     */
    fun buildAddCollegeList(): ArrayList<AddCollege> {
        val allData = simulatedVolunteerAdapter.getData()
        val add = arrayListOf<AddCollege>()
        allData.forEachIndexed { index, recommend ->
            add.add(AddCollege(index, recommend._id, recommend.majors))
        }
        return add
    }

    /**
     * The selection callback switches the shown batch. Each batch's slot list lives in the map, so
     * choices made in a batch survive switching away and back.
     */
    private fun initBatchPicker() {
        batchDialog = OptionsPickerBuilder(
            this
        ) { i, _, _, _ ->
            if (batchList.isEmpty() || i >= batchList.size)
                return@OptionsPickerBuilder
            selectedBatch = batchList[i]
            selectedBatchCode = batchList[i].batchs[0]
            batchTv.text = batchList[i].name
            simulatedVolunteerAdapter.setTexts(
                selectedBatchCode,
                "${category?.id}",
                subjects?.en ?: ""
            )
            refreshAdapterData()
        }.setLayoutRes(R.layout.dialog_options_picker) {
            val sureTv = it.findViewById<TextView>(R.id.sureTv)
            sureTv.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (HfsApp.getInstance().isStudentClient()) R.color.y15 else R.color.r25
                )
            )
            sureTv.onClick {
                // returnData fires the selection callback above with the current wheel index
                // before the dialog closes.
                batchDialog.returnData()
                dismissBatchDialog()
            }
            it.findViewById<View>(R.id.cancelTv).onClick {
                dismissBatchDialog()
            }
        }.build()
        batchDialog.setPicker(batchList)
    }


    private fun dismissBatchDialog() {
        if (batchDialog.isShowing()) batchDialog.dismiss()
    }

    /**
     * Hands the adapter the selected batch's list from the map, which is the same list the event
     * handlers below edit by position. A missing batch or map gives null.
     */
    private fun refreshAdapterData() {
        simulatedVolunteerAdapter.setNewData(
            recommendInfoByBatch?.get(
                selectedBatch?.name
            )
        )
    }

    /**
     * Success opens the results screen and closes this one; failure shows the server message, or
     * an empty toast if there is none.
     */
    override fun showOperateResult(result: YxHttpResult<Any>) {
        if (result.isSuccess) {
            SimulationResultsActivity.start(this, isNewGaokao)
            finish()
        } else {
            showToast(result.msg ?: "")
        }
    }

    /**
     * Updates only the majors of the slot at the event's position in the current batch, then
     * redraws that one row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun freshData(refreshMajor: RefreshMajor) {
        recommendInfoByBatch?.get(
            selectedBatch?.name
        )?.get(refreshMajor.position)?.majors =
            refreshMajor.majorNameList
        simulatedVolunteerAdapter.notifyItemChanged(refreshMajor.position)
    }

    /**
     * Replaces the slot at the position with the new college, stamped with the current batch name,
     * so the list keeps its length. A null recommendInfo only removes the slot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun refreshCollege(refreshMajor: RefreshCollege) {
        refreshMajor.recommendInfo?.mnzy_batch_name = selectedBatch?.name ?: ""
        recommendInfoByBatch?.get(
            selectedBatch?.name
        )?.removeAt(refreshMajor.position)
        refreshMajor.recommendInfo?.let {
            recommendInfoByBatch?.get(
                selectedBatch?.name
            )?.add(refreshMajor.position, it)
        }
        simulatedVolunteerAdapter.notifyItemChanged(refreshMajor.position)
    }

}
