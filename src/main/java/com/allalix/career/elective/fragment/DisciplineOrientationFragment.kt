/*
 * Shows the subject-orientation step of the elective coaching flow and lets the user manage a
 * wish-major list and submit it. The list is kept as a JSON string in UserInfoSPCache, and each
 * refresh, delete or submit parses that string again rather than trusting the adapter's copy.
 * Submitting requires exactly six entries; a dialog then picks a target school category, the
 * presenter submits the request and reports back through showConfirmResult. onCreate reads the
 * arguments and registers with EventBus, onActivityCreated builds the presenter, views and
 * adapter, and onResume or a RefreshMajorEvent reloads the list.
 */
package com.allalix.career.elective.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.career.elective.activity.ElectiveWebViewActivity
import com.allalix.career.elective.activity.IntelligentElectiveContentActivity
import com.allalix.career.elective.activity.IntelligentRecommendationActivity
import com.allalix.career.elective.activity.SubjectSearchQueryActivity
import com.allalix.career.elective.adapter.WishMajorAdapter
import com.allalix.career.elective.contract.DisciplineOrientationView
import com.allalix.career.elective.presenter.DisciplineOrientationPresenter
import com.allalix.hfs.Constants
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.ui.dialog.YxBottomDialog
import com.allalix.utils.extensions.setOnClick
import com.allalix.yxrequest.career.elective.entity.Refresh
import com.allalix.yxrequest.career.elective.entity.RefreshMajorEvent
import com.allalix.yxrequest.career.elective.entity.WishMajor
import com.allalix.yxrequest.career.elective.request.ElectiveConfirmReq
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  选科教练 学科取向推荐 fragment
 */
class DisciplineOrientationFragment : BaseFragment(), DisciplineOrientationView {

    /**
     * Created in onActivityCreated with this fragment as its view, so submit results come back
     * through showConfirmResult.
     */
    lateinit var presenter: DisciplineOrientationPresenter

    /**
     * Assigned only in initRecyclerView; refreshWishMajor from onResume depends on
     * onActivityCreated having run first.
     */
    private lateinit var wishMajorAdapter: WishMajorAdapter

    /**
     * Keeps 5 only when no arguments are supplied; initView treats 6 as the finished state.
     */
    private var electiveState: Int = 5

    /**
     * Passed whole to the map page, while intelligent recommendation uses only its first element.
     */
    private var rank = arrayListOf<Int>()

    /**
     * These lazy lookups dereference view!!, so they may only be read after onCreateView has
     * returned the layout.
     */
    private val noFinishRl: RelativeLayout by lazy {
        view!!.findViewById<RelativeLayout>(R.id.noFinishRl)
    }

    private val lookReportBt: YxButton by lazy {
        view!!.findViewById<YxButton>(R.id.lookReportBt)
    }

    // 专业地图
    private val professionalMapRl: RelativeLayout by lazy {
        view!!.findViewById<RelativeLayout>(R.id.professionalMapRl)
    }

    // 查询志愿等级
    private val searchQueryRl: RelativeLayout by lazy {
        view!!.findViewById<RelativeLayout>(R.id.searchQueryRl)
    }

    // 智能推荐
    private val intelligentRecommendationRl: RelativeLayout by lazy {
        view!!.findViewById<RelativeLayout>(R.id.intelligentRecommendationRl)
    }

    private val editWishTv: TextView by lazy {
        view!!.findViewById<TextView>(R.id.editWishTv)
    }

    private val deleteWishTv: TextView by lazy {
        view!!.findViewById<TextView>(R.id.deleteWishTv)
    }

    private val wishMajorRv: RecyclerView by lazy {
        view!!.findViewById<RecyclerView>(R.id.wishMajorRv)
    }

    // 提交志愿
    private val commitBt: YxButton by lazy {
        view!!.findViewById<YxButton>(R.id.commitBt)
    }

    private val myWishMajorTvRl: RelativeLayout by lazy {
        view!!.findViewById<RelativeLayout>(R.id.myWishMajorTvRl)
    }

    private val commitNoticeTv: TextView by lazy {
        view!!.findViewById<TextView>(R.id.commitNoticeTv)
    }

    /**
     * Inserted into the query string of the report URL in openChooseReport.
     */
    private var index: Int = 0


