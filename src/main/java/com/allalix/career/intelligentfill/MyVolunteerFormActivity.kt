/*
 * Shows the paged results of a volunteer form request passed in the intent extra "req". onCreate
 * reads the request, fills a header summarising its filters and asks MyVolunteerFormPresenter for
 * the first page. The presenter calls back into showForm, which replaces the rows on page 1 and
 * appends them on later pages. Load-more is enabled only when the career VIP role is above 2.
 * loadNextPage raises the request's pageNum in place before fetching, so showForm's page test
 * always refers to the page just requested. Tapping a row opens a web view for that college, built
 * from the row and the request.
 */
package com.allalix.career.intelligentfill

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.utils.ListUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.Intelligence.MyVolunteerFormEntity
import com.allalix.yxrequest.career.Intelligence.Volunteer
import com.allalix.yxrequest.career.Intelligence.ZntbFormReq

class MyVolunteerFormActivity : BaseActivity(),MyVolunteerFormContract.MyVolunteerView {
    override fun showError() {

    }


    override fun showForm(myVolunteerFormEntity: MyVolunteerFormEntity?) {
        // The load-more flag is refreshed on every callback, even when the response is null and
        // nothing else changes.
        formAdapter.setEnableLoadMore(UserInfoSPCache.getCareerVipRole() > 2)
        if (myVolunteerFormEntity == null) return
        if (ListUtils.isEmpty(myVolunteerFormEntity.list)) {
            // An empty list on page 1 clears the rows so the empty view shows; an empty later page
            // marks load-more as finished.
            if (request == null) return
            if (request!!.pageNum == 1) formAdapter.setNewData(myVolunteerFormEntity.list)
            else formAdapter.loadMoreEnd()
        } else {
            if (request != null) {
                if (request!!.pageNum == 1) {
                    formAdapter.setNewData(myVolunteerFormEntity.list)
                    if (formAdapter.isLoadMoreEnable) {
                        // The load-more listener is attached only on a first page with load-more
                        // enabled, bound to collegeList so scrolling near the end calls
                        // loadNextPage.
                        formAdapter.setOnLoadMoreListener({ this.loadNextPage() }, collegeList)
                    }
                } else {
                    formAdapter.addData(myVolunteerFormEntity.list)
                }
            }
            // Resets the footer so a further load-more can fire after this page.
            formAdapter.loadMoreComplete()
        }
    }

    lateinit var presenter: MyVolunteerFormPresenter
    lateinit var formAdapter: FormAdapter
    /**
     * Null when the extra is missing or not a ZntbFormReq (safe cast in onCreate); then no page is
     * ever loaded.
     */
    var request: ZntbFormReq? = null

    private fun loadNextPage() {
        request?.let {
            // The shared request object is mutated: page 1 becomes 2, so the response that follows
            // is appended by showForm instead of replacing the list.
            it.pageNum = it.pageNum + 1
            presenter.loadVolunteerFormWithCount(it)
        }
    }

    /**
     * Lazy so the lookup happens only after setContentView has run in onCreate.
     */
    val collegeList by lazy { findViewById<RecyclerView>(R.id.rvCollege) }
    val openVipButton by lazy { findViewById<YxButton>(R.id.tvOpenVip) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_volunteer_form)

