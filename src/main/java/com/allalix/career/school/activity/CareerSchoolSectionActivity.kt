/*
 * Shows one career-school section as swipeable tabs: video lesson, articles and, in some cases,
 * tools. onCreate reads the launch extras, creates the video and article fragments and asks the
 * presenter for the section detail. The presenter answers through showDetail, which builds a fresh
 * pager adapter around those fragments on each answer. The same presenter posts watch time and
 * play info, and play info is re-sent on EventBus. The activity is registered on EventBus from
 * onCreate to onDestroy, and any QuestionEntity event reloads the detail.
 */
package com.allalix.career.school.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.allalix.career.R
import com.allalix.career.school.CareerSchoolDetailPresenter
import com.allalix.career.school.CareerSchoolDetailView
import com.allalix.career.school.adapter.CareerSchoolAdapter
import com.allalix.career.school.fragment.KnowTheStreetFragment
import com.allalix.career.school.fragment.SmallToolFragment
import com.allalix.career.school.fragment.VideoClassFragment
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.ShieldUtil
import com.allalix.utils.ListUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.TabLayout
import com.allalix.yxdnaui.YxTitleBar3a
import com.allalix.yxrequest.career.school.entity.CareerSchoolDetail
import com.allalix.yxrequest.career.school.entity.CareerXtPlayEntity
import com.allalix.yxrequest.career.school.entity.QuestionEntity
import com.allalix.yxrequest.career.school.request.WatchTime
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CareerSchoolSectionActivity : BaseActivity(), CareerSchoolDetailView {

    /**
     * The adapter always gets all three titles, even when the tools page is left out, and
     * offscreenPageLimit is set from this list's size.
     */
    private val tabTitles = mutableListOf("视频课", "知么街", "小工具")

    private lateinit var presenter: CareerSchoolDetailPresenter

    /**
     * Created once in onCreate and reused by every showDetail call, so reloads put the same
     * instances into a new adapter.
     */
    private lateinit var videoClassFragment: VideoClassFragment
    private lateinit var knowTheStreetFragment: KnowTheStreetFragment
    /**
     * Assigned only when showDetail adds the tools page, and replaced with a new instance on each
     * such reload.
     */
    private lateinit var smallToolFragment: SmallToolFragment

    private lateinit var classTitle: String
    private var cover: String? = ""
    /**
     * Defaults to 1 when the extra is missing and is only handed to KnowTheStreetFragment.
     */
    private var charterNo = 1

    private val titleBar10: YxTitleBar3a by lazy { findViewById<YxTitleBar3a>(R.id.titleBar) }
    private val tabLayout: TabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
    val viewPager: ViewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }

    private lateinit var xtId: String

    /**
     * Watch time is saved before finish, so leaving by the title-bar icon records progress like
     * the back key does.
     */
    private fun onBackClicked(view: View) {
        videoClassFragment.saveWatchTime()
        finish()
    }

    override fun showLoadFailed() {}

    override fun showDetail(detail: CareerSchoolDetail) {
        // Keeps the current page so a reload after a QuestionEntity event leaves the user on the
        // same tab.
        var selectIndex = viewPager.currentItem
        val sectionDetail = detail.detail
        if (sectionDetail != null) {
            // When detail.detail is null, the old adapter stays, but the page, page limit and tab
            // setup below still run.
            viewPager.adapter = CareerSchoolAdapter(supportFragmentManager, tabTitles, mutableListOf()).apply {
                //视频课
                if (sectionDetail.videos.isNotEmpty()) {
                    // Only the first video is used, and with no videos the fragment keeps whatever
                    // it was given before.
                    videoClassFragment.setVideoInfo(sectionDetail.videos[0], sectionDetail.desc)
                }
                videoClassFragment.createWatchTime(xtId, classTitle)
                fragments.add(videoClassFragment)
                //知么街
                knowTheStreetFragment.setArticles(sectionDetail.articles)
                // A null powerId skips the play-info request; otherwise its Int value is passed to
                // the presenter.
                sectionDetail.powerId?.toInt()?.run {
                    presenter.loadPlayInfo(this)
                }
                fragments.add(knowTheStreetFragment)
                //小工具
                val backState = ShieldUtil.isParentPayHidden() && HfsCommonPref.getUserAge() == 0
                if (!ListUtils.isEmpty(sectionDetail.tools) && !backState) {
                    smallToolFragment = SmallToolFragment.newInstance().apply {
                        setToolList(sectionDetail.tools)
                    }
                    fragments.add(smallToolFragment)
                }
                // Example: a reload while on the tools page (index 2) that comes back without
                // tools leaves 2 fragments, so 2 >= 2 and the pager falls back to page 0.
                if (selectIndex >= fragments.size) {
                    selectIndex = 0
                }
            }
        }
        viewPager.setCurrentItem(selectIndex)
        // A limit of 3 keeps every page alive, so swiping does not rebuild the fragments.
        viewPager.offscreenPageLimit = tabTitles.size
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Tags the record "app_s" on the student client and "app_p" otherwise, then hands it to the
     * presenter to send.
     */
    fun reportWatchTime(time: WatchTime) {
        if (HfsApp.getInstance().isStudentClient) {
            time.client = "app_s"
        } else {
            time.client = "app_p"
        }
        presenter.postWatchTime(time)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun freshData(entity: QuestionEntity) {
        presenter.loadDetail(xtId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child screen that returns RESULT_OK ends this one too and passes RESULT_OK on to the
        // caller from start.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onBackPressed() {
        // The back press is ignored while the video plays; the back key has already saved watch
        // time in onKeyDown.
        if (videoClassFragment.isVideoPlaying) {
            return
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_career_school_section)
        // Registered before the first load so play-info and question events reach this activity
        // until onDestroy.
        EventBus.getDefault().register(this)
        classTitle = intent.getStringExtra("title") ?: ""
        cover = intent.getStringExtra("cover") ?: ""
        charterNo = intent.getIntExtra("charterNo", 1)
        presenter = CareerSchoolDetailPresenter(this)
        titleBar10.titleView.run {
            text = classTitle
            maxEms = 12
            setSingleLine()
            setTextColor(ContextCompat.getColor(this@CareerSchoolSectionActivity.getContext(), R.color.c12))
        }
        // A missing xtId becomes an empty string, and the load is still requested with it.
        xtId = intent?.getStringExtra("xtId")?: ""
        presenter.loadDetail(xtId)
        videoClassFragment = VideoClassFragment.newInstance(cover?: "")
        knowTheStreetFragment = KnowTheStreetFragment.newInstance(charterNo)
        titleBar10.leftIconView.onClick {
            onBackClicked(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //如果是按下返回键
            videoClassFragment.saveWatchTime()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun showPlayInfo(entity: CareerXtPlayEntity) {
        // The play info is not used here; it is only re-posted for EventBus subscribers.
        EventBus.getDefault().post(entity)
    }

    companion object {


        /**
         * Launches with request code 0 so that onActivityResult in the caller can react to
         * RESULT_OK passed back from here.
         */
        fun start(cover:String, xtId: String, title: String, charterNo:Int = 1, activity: FragmentActivity) {
            val intent = Intent(activity, CareerSchoolSectionActivity::class.java)
            intent.putExtra("xtId", xtId)
            intent.putExtra("title", title)
            intent.putExtra("charterNo", charterNo)
            intent.putExtra("cover", cover)
            activity.startActivityForResult(intent, 0)
        }
    }


}