    companion object {

        const val KEY_ELECTIVE_STATE = "key_elective_state"
        const val KEY_RANK = "key_rank"
        const val KEY_INDEX = "key_index"

        /**
         * A null rank is stored as-is; onCreate turns it into an empty list.
         */
        fun newInstance(electiveState: Int, index: Int, rank: ArrayList<Int>?): DisciplineOrientationFragment {
            val fragment = DisciplineOrientationFragment()
            val args = Bundle()
            args.putInt(KEY_ELECTIVE_STATE, electiveState)
            args.putInt(KEY_INDEX, index)
            args.putSerializable(KEY_RANK, rank)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs after onCreateView, so the lazy views resolve; the presenter must exist before any
     * commit click can reach submit.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = DisciplineOrientationPresenter(this)
        initView()
        initRecyclerView()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the subscription lasts as long as the
        // fragment instance.
        EventBus.getDefault().register(this)
        val arguments = arguments
        if (arguments != null) {
            electiveState = arguments.getInt(KEY_ELECTIVE_STATE)
            index = arguments.getInt(KEY_INDEX)
            // The safe cast yields an empty list when the key is missing or holds another type.
            rank = arguments.getSerializable(KEY_RANK) as? ArrayList<Int> ?: arrayListOf()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discipline_orientation, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Re-reads the cache on every resume so that majors added on other screens appear here.
     */
    override fun onResume() {
        super.onResume()
        refreshWishMajor()
    }

    /**
     * MAIN thread mode is needed because the handler updates the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMajorList(majorEvent: RefreshMajorEvent) {
        refreshWishMajor()
    }


    private fun initView() {
        // State 6 shows only the report button; any other value shows the unfinished panel and
        // wires its buttons.
        if (electiveState == 6) {   // 完成选科
            noFinishRl.visibility = View.GONE
            lookReportBt.visibility = View.VISIBLE
        } else {
            noFinishRl.visibility = View.VISIBLE
            lookReportBt.visibility = View.GONE
            updateWishState()
            bindUI()
        }

        // Set in both branches, so the report button works after a later setData or a successful
        // submit.
        lookReportBt.setOnClick {
            openChooseReport()
        }
    }

    /**
     *  更新提交按钮的 enable 状态
     */
    private fun updateWishState() {
        // Example: six cached majors enable commit and hide the notice; four keep commit disabled
        // with the list and notice both visible; none hides the list header.
        val wishMajors = JsonUtils.fromJson<ArrayList<WishMajor>>(UserInfoSPCache.getCareerWishMajorIds(), object : TypeToken<List<WishMajor>>() {}.type)

        if (wishMajors == null || wishMajors.isEmpty()) {
            commitBt.isEnabled = false
            myWishMajorTvRl.visibility = View.GONE
            commitNoticeTv.visibility = View.VISIBLE
        } else {
            if (wishMajors.size == 6) {
                commitBt.isEnabled = true
                myWishMajorTvRl.visibility = View.VISIBLE
                commitNoticeTv.visibility = View.GONE
            } else {
                commitBt.isEnabled = false
                myWishMajorTvRl.visibility = View.VISIBLE
                commitNoticeTv.visibility = View.VISIBLE
            }
        }

    }


    private fun bindUI() {
        // 专业地图
        professionalMapRl.setOnClick {
            ElectiveWebViewActivity.start(requireContext(), "专业地图", Constants.syWebUrl("#/mdsMap"), rank)
        }

        // 查询志愿等级
        searchQueryRl.setOnClick {
            SubjectSearchQueryActivity.start(requireContext())
        }

        // 智能推荐
        intelligentRecommendationRl.setOnClick {
            // With an empty rank the tap does nothing.
            if (!rank.isEmpty()) {
                IntelligentRecommendationActivity.start(requireContext(), rank[0])
            }
        }

        // 编辑
        editWishTv.setOnClick {
            // Swaps the edit link for the delete link and puts the adapter into selection mode.
            editWishTv.visibility = View.INVISIBLE
            deleteWishTv.visibility = View.VISIBLE

            wishMajorAdapter.editMode = true
        }

        // 删除
        deleteWishTv.setOnClick {
            wishMajorAdapter.editMode = false

            // Deletes from the cached list, not from the adapter data; ArrayList.remove matches by
            // WishMajor equality and ignores selections it cannot find.
            val wishMajors = JsonUtils.fromJson<ArrayList<WishMajor>>(UserInfoSPCache.getCareerWishMajorIds(), object : TypeToken<List<WishMajor>>() {}.type)

            wishMajorAdapter.selectedMajors.forEach { selectedMajor ->
                wishMajors.remove(selectedMajor)
            }

            // Writes the cache before refreshing the adapter, so onResume and other readers see
            // the same list.
            UserInfoSPCache.setCareerWishMajorIds(JsonUtils.toJson3(wishMajors))

            wishMajorAdapter.setNewData(wishMajors)

            editWishTv.visibility = View.VISIBLE
            deleteWishTv.visibility = View.INVISIBLE
            // Rechecks the count, e.g. deleting one of six majors disables commit again.
            updateWishState()
        }

        // 提交选科
        commitBt.setOnClick {
            showChoiceTargetDialog()
        }

    }

    private fun openChooseReport() {
        val context = context
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url",
                Constants.syWebUrl("#/ChooseReport?index=${index}&toolsId=5d0756f46891bb4e7ab92693&paper_type=6"))
        context!!.startActivity(intent)
    }


    /**
     * Also called from setData, which replaces the adapter with a new one.
     */
    private fun initRecyclerView() {
        val wishMajors = JsonUtils.fromJson<ArrayList<WishMajor>>(UserInfoSPCache.getCareerWishMajorIds(), object : TypeToken<List<WishMajor>>() {}.type)

        with(wishMajorRv) {
            wishMajorAdapter = WishMajorAdapter()
            layoutManager = LinearLayoutManager(this@DisciplineOrientationFragment.context)
            wishMajorAdapter.setNewData(wishMajors)
            adapter = wishMajorAdapter
        }
    }

    /**
     * On success it switches to the same layout as state 6 in initView, opens the report, clears
     * the cached majors and the elective-test flag, then posts Refresh(false); on failure it shows
     * the server message or an empty toast.
     */
    override fun showConfirmResult(result: YxHttpResult<String?>) {
        if (result.isSuccess) {
            noFinishRl.visibility = View.GONE
            lookReportBt.visibility = View.VISIBLE
            openChooseReport()

            // 提交选科 成功，清空 缓存
            UserInfoSPCache.setCareerWishMajorIds("")
            UserInfoSPCache.setSyElectiveTest(false)

            // 通知
            EventBus.getDefault().post(Refresh(false))

        } else {
            showToast(result.msg.orEmpty())
        }
    }


    /**
     * Lets the host push a new state and rank after creation; it reruns initView and
     * initRecyclerView, so the view must already exist.
     */
    fun setData(electiveState: Int, rank: ArrayList<Int>) {
        this.electiveState = electiveState
        this.rank = rank

        initView()
        initRecyclerView()
    }

    /**
     * Shared by onResume and the EventBus handler; parses the cache and re-evaluates the commit
     * button.
     */
    fun refreshWishMajor() {
        val majors = JsonUtils.fromJson<ArrayList<WishMajor>>(UserInfoSPCache.getCareerWishMajorIds(), object : TypeToken<List<WishMajor>>() {}.type)
        wishMajorAdapter.setNewData(majors)
        updateWishState()
    }

    /**
     *  志愿清单 提交前 的 选科
     */
    private fun showChoiceTargetDialog() {

        // Stays empty until a checkbox is tapped, and the generate button refuses an empty value.
        var targetCategory = ""
        val builder = YxBottomDialog.Builder(context!!)

        val customView = layoutInflater.inflate(R.layout.alert_dialog_choice_target_school, null)
        val dialog = builder.setCustomView(customView).create()

        val unlimitedCb = customView.findViewById<CheckBox>(R.id.unlimitedCb)  // 不限
        val is985Cb = customView.findViewById<CheckBox>(R.id.is985Cb)  // 985
        val is211Cb = customView.findViewById<CheckBox>(R.id.is211Cb)  // 211
        val isDouble = customView.findViewById<CheckBox>(R.id.isDouble)  // 双一流
        val nothingCb = customView.findViewById<CheckBox>(R.id.nothingCb)  // 无要求
        val generateReportBt = customView.findViewById<YxButton>(R.id.generateReportBt)  // 生成选课报告

        // 不限
        unlimitedCb.setOnClick {
            // Each handler sets all five boxes, so the group acts as a single choice; the last tap
            // decides the category string sent.
            targetCategory = "all"
            unlimitedCb.isChecked = true
            is985Cb.isChecked = false
            is211Cb.isChecked = false
            isDouble.isChecked = false
            nothingCb.isChecked = false
        }

        is985Cb.setOnClick {
            targetCategory = "is985"
            unlimitedCb.isChecked = false
            is985Cb.isChecked = true
            is211Cb.isChecked = false
            isDouble.isChecked = false
            nothingCb.isChecked = false
        }

        is211Cb.setOnClick {
            targetCategory = "is211"
            unlimitedCb.isChecked = false
            is985Cb.isChecked = false
            is211Cb.isChecked = true
            isDouble.isChecked = false
            nothingCb.isChecked = false
        }

        isDouble.setOnClick {
            targetCategory = "double"
            unlimitedCb.isChecked = false
            is985Cb.isChecked = false
            is211Cb.isChecked = false
            isDouble.isChecked = true
            nothingCb.isChecked = false
        }

        nothingCb.setOnClick {
            targetCategory = "normal"
            unlimitedCb.isChecked = false
            is985Cb.isChecked = false
            is211Cb.isChecked = false
            isDouble.isChecked = false
            nothingCb.isChecked = true
        }

        generateReportBt.setOnClick {
            if (targetCategory.isEmpty()) {
                showToast("没有选择目标学校，不能生成选科报告哦")
            } else {
                // 已用时长（秒）
                val elapsedSeconds = System.currentTimeMillis() / 1000L - (activity as IntelligentElectiveContentActivity).startTimeSeconds

                // 专业
                val wishMajorIds = ArrayList<String>()
                // The IDs come from the cache at tap time, in cached order.
                val wishMajors = JsonUtils.fromJson<ArrayList<WishMajor>>(UserInfoSPCache.getCareerWishMajorIds(), object : TypeToken<List<WishMajor>>() {}.type)
                for (wishMajor in wishMajors) {
                    wishMajorIds.add(wishMajor.major_id)
                }

                val confirmReq = ElectiveConfirmReq(elapsedSeconds, wishMajorIds, targetCategory)
                presenter.submit(confirmReq)
                // The dialog closes once the request is handed to the presenter; an empty choice
                // only shows the toast and leaves it open.
                dialog.dismiss()
            }
        }
        dialog.show()

    }


}