        request = intent.getSerializableExtra("req") as? ZntbFormReq
        presenter = MyVolunteerFormPresenter(this)
        // The adapter starts with no data; rows arrive through showForm.
        formAdapter = FormAdapter(null).apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as Volunteer
                val intent = Intent(getContext(), WebViewActivity::class.java)
                // With formType 0 and score 600 the query ends in
                // "&score_rank_flag=score&score=600"; any other formType sends the rank flag and
                // request.rank instead.
                intent.putExtra(
                    "url", Constants.syWebUrl(
                        "#/collegeMajorInfo/?from=zybd&batch=" +
                                item.batch +
                                "&category=" +
                                request?.category +
                                "&collegeId=" +
                                item.collegeId + "&forward=" + item.enrollForward +
                                if (request?.formType == 0) "&score_rank_flag=score&score=" + request?.score else "&score_rank_flag=rank&rank=" + request?.rank
                    )
                )
                startActivity(intent)
            }
            setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.adapter_no_data_view, null, false))
            val includeHeader = LayoutInflater.from(getContext())
                .inflate(R.layout.header_my_volunteer_form_view, null, false)
            includeHeader.run {
                // Default labels are set first so the header still reads sensibly when no request
                // was passed; values are filled only when one exists.
                findViewById<View>(R.id.includeArea).findViewById<TextView>(R.id.tvArea).text = "地区："
                findViewById<View>(R.id.includeKind).findViewById<TextView>(R.id.tvArea).text = "类型："
                findViewById<View>(R.id.includeMajor).findViewById<TextView>(R.id.tvArea).text = "专业："
                findViewById<View>(R.id.includeCategory).findViewById<TextView>(R.id.tvArea).text = "科类："
                findViewById<View>(R.id.includeGrade).findViewById<TextView>(R.id.tvArea).text = "成绩："
                if (request != null) {
                    // formType 0 shows the score; any other value shows the rank, matching the
                    // flag used in the row click URL.
                    findViewById<View>(R.id.includeGrade).findViewById<TextView>(R.id.tvArea).text = if (request!!.formType == 0) "成绩：" else "位次："
                    findViewById<View>(R.id.includeGrade).findViewById<TextView>(R.id.tvValue).text =if (request!!.formType == 0) request!!.score.toString() else request!!.rank.toString()
                    // 地区
                    findViewById<View>(R.id.includeArea).findViewById<TextView>(R.id.tvValue).text =
                        if (TextUtils.isEmpty(request!!.collegeProvinceName)) "不限" else request!!.collegeProvinceName
                    // 类型
                    findViewById<View>(R.id.includeKind).findViewById<TextView>(R.id.tvValue).text =
                        if (TextUtils.isEmpty(request!!.collegeTypeName)) "不限" else request!!.collegeTypeName
                    // 专业
                    findViewById<View>(R.id.includeMajor).findViewById<TextView>(R.id.tvValue).text =
                        if (TextUtils.isEmpty(request!!.majorFirstName)) "不限" else request!!.majorFirstName
                    // 科类
                    if(request!!.isNewGk){
                        // When isNewGk is set, the row is relabelled for subject selection and
                        // shows subjectsName; otherwise it shows categoryName, falling back to the
                        // "不限" label when empty.
                        findViewById<View>(R.id.includeCategory).findViewById<TextView>(R.id.tvArea).text = "选科："
                        findViewById<View>(R.id.includeCategory).findViewById<TextView>(R.id.tvValue).text =
                            if(!TextUtils.isEmpty(request!!.subjectsName)) request!!.subjectsName else "不限"
                    }else{
                        findViewById<View>(R.id.includeCategory).findViewById<TextView>(R.id.tvArea).text = "科类："
                        findViewById<View>(R.id.includeCategory).findViewById<TextView>(R.id.tvValue).text =
                            if (!TextUtils.isEmpty(request!!.categoryName))  request!!.categoryName else "不限"
                    }


                    // The first page load starts here, inside the header setup; the presenter
                    // already exists because it is created just before the adapter.
                    presenter.loadVolunteerForm(request!!)


                }
            }
            setHeaderView(includeHeader)
        }

        collegeList.run {
            layoutManager = LinearLayoutManager(getContext())
            adapter = formAdapter

        }

        openVipButton.text = if (HfsApp.getInstance().isParentClient) resources.getString(R.string.become_career_vip_tip) else resources.getString(R.string.student_become_career_vip_tip)
        openVipButton.onClick {
            HfsApp.getInstance().startCareerVip(this)
        }
        // Uses the same role threshold as load-more, so only users who can page further have the
        // button hidden.
        openVipButton.visibility = if (UserInfoSPCache.getCareerVipRole() > 2) View.GONE else View.VISIBLE
    }

    class FormAdapter(list: List<Volunteer>?) :
        BaseQuickAdapter<Volunteer, BaseViewHolder>(R.layout.item_simulation_results, list) {
        override fun convert(helper: BaseViewHolder, item: Volunteer) {
            // adapterPosition counts the header view, so the first data row gets 1 and the
            // numbering starts at one.
            val adapterPosition = helper.adapterPosition
            val majorsLl = helper.getView<LinearLayout>(R.id.majorsLl)
            val collegeNameTv = helper.getView<TextView>(R.id.collegeNameTv)
            val minScoreTv = helper.getView<TextView>(R.id.minScoreTv)
            minScoreTv.text = "${item.dataYear}录取最低分：${item.minScore}"
            collegeNameTv.text = "${adapterPosition}.${item.enrollForward}"
            // Rows are recycled, so old major views must be cleared or they would pile up on
            // reuse.
            majorsLl.removeAllViews()
            if (item.major.majorName.isNotEmpty()) {
                item.major.majorName.forEachIndexed { index, major ->

                    majorsLl.addView(LayoutInflater.from(mContext).inflate(R.layout.layout_major_view, null, false).findViewById<TextView>(R.id.tvMajor).apply {
                        // Majors are numbered from 1 within each college row.
                        text = "${index + 1}.${major.name}"
                    })

                }
                majorsLl.visibility = View.VISIBLE
            } else majorsLl.visibility = View.GONE
        }
    }
    companion object {
        /**
         * Puts the request under the same "req" key that onCreate reads back.
         */
        fun start(activity: BaseActivity, req: ZntbFormReq) {
            val intent = Intent(activity, MyVolunteerFormActivity::class.java)
            intent.putExtra("req", req)
            activity.startActivity(intent)
        }
    }
}
