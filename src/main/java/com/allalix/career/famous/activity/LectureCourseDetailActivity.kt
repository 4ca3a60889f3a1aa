/*
 * Shows the detail screen for one lecture course pack and plays its sections. launch() passes the
 * course id, the v3 flag and the subject name as extras. onCreate reads them, sets up the VIP
 * entry and share button, and asks LectureDetailPresenter for the pack detail and the ticket info.
 * The presenter answers through showCoursePackDetail, which fills the header and builds the
 * two-tab pager. A section tapped in the directory tab is played, exchanged with a viewing ticket,
 * or met with a VIP or tip dialog. Playback goes through LectureVideoPresenter.loadVideoUrl to
 * showVideoUrl, which opens the player for result 1001. coursePackDetail, sectionTitle and
 * exchangeEntity are shared by these steps.
 */
package com.allalix.career.famous.activity

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.career.R
import com.allalix.career.TicketDialog
import com.allalix.career.famous.fragment.LectureDirectoryFragment
import com.allalix.career.famous.fragment.LectureIntroduceFragment
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.error.activity.VideoPlayActivity
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.sy.contract.LectureDetailContract
import com.allalix.hfs.sy.contract.LectureVideoContract
import com.allalix.hfs.sy.presenter.LectureDetailPresenter
import com.allalix.hfs.sy.presenter.LectureVideoPresenter
import com.allalix.hfs.utils.ShieldUtil
import com.allalix.hfs.utils.UmengEvent
import com.allalix.hfs.utils.extensions.SpanExtKt.buildSpan
import com.allalix.hfs.utils.extensions.ResExtKt.resolveColor
import com.allalix.hfs.utils.share.YxShareUtils
import com.allalix.utils.GlideUtil
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.TabLayout
import com.allalix.yxdnaui.YxTitleBar3a
import com.allalix.yxdnaui.showConfirmDialog
import com.allalix.yxdnaui.showSimpleDialog
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail
import com.allalix.yxrequest.career.famous.entity.Section
import com.allalix.yxrequest.career.famous.entity.Teacher
import com.allalix.yxrequest.creditmall.entity.ExchangedEntity
import com.allalix.yxrequest.creditmall.request.GrowTicketReq

/**
 * 讲座详情
 */
