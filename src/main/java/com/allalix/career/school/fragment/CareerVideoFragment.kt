/*
 * Shows the sections of a career course in a two-column grid and opens a section screen when one
 * is tapped. A tap past the free limit opens the VIP page instead. onViewCreated reads the
 * parameter id and function type that newInstance stored, starts the load through a presenter, and
 * sets freeLimit from the type and the stored membership. currentPosition remembers the last
 * tapped item, so refreshAdapter can update that item's studying count when a CareerXtPlayEntity
 * event arrives.
 */
package com.allalix.career.school.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.career.CareerClickUtil
import com.allalix.career.R
import com.allalix.career.school.CareerSchoolPresenter
import com.allalix.career.school.CareerSchoolView
import com.allalix.career.school.activity.CareerSchoolSectionActivity
import com.allalix.career.school.adapter.SectionsAdapter
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.utils.UmengEvent
import com.allalix.yxrequest.career.school.entity.CareerSchoolListEntity
import com.allalix.yxrequest.career.school.entity.CareerXtPlayEntity
import com.allalix.yxrequest.career.school.entity.Section
import org.greenrobot.eventbus.Subscribe

class CareerVideoFragment : BaseFragment(), CareerSchoolView {


    private lateinit var recyclerView: RecyclerView
    private lateinit var pageEmpty: View
    private var currentPosition = 0
    // items after this position open the VIP page; null means no limit
    private var freeLimit: Int? = 0

    /**
     * currentPosition is recorded before the limit check, so a tap that opens the VIP page still
     * marks the item that refreshAdapter will update. With freeLimit 2, positions 0 to 2 open
     * their section and position 3 opens the VIP page.
     */
    private val sectionsAdapter: SectionsAdapter = SectionsAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position)
            val section = data as? Section ?: return@setOnItemClickListener
            val title = section.name
            UmengEvent.onEvent(requireActivity(), "sygh_syxt_Bck")
            currentPosition = position
            freeLimit?.run {
                if (position > this) {
                    CareerClickUtil.openVipPage(activity)
                    return@setOnItemClickListener
                }
            }

            CareerSchoolSectionActivity.start(
                    section.coverImg, section.id, title, section.charterNo, requireActivity()
            )
        }
    }



    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_career_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerView)
        pageEmpty = view.findViewById(R.id.pageEmpty)
        
        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = sectionsAdapter

        }

        // newInstance stores a null id as an empty string, so getString returns non-null and
        // loadData still runs. A missing function type reads as 0, which removes the limit.
        arguments?.run {
            getString(KEY_PARAMETER_ID)?.run {
                loadData(this)
            }
            applyFunctionType(getInt(KEY_FUNCTION_TYPE))
        }
    }
    private fun loadData(keyword: String?) {
        val presenter = CareerSchoolPresenter(this)

        presenter.loadSchoolList(keyword)
    }
    /**
     * Each list entry replaces the adapter data in turn, so the grid ends up showing only the
     * sections of the last entry.
     */
    override fun showCareerSchoolList(entity: CareerSchoolListEntity?) {
        entity?.run {
            list?.forEach { itemData ->
                val arrayList = mutableListOf<Section>().apply {
                    addAll(itemData.sections)
                }
                sectionsAdapter.setNewData(arrayList)
            }
        }
    }

    override fun hideLoading2() {
        pageEmpty.visibility = View.VISIBLE
    }

    /**
     * Types 1 and 3 to 7 allow positions up to 2 when the career VIP role is 2 or below, and have
     * no limit above that. Type 2 allows only position 0 unless the student is a member or the
     * role is above 2. Type 8 and all other types have no limit.
     */
    private fun applyFunctionType(functionType: Int) {
        when (functionType) {
            1,3,4,5,6,7 -> {
                freeLimit =
                        if (UserInfoSPCache.getCareerVipRole() <= 2) 2 else null
            }
            2 -> {
                freeLimit =
                        if (StudentInfoSPCache.isMember() || UserInfoSPCache.getCareerVipRole() > 2) null else 0
            }
            8 -> {
                freeLimit = null
            }
            else -> {
                freeLimit = null
            }
        }
        
    }

    companion object {
        const val KEY_PARAMETER_ID = "parameterId"
        const val KEY_FUNCTION_TYPE = "functionType"
        fun newInstance(parameterId:String?,functionType: Int = 0) = CareerVideoFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_PARAMETER_ID, parameterId ?: "")
                putInt(KEY_FUNCTION_TYPE, functionType)
            }
        }
    }


    @Subscribe
    fun refreshAdapter(entity: CareerXtPlayEntity) {
        // The count is written only when browseCount is present and currentPosition is still
        // within the adapter data. For example, with 4 items, position 3 is updated and position 4
        // is skipped.
        val reading = entity.browseCount?.toLong()

        reading?.run {
            if (sectionsAdapter.data.size - 1 >= currentPosition) {
                sectionsAdapter.data[currentPosition].studyingNum = this
                sectionsAdapter.notifyItemChanged(currentPosition)
            }
        }

    }

}
