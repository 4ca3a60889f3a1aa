/*
 * Lists the videos belonging to menus with functionType 2 in a vertical list and routes taps to
 * the video screen, a section screen or the recharge page. onActivityCreated starts the load, and
 * by then onViewCreated has already bound the RecyclerView. showCareerSchoolList keeps those
 * menus' sub-menus in subMenuMap along with the list entries whose id matches one of them. It then
 * builds a new CareerSchoolVideoAdapterNew, which calls onSectionOrPayClick for section and pay
 * taps and onVideoItemClick for child view taps. onVideoItemClick looks up the tapped entry's id
 * in subMenuMap to get the id, type and name passed to CareerVideoActivity.
 */
package com.allalix.career.school.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.career.CareerClickUtil
import com.allalix.career.R
import com.allalix.career.school.CareerSchoolPresenter
import com.allalix.career.school.CareerSchoolView
import com.allalix.career.school.activity.CareerSchoolSectionActivity
import com.allalix.career.school.activity.CareerVideoActivity
import com.allalix.career.school.adapter.CareerSchoolVideoAdapterNew
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.utils.UmengEvent
import com.allalix.yxrequest.career.school.entity.CareerSchoolListEntity
import com.allalix.yxrequest.career.school.entity.ItemData
import com.allalix.yxrequest.career.school.entity.Section
import com.allalix.yxrequest.career.school.entity.SubMenu

class CareerVideoFragmentNew : BaseFragment(), CareerSchoolView {
    private val tag = "CareerVideoFragmentNew"
    private lateinit var recycleView: RecyclerView
    private val itemMap: HashMap<String, ItemData> = LinkedHashMap()
    private val subMenuMap: HashMap<String, SubMenu> = LinkedHashMap()
    private var videoAdapter: CareerSchoolVideoAdapterNew? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_career_recycleview, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycleView = view.findViewById(R.id.recycleView)
    }

    private fun loadData(keyword: String?) {
        val presenter = CareerSchoolPresenter(this)

        presenter.loadSchoolList(keyword)
    }

    override fun hideLoading2() {
    }


    override fun showCareerSchoolList(entity: CareerSchoolListEntity?) {
        entity?.run {
            val videoList = mutableListOf<String>()
            val array = mutableListOf<ItemData>()
            // Sub-menu ids come from every menu with functionType 2, and a repeated id leaves the
            // last sub-menu in subMenuMap.
            menuList.filter { it.functionType == 2 }
                    .forEach { vip ->
                        vip.subMenu.forEach {
                            videoList.add(it._id)
                            subMenuMap[it._id] = it
                        }
                    }
            // Entries follow the order of list, not the order of the sub-menus. For example, with
            // sub-menu ids b then a and list entries a, c, b, the adapter gets a then b.
            list.forEach { item ->
                if (videoList.contains(item.id)) {
                    itemMap[item.id] = item
                    array.add(item)
                }
            }
            // A new adapter is created on every call and replaces the previous one on the
            // RecyclerView.
            videoAdapter = CareerSchoolVideoAdapterNew(::onSectionOrPayClick, array).apply {
                this.setOnItemChildClickListener { adapter, view, position ->
                    onVideoItemClick(adapter, view, position)
                }
            }
        }
        // When entity is null no adapter is built, so the previously built one is set again, or
        // null on the first call.
        activity?.apply {
            recycleView.layoutManager = LinearLayoutManager(this)
            recycleView.adapter = videoAdapter
        }
    }

    private fun onVideoItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity?.apply {

            // Nothing opens when checkCareerAccess returns false.
            if (!CareerClickUtil.checkCareerAccess(
                            this, false, false
                    )
            ) {
                return@apply
            }
            val data = adapter?.getItem(position)
            // Only items whose id matches a known SubMenu open a video; anything else is ignored.
            val item = data as? ItemData ?: return@apply
            val subMenu = subMenuMap[item.id] ?: return@apply
            CareerVideoActivity.start(this, subMenu._id, subMenu.functionType, subMenu.name)
        }
    }

    /**
     * @param section Section
     * @param isFinished Boolean 是否付费结束
     */
    private fun onSectionOrPayClick(section: Section?, isFinished: Boolean) {
        // When payment has finished, the section screen opens only if section is non-null, and the
        // tap is logged under the same event id that CareerVideoFragment uses. When it has not
        // finished, the recharge page opens with its own event id, whether or not section is null.
        activity?.apply {
            if (isFinished) {
                section?.run {
                    val title = section.name
                    UmengEvent.onEvent(requireActivity(), "sygh_syxt_Bck")
                    CareerSchoolSectionActivity.start(
                            section.coverImg, section.id, title, section.charterNo, this@apply
                    )
                }
            } else {
                CareerClickUtil.openRechargePage(
                        this,
                        true,
                        eventId = "sycp_syxt_bf_pay"
                )
            }
        }
    }

    companion object {
        fun newInstance() = CareerVideoFragmentNew()
    }
}