@Route(path = "/career/famous/activity/LectureCourseDetailActivity")
class LectureCourseDetailActivity : BaseActivity(), LectureDetailContract.View, LectureVideoContract.View {
    /**
     * Views are looked up lazily on first access, so they can only be touched after setContentView
     * in onCreate.
     */
    private val bottomVipBtn: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.bottomVipBtn)
    }
    private val couponLayout: View by lazy {
        findViewById<View>(R.id.couponLayout)
    }
    private val teacherNameTv: TextView by lazy {
        findViewById<TextView>(R.id.teacherNameTv)
    }
    private val courseNameTv: TextView by lazy {
        findViewById<TextView>(R.id.courseNameTv)
    }
    private val lookingLayout by lazy {
        findViewById<FrameLayout>(R.id.flLooking)
    }
    private val argbEvaluator = ArgbEvaluator()
    /**
     * Set from color resources in initView; initialBarColor starts equal to transparentColor.
     */
    private var transparentColor: Int = 0
    private var initialBarColor: Int = 0
    private var primaryColor: Int = 0
    private var secondaryColor: Int = 0

    /**
     * Created in loadCourseDetail, so requestGrowTicket and loadCouponInfo work only after that
     * call has run.
     */
    private lateinit var presenter: LectureDetailPresenter

    private val coverImage: ImageView by lazy { findViewById<ImageView>(R.id.iv_cover) }
    private val studyCountTv: TextView by lazy { findViewById<TextView>(R.id.studyCountTv) }
    private val tabLayout: TabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
    private val courseCountTv: TextView by lazy { findViewById<TextView>(R.id.courseCountTv) }
    private val titleBar: YxTitleBar3a by lazy { findViewById<YxTitleBar3a>(R.id.titleBar) }
    private val viewPager: ViewPager by lazy { findViewById<ViewPager>(R.id.viewpager) }
    private lateinit var videoPresenter: LectureVideoPresenter

    private var pagerAdapter: LecturePagerAdapter? = null
    /**
     * Starts as an empty instance until showCoursePackDetail replaces it. playSection writes
     * chapter and section ids into it, and the player and the share dialog read it.
     */
    private var coursePackDetail = CoursePackDetail()
    private var courseId = ""
    /**
     * Copied into the received detail in showCoursePackDetail, so the intent's subject replaces
     * whatever the server sent.
     */
    private var subjectName: String? = ""
    /**
     * setupViewPager appends titles and fragments in the same order: directory first, then
     * introduction.
     */
    private var pageTitles = ArrayList<String>()
    private var pageFragments = ArrayList<BaseFragment>()
    /**
     * Set when a section is tapped and again in playSection. It is used in the ticket dialog title
     * and as the player's title extra.
     */
    private var sectionTitle = ""
    private var shareUtils: YxShareUtils? = null
    /**
     * Stays null until the ticket callback in loadCouponInfo arrives. While null, a non-playable
     * section skips the exchange check and the ticket dialog and goes straight to the VIP branch.
     */
    private var exchangeEntity: ExchangedEntity? = null

    /**
     * Read from the intent (default false) and passed to both presenters and to the directory
     * fragment.
     */
    private var useV3: Boolean = false

    @SuppressLint("SetTextI18n")
    override fun showCoursePackDetail(coursePackDetail: CoursePackDetail) {
        // Called back by LectureDetailPresenter with the loaded pack. The subject is set before
        // the object is stored, so every later reader sees it.
        coursePackDetail.subject = subjectName
        this.coursePackDetail = coursePackDetail
        GlideUtil.displayRoundCornerImage(
                this,
                coursePackDetail.pack_imgurl,
                10f,
                15,
                R.drawable.default_logo_ad,
                coverImage
        )

        courseNameTv.text = this.coursePackDetail.pack_name
        // Joins all teacher names; see joinTeacherNames for the format.
        teacherNameTv.text = joinTeacherNames(coursePackDetail.teachers)

        // 构建课程节数
        courseCountTv.text = buildSpan { span -> span.run {
            addText("共")
            withForegroundColor(resolveColor(this@LectureCourseDetailActivity, R.color.y14)) {
                addText(coursePackDetail.section_num.toString())
            }
            addText("节课")
        } }
        // For visit_count 350 this shows "350人学习".
        studyCountTv.text = coursePackDetail.visit_count.toString() + "人学习"

        // The pager is built only here because both fragments are created from the loaded
        // coursePackDetail.
        setupViewPager()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 视频播放页返回，转发给子页面
        if (requestCode == 1001) {
            val fragments = supportFragmentManager.fragments
            for (item in fragments) {
                item.onActivityResult(requestCode, resultCode, data)
            }
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_lecture_course_detail)
        // Created before anything else so that showVideoUrl can be called back on this activity.
        videoPresenter = LectureVideoPresenter(this)

        intent?.apply {
            // A missing extra becomes an empty string rather than null.
            courseId = getStringExtra(COURSE_ID_KEY) ?: ""
            subjectName = getStringExtra(SUBJECT_NAME_KEY) ?: ""
        }
        useV3 = intent.getBooleanExtra(USE_V3_KEY, false)

        // initView must run before loadCourseDetail because the share click and the coupon views
        // depend on the title bar and layout it prepares.
        initView()
        loadCourseDetail()
    }

    private fun initView() {
        // 展示开通VIP入口
        if (!ShieldUtil.isParentPayHiddenForClient() && UserInfoSPCache.getCareerVipRole() < 3 && !StudentInfoSPCache.isMember()) {
            bottomVipBtn.visibility = View.VISIBLE
            bottomVipBtn.onClick {
                ARouter.getInstance().build("/user/activity/RechargeActivity")
                        .withInt("extra_page", 0)
                        .withString("extra_event_id", "kc_kcxq_kthy_pay")
                        .withString("event", "course_kcxq_kthycg_click")
                        .navigation()
            }
        } else {
            bottomVipBtn.visibility = View.GONE
        }
        transparentColor = ContextCompat.getColor(this, R.color.transparent)
        initialBarColor = transparentColor
        secondaryColor = ContextCompat.getColor(this, R.color.c12)
        primaryColor = ContextCompat.getColor(this, R.color.c01)
        titleBar.apply {
            bottomView.visibility = View.GONE
            // The share helper is created on the first tap and reused afterwards.
            rightTitleView.setOnClickListener {
                if (shareUtils == null) {
                    shareUtils = YxShareUtils(this@LectureCourseDetailActivity)
                }
                shareUtils?.showAllMediaDialog {
                    // The link carries the course id, the user address as the token, and share=1
                    // on the student client or 2 otherwise.
                    val shareUrl =
                            "${Constants.syWebUrl("networkClass.html#/courseDetails?id=$courseId")}&token=${HfsCommonPref.getUserAddress()}&share=${if (HfsApp.getInstance().isStudentClient) 1 else 2}"
                    val shareTitle = "名师课程在家学，快速突破重难点"
                    shareUtils?.shareWithDefaultMedia(
                            shareTitle,
                            coursePackDetail.pack_name,
                            R.drawable.share_app_icon,
                            shareUrl
                    )
                }
            }
        }
    }

    private fun loadCourseDetail() {
        // The presenter is created here, just before the detail request and loadCouponInfo, which
        // both need it.
        presenter = LectureDetailPresenter(this)
        presenter.loadCoursePackDetail(courseId, useV3)
        loadCouponInfo()
    }

    private fun reportPageDuration() {
    }

    private fun setupViewPager() {
        // The directory fragment gets two callbacks. The first receives a view that replaces
        // whatever lookingLayout held. The second receives the tapped Section and picks what
        // happens.
        pageFragments.add(LectureDirectoryFragment.newInstance(coursePackDetail, useV3, {
            lookingLayout.removeAllViews()
            lookingLayout.addView(it)
        }, {
            sectionTitle = it.section_name
            // showVip is true for non-members whose career VIP role is below 3; it also chooses
            // the analytics event at the end.
            var showVip = false
            if (!StudentInfoSPCache.isMember() && UserInfoSPCache.getCareerVipRole() < 3) {
                showVip = true
            }
            // Order of checks: playable sections play at once. Otherwise an already exchanged
            // section plays, then the ticket dialog is offered, then the VIP or tip dialog.
            if (it.isCanPlay) {
                playSection(it)
            } else { // 判断课程是否可观看券已经兑换过
                exchangeEntity?.let { entity ->
                    val exchanged =
                            entity.exchanged.find { exchanged -> !TextUtils.isEmpty(it.section_id) && exchanged.targetId == it.section_id }
                    if (exchanged != null) {
                        playSection(it)
                        // Leaves the callback early, so no analytics event is logged for this
                        // path.
                        return@newInstance
                    }
                    // 弹出是否使用观看券提示框
                    exchangeEntity?.let { y ->
                        if (y.count > 0) {
                            val dialog = TicketDialog()
                            val title = SpannableStringBuilder()
                            title.append("确定使用课程观看券观看")
                            if (!TextUtils.isEmpty(sectionTitle)) {
                                val span = SpannableString(sectionTitle)
                                // The whole section title is drawn in #FFB100 after the fixed
                                // prompt text.
                                span.setSpan(ForegroundColorSpan(Color.parseColor("#FFB100")), 0, sectionTitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                title.append(span)
                            }
                            val content =
                                    "兑换的课程有效期3天，过期失效"
                            val okButton =
                                    if (y.count > 0) "确定使用" else "马上去兑换"
                            val isFullContentClickable = y.count <= 0
                            // With 2 tickets this builds "当前有2张课程观看券", with "2" highlighted.
                            val countSpan = SpannableStringBuilder()
                            countSpan.append("当前有")
                            if (!TextUtils.isEmpty(y.count.toString())) {
                                val span = SpannableString(y.count.toString())
                                span.setSpan(ForegroundColorSpan(Color.parseColor("#FFB100")), 0, y.count.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                countSpan.append(span)
                            }
                            countSpan.append("张课程观看券")
                            // The second callback passed to the dialog spends a ticket on this
                            // section through requestGrowTicket.
                            dialog.showDialog(this@LectureCourseDetailActivity, title, content, okButton, isFullContentClickable, {
                            }, {
                                if (y.count > 0) {
                                    requestGrowTicket(it)
                                } else {
                                    openGrowthPage()
                                }
                            }, {

                            }, countSpan)
                            // Leaves the callback once the dialog is shown, skipping the VIP
                            // fallback and the analytics event.
                            return@newInstance
                        }
                    }
                }
                // Reached when the section is not playable, not exchanged and no ticket is
                // available or known. If showVip is false, nothing is shown.
                if (showVip) {
                    if (HfsCommonPref.isStudentClient()) {
                        // Student clients get a tip dialog instead of the VIP purchase dialog.
                        showScrollTipDialog()
                    } else {
                        showVipDialog()
                    }
                }
            }
            // Logged only for the direct-play path and the VIP fallback path.
            UmengEvent.onEvent(this, if (showVip) "course_kcxq_fhy_ffsp_click" else "course_kcxq_hy_sp_click")
        }))
        pageFragments.add(LectureIntroduceFragment.newInstance(coursePackDetail))
        pageTitles.add("课程目录")
        pageTitles.add("介绍")
        pagerAdapter = LecturePagerAdapter(supportFragmentManager, pageFragments, pageTitles)
        viewPager.apply {
            adapter = pagerAdapter
        }
        tabLayout.apply {
            setupWithViewPager(viewPager)
            // Selecting a tab moves the pager to the same index.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    viewPager.currentItem = tab.getPosition()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

            })
        }
        viewPager.setCurrentItem(0)
    }

    private fun requestGrowTicket(section: Section) {
        // Uses the same GROW_TICKET_YEAR key as getTickedRight. Only when the presenter calls back
        // does the section start playing.
        presenter.postGrowTicket(GrowTicketReq(GROW_TICKET_YEAR, section.section_id, listOf())) {
            playSection(section)
        }
    }

    private fun loadCouponInfo() {
        // Ticket info is fetched only for the same non-member, role-below-3 users; everyone else
        // never sees the coupon bar.
        if (!StudentInfoSPCache.isMember() && UserInfoSPCache.getCareerVipRole() < 3) {
            presenter.getTickedRight(GROW_TICKET_YEAR) {
                exchangeEntity = it
                // The asset font is loaded again on each callback and applied to both the count
                // and unit labels.
                val typeface = Typeface.createFromAsset(assets, "YeZiGongChangAoYeHei-2.ttf")
                findViewById<TextView>(R.id.countTv).apply {
                    this.typeface = typeface
                    text = it.count.toString()
                }
                findViewById<TextView>(R.id.unitTv).typeface = typeface
                // With no tickets, review accounts hide the bar. Others see "去做任务领券", whose first
                // four characters are red, and tapping opens the growth page.
                if (it.count <= 0) {
                    couponLayout.visibility = if (UserInfoSPCache.isReviewAccount()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    couponLayout.onClick {
                        val intent = Intent(this@LectureCourseDetailActivity, WebViewActivity::class.java)
                        intent.putExtra("url", Constants.mobileWebUrl("pages/growth/index"))
                        startActivity(intent)
                    }
                    findViewById<TextView>(R.id.nameTv).apply {
                        val content = SpannableString("去做任务领券")
                        content.setSpan(ForegroundColorSpan(resources.getColor(R.color.red_coupon)), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        text = content
                    }
                } else {
                    couponLayout.visibility = View.VISIBLE
                    // Clears a click listener left by an earlier zero-count callback, since this
                    // method runs again after each video starts.
                    couponLayout.setOnClickListener(null)
                    findViewById<TextView>(R.id.nameTv).text = "课程观看券"
                }
            }
        } else {
            couponLayout.visibility = View.GONE
        }
    }

    /**
     * Opens the same growth web page as the empty coupon bar.
     */
    fun openGrowthPage() {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", Constants.mobileWebUrl("pages/growth/index"))
        startActivity(intent)
    }

    /**
     * ["A","B","C"] becomes "讲师：A、B、C", one name has no separator, and an empty list gives just
     * "讲师：".
     */
    private fun joinTeacherNames(teachers: List<Teacher>): String {
        var names = "讲师："
        for (i in 0 until teachers.size) {
            names += (if (i < teachers.size - 1) {
                teachers[i].teacher_name + "、"
            } else {
                teachers[i].teacher_name
            })
        }
        return names
    }

    companion object {
        const val COURSE_ID_KEY = "key_course_id"
        const val USE_V3_KEY = "key_use_v3"
        const val SUBJECT_NAME_KEY = "key_subject_name"
        const val GROW_TICKET_YEAR = "2021"
        /**
         * The single entry point shown here. It writes the three extras that onCreate reads back
         * with the same keys.
         */
        fun launch(context: Context, courseId: String, useV3: Boolean = false, subjectName: String? = "") {
            val intent = Intent(context, LectureCourseDetailActivity::class.java)
            intent.putExtra(COURSE_ID_KEY, courseId)
            intent.putExtra(USE_V3_KEY, useV3)
            intent.putExtra(SUBJECT_NAME_KEY, subjectName)
            context.startActivity(intent)
        }
    }

    /**
     * Stores the section's title and ids on coursePackDetail before the URL request, so
     * showVideoUrl passes the updated detail to the player.
     */
    fun playSection(section: Section) {
        sectionTitle = section.section_name
        coursePackDetail.chapter_id = section.chapter_id
        coursePackDetail.section_id = section.section_id
        videoPresenter.loadVideoUrl(section.section_id, "video.example", 1, coursePackDetail.platform_source, useV3)
    }

    /**
     * Called back with the playable URL. It opens the player for request 1001, adds a play count
     * for the pack _id, and reloads the ticket info so the count and coupon bar are refreshed.
     */
    override fun showVideoUrl(videoUrl: String) {
        val intent = Intent(this, VideoPlayActivity::class.java)
        intent.putExtra("type", "key_video_url")
        intent.putExtra("video_url", videoUrl)
        intent.putExtra("title_name", sectionTitle)
        intent.putExtra("key_extra_data", coursePackDetail)
        intent.putExtra("key_report_task", true)
        startActivityForResult(intent, 1001)
        videoPresenter.addVideoPlayCount(coursePackDetail._id)
        loadCouponInfo()
    }

    /**
     * Shown to non-members on non-student clients. The ok button routes to RechargeActivity with
     * its own analytics ids.
     */
    private fun showVipDialog() {
        showSimpleDialog {
            setDialogTitle("温馨提示")
            setContent("开通VIP会员，观看所有视频")
            setOkButton("去开通") {
                ARouter.getInstance().build("/user/activity/RechargeActivity")
                        .withString("event", "course_kcxq_kthycg_click")
                        .withString("extra_event_id", "kc_kcxq_viptc_qkt_pay")
                        .navigation()
            }
            setCancelButton("放弃观看")
        }.show()
    }

    /**
     * Shown to non-members on the student client instead of the purchase dialog.
     */
    private fun showScrollTipDialog() {
        showConfirmDialog {
            dialogTitle = "温馨提示"
            content = "更多视频课程，请在晴川家长端观看"
            setOkButton("知道了")
        }.show()
    }

    /**
     * The page count comes from titles while getItem indexes fragments, so both lists must keep
     * the same length. manager!! throws if a null manager is passed, and the setters only swap the
     * list references.
     */
    inner class LecturePagerAdapter(manager: FragmentManager?, private var fragments: List<BaseFragment>, private var titles: List<String>) : FragmentPagerAdapter(manager!!) {

        fun getFragments() = fragments

        fun getTitles() = titles

        fun setFragments(fragments: List<BaseFragment>) {
            this.fragments = fragments
        }

        fun setTitles(titles: List<String>) {
            this.titles = titles
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
}
