/*
 * Hosts three tabs in a ViewPager and uses the title bar's right view to open the evaluation
 * history screen. Every `onResume` refreshes three pieces of state: the coupon banner, the bottom
 * task button and the visibility of the VIP button. Coupon data comes from
 * `LectureDetailPresenter.getTickedRight` and is drawn by `resetCouponStatus`. Task state is
 * cached in `HfsApp.taskStatusMap` under the valuation task id, where a null or 1 entry triggers a
 * fresh query and a 0 entry stops further queries. The self-exploration fragment is shared between
 * its tab and the task button, so both start the same test.
 */
package com.allalix.career.school.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.career.CareerClickUtil
import com.allalix.career.R
import com.allalix.career.elective.fragment.SelfExplorationFragment
import com.allalix.career.school.adapter.CareerSchoolAdapter
import com.allalix.career.school.fragment.CareerCpjdFragment
import com.allalix.career.school.fragment.CareerVideoFragmentNew
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.sy.contract.LectureDetailContract
import com.allalix.hfs.sy.presenter.LectureDetailPresenter
import com.allalix.hfs.task.TaskPresenter
import com.allalix.hfs.task.TaskViewHelper
import com.allalix.hfs.utils.ShieldUtil
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.TabLayout
import com.allalix.yxdnaui.YxTitleBar3a
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail
import com.allalix.yxrequest.creditmall.entity.ExchangedEntity
import com.allalix.yxrequest.enums.VirtualGoodCode
import com.allalix.yxrequest.task.TASK_IDS

/**
 * ARouter registers this activity under this path so it can be opened by route.
 */
@Route(path = "/career/school/activity/CareerSchoolActivityNew")
class CareerSchoolActivityNew : BaseActivity(), LectureDetailContract.View {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_career_school)
        startPageTimer("sy_sycp_click")
        // It must be assigned here, because `onResume` runs after `onCreate` and uses it in
        // `refreshCouponStatus`, and reading an unassigned lateinit property throws.
        presenter = LectureDetailPresenter(this)
        titleBar.rightTitleView.onClick {
            CareerCpActivity.start(this)
        }
        findViewById<View>(R.id.tabLayout).setBackgroundColor(ContextCompat.getColor(this,R.color.c30))
        // Titles and fragments are paired by index. The second page is the same lazy
        // `readinessFragment` that the task button later drives.
        viewpager.adapter = CareerSchoolAdapter(
                supportFragmentManager,
                arrayListOf("生涯学堂", "自我测评", "测评解读"),
                arrayListOf<BaseFragment>(CareerVideoFragmentNew.newInstance(), readinessFragment, CareerCpjdFragment.create())
        )
        // With three pages no page is ever more than two away, so a limit of 3 keeps every tab's
        // fragment alive while switching.
        viewpager.offscreenPageLimit = 3
        tabLayout.setupWithViewPager(viewpager)
        tvToOpenVip.setOnClickListener {
            CareerClickUtil.openRechargePage(this, true, eventId = "sycp_sy_kthy_pay")
        }
    }

    override fun showCoursePackDetail(coursePackDetail: CoursePackDetail) {
    }

    override fun onResume() {
        super.onResume()
        refreshCouponStatus()
        getTaskStatus()
        // The open-VIP entry is hidden for VIP users and when parent payment is hidden for this
        // client.
        tvToOpenVip.visibility = if (CareerClickUtil.isVip() || ShieldUtil.isParentPayHiddenForClient()) View.GONE else View.VISIBLE
    }
    
    val titleBar by lazy { findViewById<YxTitleBar3a>(R.id.yxTitleBar) }
    private val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
    private val viewpager by lazy { findViewById<ViewPager>(R.id.viewpager) }
    private val couponLayout by lazy { findViewById<View>(R.id.couponLayout) }
    val tvToOpenVip by lazy { findViewById<TextView>(R.id.tvToOpenVip) }
    val readinessFragment by lazy { SelfExplorationFragment.newInstance(limit = false) }
    lateinit var presenter: LectureDetailPresenter
    var exchangedEntity: ExchangedEntity? = null
    /**
     * Converted to a string because that is the form `getTickedRight` takes.
     */
    val functionCode = VirtualGoodCode.FUNCTION_CAREER_EVALUATION.code.toString()
    /**
     * Lazy, so it is only created the first time `getTaskStatus` needs to query.
     */
    val taskPresenter by lazy { TaskPresenter(this) }

    private fun refreshCouponStatus() {
        // Coupons are fetched only for non-members whose career VIP role is below 3; everyone else
        // never sees the banner.
        if (!StudentInfoSPCache.isMember() && UserInfoSPCache.getCareerVipRole() < 3) {
            presenter.getTickedRight(functionCode) { resetCouponStatus(it) }
        } else {
            couponLayout.visibility = View.GONE            
        }
    }
    
    private fun openGrowthPage() {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", Constants.mobileWebUrl("pages/growth/index"))
        startActivity(intent)
    }

    fun getTaskStatus() {
        // A null status means the task has not been queried yet and 1 means query again. Any other
        // value, such as 0, goes to the `else` branch and binds the button with no task.
        val taskStatus = HfsApp.getInstance().taskStatusMap[TASK_IDS.getValuationTaskId()]
        if (taskStatus == null || taskStatus == 1) {
            taskPresenter.getTaskMessage(TASK_IDS.getValuationTaskId()) {
                // An empty message marks the task 0, so the next `onResume` skips the query, but
                // the button is still bound once with that empty message.
                if (TextUtils.isEmpty(it)) {
                    HfsApp.getInstance().taskStatusMap[TASK_IDS.getValuationTaskId()] = 0
                }
                TaskViewHelper().bindTaskWithButton(findViewById(R.id.llBottomBtn), it, "去测评")
                        .setListener(object : TaskViewHelper.OnDoTaskListener {
                            override fun onTaskClick() {
                                readinessFragment.startReadinessTest()
                            }

                            override fun close() {
                                // Dismissing sets the status to 0 in the app-wide map, so later
                                // resumes stop offering the task.
                                HfsApp.getInstance().taskStatusMap[TASK_IDS.getValuationTaskId()] = 0
                            }

                        })
            }
        } else {
            TaskViewHelper().bindTask(findViewById(R.id.llBottomBtn), null)
        }
    }

    private fun resetCouponStatus(exchangedEntity: ExchangedEntity) {
        this.exchangedEntity = exchangedEntity
        // The font is loaded from assets again on every coupon refresh.
        val tf = Typeface.createFromAsset(assets, "YeZiGongChangAoYeHei-2.ttf")
        val tvCount = findViewById<TextView>(R.id.countTv)
        tvCount.typeface = tf
        tvCount.text = exchangedEntity.count.toString()

        findViewById<TextView>(R.id.unitTv).typeface = tf

        // With no coupons left the banner links to the growth page, and with coupons it shows the
        // coupon name and clears its click listener.
        if (exchangedEntity.count <= 0) {
            couponLayout.visibility = View.VISIBLE
            couponLayout.onClick {
                openGrowthPage()
            }
            findViewById<TextView>(R.id.nameTv).text = SpannableString("去做任务领券").also {
                // The span colours only the first four characters of the prompt.
                it.setSpan(ForegroundColorSpan(resources.getColor(R.color.red_coupon)), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        } else {
            couponLayout.visibility = View.VISIBLE
            couponLayout.setOnClickListener(null)
            findViewById<TextView>(R.id.nameTv).text = "生涯测评券"
        }
    }
}
