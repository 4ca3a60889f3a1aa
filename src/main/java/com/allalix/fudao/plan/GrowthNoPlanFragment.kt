/*
 * Shows a placeholder screen when no growth plan is shown, in one of two modes. The first mode
 * comes from the boolean argument passed to newInstance, or false if it is absent. After that,
 * each ChangeGrowthPlanPage event on RxBus switches the mode using its error flag. In the true
 * mode the button posts RefreshPlanSubjectInfo to ask for a reload. In the false mode it calls
 * WxUtils.launchMiniProgram with the clicked view's context.
 */
package com.allalix.fudao.plan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.base.subscribeBy
import com.allalix.fudao.WxUtils
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.compositeDisposable
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.event.ChangeGrowthPlanPage
import com.allalix.hfs.fudao.datasource.event.RefreshPlanSubjectInfo
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_growth_no_plan.*

class GrowthNoPlanFragment : BaseFragment() {

    companion object {
        private const val argKey = "KEY_SHOW_GROWTH_NO_PLAN"
        fun newInstance(needShow: Boolean) = GrowthNoPlanFragment().apply {
            arguments = Bundle().apply {
                putBoolean(argKey, needShow)
            }
        }
    }

    // When true, the tip says no plan could be found and asks the user to fetch it again; when
    // false, it says the user has no plan yet and invites them to get one.
    private fun updateLayout(needShow: Boolean) {
        if (needShow) {
            growthNoPlanTipTv.text =
                "没有找你的成长规划！\n点击下方重新获取一下哦～"
            getPlanBtn.setText("")
            getPlanBtn.setOnClick {
                RxBus.post(RefreshPlanSubjectInfo())
            }
        } else {
            growthNoPlanTipTv.text =
                "你还没有成长规划哦！\n点击下方按钮获取你的专属成长规划吧～"
            getPlanBtn.setText("")
            getPlanBtn.setOnClick {
                WxUtils.launchMiniProgram(it.context, "", "")
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The subscription is made here, after onCreateView, so the synthetic views exist when
        // updateLayout runs. It is tied to compositeDisposable so it stops with the fragment.
        RxBus.add(ChangeGrowthPlanPage::class.java).subscribeBy {
            updateLayout(it.error)
        }.addTo(compositeDisposable())
        updateLayout(arguments?.getBoolean(argKey, false) ?: false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_growth_no_plan, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
