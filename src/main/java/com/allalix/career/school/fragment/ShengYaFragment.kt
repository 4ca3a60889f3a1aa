/*
 * Hosts a four-tab ViewPager and, before building it, makes sure career user data is cached. When
 * a stored user address exists, loadUserCareerInfo builds the pager at once. Otherwise it first
 * chains a career-token request into a career Wx user-info request, caches both results, and
 * builds the pager on success or on error. setupViewPager runs again after an accepted
 * onActivityResult, so it swaps its page listener rather than stacking a new one, and it reapplies
 * the tab remembered by setCurrentTab.
 */
package com.allalix.career.school.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.allalix.career.R
import com.allalix.career.elective.fragment.ChooseCourseGuideFragment
import com.allalix.career.school.UserCareerInfoTask
import com.allalix.career.school.adapter.CareerSchoolAdapter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.utils.UmengEvent
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.ui.tablayout.TabLayout
import com.allalix.yxrequest.users.entity.CareerToken
import com.allalix.yxrequest.users.entity.CareerWxUserInfo
import java.util.ArrayList
import java.util.Objects

class ShengYaFragment : BaseFragment() {

    companion object {
        const val REQUEST_CODE = 100
    }

    private lateinit var viewPager: ViewPager

    private lateinit var tabLayout: TabLayout

    private var courseGuideFragment: ChooseCourseGuideFragment?= null

    private var careerSchoolFragment: CareerSchoolFragment? = null

    private var currentTab = 0

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * 请求用户生涯信息
     */
    private fun loadUserCareerInfo() {
        // An empty stored address triggers the network path; hideLoading runs first, and
        // hideProgress only runs after the pager is built.
        if (TextUtils.isEmpty(HfsCommonPref.getUserAddress())) {
            hideLoading()
            addDisposable(UserCareerInfoTask().careerToken()
                    .flatMap({ careerTokenResult: YxHttpResult<CareerToken> ->
                        if (careerTokenResult.haveData()) {
                            HfsCommonPref.setUserAccount(careerTokenResult.data?.token)
                        } else {
                            activity?.let {
                                if (HfsApp.getInstance().isParentClient) {
                                    UmengEvent.onEvent(it,"hfs_parent_sxb_get_token_fail")
                                }
                            }
                        }
                        UserCareerInfoTask().careerWxUserInfo()
                    }).doOnError {
                        // On a failed chain the pager is still built, so the tabs appear even
                        // without cached career info.
                        setupViewPager()
                        hideProgress()
                    }.subscribeWith(object : YxSubscriber<YxHttpResult<CareerWxUserInfo>>() {
                        override fun onValue(t: YxHttpResult<CareerWxUserInfo>) {
                            if (t.haveData()) {
                                HfsCommonPref.saveCareerWxUserInfo(t.data)
                            }
                            setupViewPager()
                            hideProgress()
                        }
                    }))
        } else {
            setupViewPager()
        }
    }

    private fun setupViewPager() {
        // Pages are appended below in the same order as these titles, so tab i shows the i-th
        // added fragment; changing one order without the other mismatches the labels.
        val titles = mutableListOf<String>("认识新高考","选科指导","志愿填报","院校专业")
        // Without an attached activity no adapter is set, and the adapter?.count fallback below
        // then yields 0.
        activity?.let {
            val adapter = CareerSchoolAdapter(Objects.requireNonNull(childFragmentManager), titles, ArrayList())
            //高考政策
            adapter.fragments!!.add(CareerSchoolFragment.newInstance().apply { careerSchoolFragment = this })
            //选科指导
            addGuideFragment(adapter.fragments!!)
            //志愿填报
            adapter.fragments!!.add(VolunteerFillFragment.newInstance())
            //院校专业
            adapter.fragments!!.add(CollegeProfessionalFragment.newInstance())
            viewPager.adapter = adapter
        }

        tabLayout.setupWithViewPager(viewPager)
        // A limit of 3 with four pages keeps every page attached once created, so switching tabs
        // does not recreate them.
        viewPager.offscreenPageLimit = 3
        // The old listener is removed first; otherwise each rebuild would add another one, and a
        // single page selection would log the same event several times.
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                //友盟统计
                when (position) {
                    0 -> {
                        UmengEvent.onEvent(context2, "sygh_zdh_Bsyxt")
                    }
                    1 -> {
                        UmengEvent.onEvent(context2, "sygh_zdh_Bxkzd")
                    }
                    2 -> {
                        UmengEvent.onEvent(context2, "sygh_zdh_Bzytb")
                    }
                }
            }
        }
        viewPager.addOnPageChangeListener(pageChangeListener!!)

        // With four pages and currentTab 5 this passes 4, and ViewPager clamps an index past the
        // end to the last page.
        viewPager.setCurrentItem(Math.min(currentTab, viewPager.adapter?.count
                ?: 0))
    }

    private fun addGuideFragment(fragments: MutableList<BaseFragment>) {
        courseGuideFragment = ChooseCourseGuideFragment.newInstance().apply {
            fragments.add(this)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_career_school, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { loadUserCareerInfo() }
    }

    fun setCurrentTab(currentTab: Int) {
        // Negative tabs are ignored. A valid one is stored even when no adapter exists yet, so the
        // next setupViewPager applies it. Calling this before onViewCreated fails on the lateinit
        // viewPager.
        if (currentTab < 0) return
        this.currentTab = currentTab
        val adapter = viewPager.adapter ?: return
        viewPager.setCurrentItem(Math.min(currentTab, adapter.count))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK or result code 1 reloads career info; any other result leaves the pager
        // untouched.
        if(resultCode != Activity.RESULT_OK && resultCode!= 1){
            return
        }
        loadUserCareerInfo()
    }
}
