/*
 * Shows the volunteer-fill screen, with two grids of entrance tiles: a "function" grid with four
 * items and a "query" grid with six. The layout is inflated in onCreateView, both grid views are
 * looked up in onViewCreated, and onActivityCreated fills them and attaches click listeners. Each
 * click first passes CareerClickUtil.checkCareerAccess. It then branches on the item's numeric
 * type to log an analytics event and open a native activity, or it opens WebViewActivity on a web
 * route.
 */
package com.allalix.career.school.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.career.CareerClickUtil
import com.allalix.career.CareerDialog
import com.allalix.career.EntranceItem
import com.allalix.career.EntranceView
import com.allalix.career.R
import com.allalix.career.batchline.BatchLineActivity
import com.allalix.career.cwb.activity.QueryCwbActivity
import com.allalix.career.intelligentfill.IntelligentFillActivity
import com.allalix.career.level.LevelQueryActivity
import com.allalix.career.simulationfill.activity.SimulationFillActivity
import com.allalix.career.voluntaryfill.activity.QueryUniversityByRankOrScoreActivity
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.utils.UmengEvent

class VolunteerFillFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated. Any access before that throws, because the field is lateinit.
     */
    private lateinit var queryView: EntranceView

    private lateinit var functionView: EntranceView

    /**
     * The fragment lifecycle calls onViewCreated before onActivityCreated, so both lateinit views
     * are already bound by the time they are filled here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        functionView.apply {
            setNewData(getFunctionList())
            // Passes this grid view along with the item, so the handler can start one activity
            // from the view's own context.
            setOnItemClickListener { item, postion -> onFunctionItemClick(item, this, postion) }
        }
        queryView.apply {
            setNewData(getQueryList())
            setOnItemClickListener(::onQueryItemClick)
        }
    }

    /**
     * The third EntranceItem argument is the type that onQueryItemClick switches on. The types
     * here run from 0 to 5, and type 5 has no branch of its own, so it reaches the else branch.
     */
    private fun getQueryList(): ArrayList<EntranceItem> {

        return arrayListOf<EntranceItem>().apply {
            add(EntranceItem(R.drawable.zytb_icon_pcx, "批次线查询", 0))
            add(EntranceItem(R.drawable.zytb_icon_fswc, "分数位次转化", 1))
            add(EntranceItem(R.drawable.zytb_icon_twc, "同位次考生去向", 2))
            add(EntranceItem(R.drawable.zytb_icon_tfs, "同分数考生去向", 3))
            add(EntranceItem(R.drawable.zytb_icon_yxzy, "意向专业查询", 4))
            add(EntranceItem(R.drawable.zytb_icon_yxyx, "意向院校查询", 5))
        }
    }

    /**
     * Returns silently when the fragment is detached or the item is null. Navigation happens only
     * when the access check passes with updateMode set to false.
     */
    private fun onQueryItemClick(item: EntranceItem?, postion: Int) {
        val activity = activity ?: return
        item ?: return
        if (CareerClickUtil.checkCareerAccess(activity, updateMode = false)) {
            when (item.type) {
                0 -> {
                    UmengEvent.onEvent(context2, "sygh_zytb_Bpcxcx")
                    BatchLineActivity.start(context2)
                }
                1 -> {
                    UmengEvent.onEvent(context2, "sygh_zytb_Bfswczh")
                    LevelQueryActivity.start(requireActivity())
                }
                2 -> {
                    UmengEvent.onEvent(context2, "sygh_zytb_Btwcksqx")
                    // Types 2 and 3 open the same activity and pass the item type as its second
                    // argument, so the activity itself tells the two queries apart.
                    QueryUniversityByRankOrScoreActivity.start(context2, 2)
                }
                3 -> {
                    UmengEvent.onEvent(context2, "sygh_zytb_Btfsksqx")
                    QueryUniversityByRankOrScoreActivity.start(context2, 3)
                }
                4 -> {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    // The from query value is 2 for a parent client and 1 otherwise; for example,
                    // a parent user gets "#/intentionProfession?from=2".
                    intent.putExtra("url", Constants.syWebUrl(
                            "#/intentionProfession?from=${if (HfsApp.getInstance().isParentClient) 2 else 1}"))
                    activity.startActivity(intent)
                }
                else -> {
                    // Type 5 lands here and opens the intentionCollege web route with the same
                    // from rule. It reads this.activity again instead of using the local captured
                    // above.
                    this.activity?.let {
                        val intent = Intent(it, WebViewActivity::class.java)
                        intent.putExtra("url", Constants.syWebUrl(
                                "#/intentionCollege?from=${if (HfsApp.getInstance().isParentClient) 2 else 1}"))
                        it.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Types run from 0 to 3, matching the branches in onFunctionItemClick. Each tile also carries
     * its own colour, parsed from hex, and the shared bold typeface.
     */
    private fun getFunctionList(): ArrayList<EntranceItem> {
        return arrayListOf<EntranceItem>().apply {
            val boldTypeface = Typeface.DEFAULT_BOLD
            add(EntranceItem(R.drawable.zytb_img_lqgl, "录取概率", 0, Color.parseColor("#569CFA"), boldTypeface))
            add(EntranceItem(R.drawable.zytb_img_ccwb, "测冲稳保", 1, Color.parseColor("#FE715F"), boldTypeface))
            add(EntranceItem(R.drawable.zytb_img_zntb, "智能填报", 2, Color.parseColor("#FE8000"), boldTypeface))
            add(EntranceItem(R.drawable.zytb_img_mntb, "模拟填报", 3, Color.parseColor("#736BFE"), boldTypeface))

        }
    }

    /**
     * The view is the function grid passed in by the listener. Only type 1 uses it, for its
     * context when starting QueryCwbActivity.
     */
    private fun onFunctionItemClick(item: EntranceItem?, view: EntranceView, postion: Int) {
        val activity = activity ?: return
        item ?: return
        if (CareerClickUtil.checkCareerAccess(activity, updateMode = false)) {
            when (item.type) {
                0 -> {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    // Admission probability is a web page rather than an activity, and it uses the
                    // same parent/student from value as the query routes.
                    intent.putExtra("url", Constants.syWebUrl("#/admitProbability?from=${if (HfsApp.getInstance().isParentClient) 2 else 1}"))
                    activity.startActivity(intent)
                }
                1 -> {
                    UmengEvent.onEvent(context2, "sygh_zytb_Bccwb")
                    QueryCwbActivity.start(view.context)
                }
                2 -> {
                    UmengEvent.onEvent(context2, "sygh_zytb_Bzntb")
                    IntelligentFillActivity.start(requireActivity())
                }

                3 -> {
                    UmengEvent.onEvent(context2, "sygh_zytb_Bmntb")
                    SimulationFillActivity.start(context2)
                }
                else -> {
                    CareerDialog.createWebVersionDialog(this.activity)?.display()
                }
            }
        }
    }

    companion object {
        fun newInstance() = VolunteerFillFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View?{
        // The view is inflated with attachToRoot set to false, so the fragment manager does the
        // attaching to the container.
        return inflater.inflate(R.layout.fragment_volunteer_fill, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These IDs must exist in fragment_volunteer_fill, or the lateinit views will fail when
        // used.
        functionView = view.findViewById(R.id.functionView)
        queryView = view.findViewById(R.id.queryView)
    }

}
